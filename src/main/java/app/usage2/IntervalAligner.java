package app.usage2;

public class IntervalAligner {
    private int minimum = 1;
    private int step = 1;

    public int getStep() {
        return this.step;
    }

    // Values up to the minimum become the minimum; larger ones are rounded up to the next whole step above it.
    public long align(long value) {
        if (value <= 0) {
            return 0L;
        }
        // Both settings are clamped to at least 1, so a zero or negative step set through setStep
        // cannot cause a division by zero below.
        long floor = Math.max(this.minimum, 1);
        long stepSize = Math.max(this.step, 1);
        if (value <= floor) {
            return floor;
        }
        long remainder = (value - floor) % stepSize;
        return remainder > 0 ? value + (stepSize - remainder) : value;
    }

    public int getMinimum() {
        return this.minimum;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
