/*
 * Draws a filled rectangle behind each Y-axis label, then lets the inherited renderer draw the
 * label text over it. Colour and padding are plain fields read on every draw, so the setters take
 * effect on the next redraw.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LabelBackgroundRenderer extends YAxisRenderer
{
	private Paint paint = new Paint();
	private Rect textBounds = new Rect();
	private float padding = 0;
	private int backgroundColor;

	public LabelBackgroundRenderer(ViewPortHandler viewPortHandler, YAxis axis,
		Transformer trans)
	{
		super(viewPortHandler, axis, trans);
	}

	/**
	 * Backgrounds are drawn before super.drawYLabels so the label text lands on top of them.
	 */
	@Override
	protected void drawYLabels(Canvas c, float x, float[] positions, float yOffset)
	{
		if (mYAxis != null) {
			paint.setColor(getBackgroundColor());
			paint.setStyle(Paint.Style.FILL);

			for (int j = 0; j < mYAxis.mEntryCount; j++) {
				// get the label to draw
				String label = mYAxis.getFormattedLabel(j);
				// When the top entry's label is switched off, the loop stops before the last entry
				// so that no empty box is drawn there.
				if (!mYAxis.isDrawTopYLabelEntryEnabled()) {
					if (j >= mYAxis.mEntryCount - 1) {
						// skips the background of the top label
						break;
					}
				}

				// positions holds x,y pairs, so entry j's y value is at index j * 2 + 1.
				float posY = positions[j * 2 + 1];
				mAxisLabelPaint.getTextBounds(label, 0, label.length(), textBounds);
				// getTextBounds measures relative to a baseline origin. The offset puts the box's
				// right edge on x and its baseline on the label's y. Padding then widens it by the
				// full amount left and right, half above and double below: padding 8 gives 8, 4, 8
				// and 16 pixels.
				textBounds.offset((int) x - textBounds.width(), (int) posY);
				textBounds.left -= (int) padding;
				textBounds.top -= (int) padding / 2;
				textBounds.right += (int) padding;
				textBounds.bottom += (int) padding * 2;
				c.drawRect(textBounds, paint);
			}
		}
		super.drawYLabels(c, x, positions, yOffset);
	}

	public int getBackgroundColor()
	{
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}

	public void setPadding(float padding)
	{
		this.padding = padding;
	}
}
