package com.tm.view.charts;

import static org.junit.Assert.assertArrayEquals;

import com.github.mikephil.charting.data.BarEntry;

import java.util.Arrays;

import org.junit.Test;

public class UsageBarBufferTest {

	@Test
	public void stacksSegmentsUpwardFromZeroAndSkipsEmptyEntries() {
		BarDataWithLabels set = new BarDataWithLabels(Arrays.asList(
				new BarEntry(0, 0),
				new BarEntry(new float[] {2f, 3f}, 1),
				new BarEntry(4f, 2)), "");
		UsageBarBuffer buffer = new UsageBarBuffer(4 * 3 * 2, 0f, 1, true);
		buffer.setBarSpace(0.3f);
		buffer.feed(set);

		// the empty slot 0 is skipped; slot 1 stacks 0..2 and 2..5; slot 2 is one bar 0..4
		assertArrayEquals(new float[] {
				0.65f, 2f, 1.35f, 0f,
				0.65f, 5f, 1.35f, 2f,
				1.65f, 4f, 2.35f, 0f,
				0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f}, buffer.buffer, 1e-6f);
	}
}
