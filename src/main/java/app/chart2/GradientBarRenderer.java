/*
 * Draws each bar with a vertical three-colour gradient instead of the data set's flat colour. The
 * chart calls drawDataSet once per data set, and that hands off to drawGradientBar.
 * drawGradientBar lays the bars out in the inherited buffer, then paints them with a shader whose
 * colour stops come from the positions field. setGradientRange may replace those stops between
 * draws.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;

import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class GradientBarRenderer extends BarChartRenderer
{
	private static final int[] COLORS = new int[] {0xff8bc34a, 0xfffdd835, 0xFFFF5722};
	private static final float[] POSITIONS = new float[]{0.0f, 0.5f, 1.0f};

	/**
	 * Starts out as the shared default stops. setGradientRange assigns a new array rather than
	 * writing into this one, so the static default is never changed.
	 */
	private float[] positions = GradientBarRenderer.POSITIONS;

	public GradientBarRenderer(BarDataProvider chart, ChartAnimator animator,
		ViewPortHandler viewPortHandler)
	{
		super(chart, animator, viewPortHandler);
	}

	private void drawGradientBar(Canvas c, BarDataSet dataSet, int index)
	{
		Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
		mShadowPaint.setColor(dataSet.getBarShadowColor());

		final float phaseX = mAnimator.getPhaseX();
		float phaseY = mAnimator.getPhaseY();

		// The buffer holds four floats per bar (left, top, right, bottom). feed fills them in
		// chart values and pointValuesToPixel turns them into pixels.
		BarBuffer buffer = mBarBuffers[index];
		buffer.setPhases(phaseX, phaseY);
		buffer.setBarSpace(dataSet.getBarSpace());
		buffer.setDataSet(index);
		buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
		buffer.feed(dataSet);

		trans.pointValuesToPixel(buffer.buffer);

		// The gradient spans from the canvas top to its full height, not each bar's own span. A
		// bar's colour at any point therefore depends on where it sits on screen. The shader is
		// rebuilt on every draw, so new positions show on the next redraw.
		int height = c.getHeight();
		LinearGradient gradient = new LinearGradient(0, 0, 0, height,
			GradientBarRenderer.COLORS,
			positions // optional positions
			, Shader.TileMode.CLAMP);
		mRenderPaint.setShader(gradient);

		for (int j = 0; j < buffer.size(); j += 4) {
			if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
				continue;
			}

			if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
				break;
			}

			if (mChart.isDrawBarShadowEnabled()) {
				c.drawRect(buffer.buffer[j],
					mViewPortHandler.contentTop(),
					buffer.buffer[j + 2],
					mViewPortHandler.contentBottom(),
					mShadowPaint);
			}

			c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
				buffer.buffer[j + 3], mRenderPaint);
		}
	}

	@Override
	protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index)
	{
		drawGradientBar(c, (BarDataSet) dataSet, index);
	}

	public void setGradientRange(int min, int low, int max)
	{
		if (low < 0) {
			float range = (min - max);

			// With min -30, low -20 and max 10, the range is -40 and the middle stop is (-30 + 20)
			// / -40 = 0.25. Equal min and max give a range of 0, and the division would yield
			// infinity or NaN, so the stop falls back to 0.5.
			float position = Float.floatToRawIntBits(range) == 0 ? 0.5f :
				(float) (min - low) / range;
			positions = new float[]{0, position, 1};
		}
	}
}
