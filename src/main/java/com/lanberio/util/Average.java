/*
 * Keeps a running sum and count of added values and reports their mean, which is NaN until the
 * first add.
 */
package com.lanberio.util;

public class Average {
	private double sum = 0;
	private int count = 0;

	public void add(double v) {
		sum += v;
		count++;
	}

	/**
	 * With no values added, the division is skipped and NaN is returned instead of computing 0/0.
	 */
	public double average() {
		if (count > 0)
			return sum / ((double) count * 1.0);
		return Double.NaN;
	}

	@Override
	public String toString() {
		return "Average{" + "sum=" + sum + ", count=" + count + ", avg=" + average() + '}';
	}
}
