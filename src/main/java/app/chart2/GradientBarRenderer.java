package app.chart2;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;

import k3.d_2;
import k3.f_2;

public class GradientBarRenderer extends j3.b_2
{
	/**
	 * LinearGradient needs as many positions as colors.
	 */
	private static final int[] COLORS = new int[] {0xff8bc34a, 0xfffdd835, 0xFFFF5722};
	private static final float[] POSITIONS = new float[]{0.0f, 0.5f, 1.0f};

	private float[] positions = GradientBarRenderer.POSITIONS;

	public GradientBarRenderer(f3.a_2 chart, ChartAnimator animator,
		f_2 viewPortHandler)
	{
		super(chart, animator, viewPortHandler);
	}

	private void drawGradientBar(Canvas c, c3.b_2 dataSet, int index)
	{
		d_2 trans = i.d(dataSet.T());
		l.setColor(dataSet.G());

		final float phaseX = d.getPhaseX();
		float phaseY = d.getPhaseY();

		a3.b_2 buffer = k[index];
		buffer.b(phaseX, phaseY);
		buffer.f(dataSet.A());
		buffer.g(index);
		buffer.h(i.c(dataSet.T()));
		buffer.e(dataSet);

		trans.h(buffer.b);

		int height = c.getHeight();
		// Spans the full canvas height, so a bar's color follows its screen position; CLAMP holds
		// the end colors beyond it.
		LinearGradient gradient = new LinearGradient(0, 0, 0, height,
			GradientBarRenderer.COLORS,
			positions // optional positions
			, Shader.TileMode.CLAMP);
		e.setShader(gradient);

		// Four floats per bar: left, top, right, bottom.
		for (int j = 0; j < buffer.c(); j += 4) {
			if (!a_5.y(buffer.b[j + 2])) {
				continue;
			}

			if (!a_5.z(buffer.b[j])) {
				break;
			}

			if (i.a()) {
				c.drawRect(buffer.b[j],
					a_5.j(),
					buffer.b[j + 2],
					a_5.f(),
					l);
			}

			c.drawRect(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2],
				buffer.b[j + 3], e);
		}
	}

	@Override
	protected void i(Canvas c, g3.a_2 dataSet, int index)
	{
		drawGradientBar(c, (c3.b_2) dataSet, index);
	}

	/**
	 * Only a negative low moves the middle stop: min 0, low -10, max -40 gives 10/40 = 0.25; min
	 * equal to max gives 0.5.
	 */
	public void setGradientRange(int min, int low, int max)
	{
		if (low < 0) {
			float range = (min - max);

			float position = Float.floatToRawIntBits(range) == 0 ? 0.5f :
				(float) (min - low) / range;
			positions = new float[]{0, position, 1};
		}
	}
}
