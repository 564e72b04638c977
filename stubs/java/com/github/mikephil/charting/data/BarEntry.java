// Stand-in for MPAndroidChart 2.2.x (not served by Maven Central): only what this project calls.
package com.github.mikephil.charting.data;

/** A bar; stacked when built from several values, whose sum is its value. */
public class BarEntry extends Entry {

    private float[] mVals;
    private float mNegativeSum;
    private float mPositiveSum;

    public BarEntry(float[] vals, int xIndex) {
        super(calcSum(vals), xIndex);
        mVals = vals;
        calcPosNegSum();
    }

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }

    public BarEntry(float val, int xIndex, Object data) {
        super(val, xIndex, data);
    }

    public float[] getVals() {
        return mVals;
    }

    public boolean isStacked() {
        return mVals != null;
    }

    public float getPositiveSum() {
        return mPositiveSum;
    }

    public float getNegativeSum() {
        return mNegativeSum;
    }

    private void calcPosNegSum() {
        float sumNeg = 0f;
        float sumPos = 0f;
        for (float f : mVals) {
            if (f <= 0f) {
                sumNeg += Math.abs(f);
            } else {
                sumPos += f;
            }
        }
        mNegativeSum = sumNeg;
        mPositiveSum = sumPos;
    }

    private static float calcSum(float[] vals) {
        float sum = 0f;
        if (vals != null) {
            for (float f : vals) {
                sum += f;
            }
        }
        return sum;
    }
}
