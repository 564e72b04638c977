// Stand-in for MPAndroidChart 2.2.x (not served by Maven Central): only what this project calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Maps chart values (x index, y value) to pixels in the content rectangle and back. */
public class Transformer {

    protected final ViewPortHandler mViewPortHandler;
    private float mXMin = 0f;
    private float mDeltaX = 1f;
    private float mYMin = 0f;
    private float mDeltaY = 1f;
    private boolean mInverted = false;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        mDeltaX = deltaX == 0f ? 1f : deltaX;
        mYMin = yChartMin;
        mDeltaY = deltaY == 0f ? 1f : deltaY;
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }

    private float xToPixel(float x) {
        return mViewPortHandler.contentLeft() + (x - mXMin) * mViewPortHandler.contentWidth() / mDeltaX;
    }

    private float yToPixel(float y) {
        float fraction = (y - mYMin) / mDeltaY;
        if (mInverted) {
            return mViewPortHandler.contentTop() + fraction * mViewPortHandler.contentHeight();
        }
        return mViewPortHandler.contentBottom() - fraction * mViewPortHandler.contentHeight();
    }

    /** Turns the x,y pairs in pts into pixels, in place. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = xToPixel(pts[i]);
            pts[i + 1] = yToPixel(pts[i + 1]);
        }
    }

    public void rectValueToPixel(RectF r, float phaseY) {
        r.top *= phaseY;
        r.bottom *= phaseY;
        float left = xToPixel(r.left);
        float right = xToPixel(r.right);
        float top = yToPixel(r.top);
        float bottom = yToPixel(r.bottom);
        r.set(left, Math.min(top, bottom), right, Math.max(top, bottom));
    }

    /** Turns the pixel x,y pairs in pixels into values, in place. */
    public void pixelsToValue(float[] pixels) {
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            float w = mViewPortHandler.contentWidth();
            float h = mViewPortHandler.contentHeight();
            pixels[i] = w == 0f ? mXMin : mXMin + (pixels[i] - mViewPortHandler.contentLeft()) * mDeltaX / w;
            float fraction = h == 0f ? 0f : (mInverted
                    ? (pixels[i + 1] - mViewPortHandler.contentTop()) / h
                    : (mViewPortHandler.contentBottom() - pixels[i + 1]) / h);
            pixels[i + 1] = mYMin + fraction * mDeltaY;
        }
    }
}
