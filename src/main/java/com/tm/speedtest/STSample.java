/*
 * Holds per-sample timing arrays and byte counts, and orders samples by the speed
 * SpeedoMeter.getSpeed computes for each.
 */
package com.tm.speedtest;

public final class STSample implements Comparable<STSample> {
   long[] begins, ends;

   int bytes, apiBytes;
   int elapsed, count;

   public STSample (int capacity) {
      begins = new long[capacity];
      ends = new long[capacity];
   }

   @Override
   public int compareTo (STSample other) {
      // A null other counts as speed 0; the difference of the two speeds gives the sign compareTo
      // needs.
      int iself, iother = 0;

      iself = SpeedoMeter.getSpeed(this);

      if (other != null) {
         iother = SpeedoMeter.getSpeed(other);
      }
      return iself - iother;
   }
}
