/*
 * Time span between two timestamps, stored with start not after end. For example, Interval(500,
 * 200) gets start 200, end 500 and length 300.
 */
package app.norberix;

public class Interval {
   long end;
   long start;

   // stores the two bounds in ascending order
   Interval(long first, long second) {
      if (first < second) {
         this.start = first;
         this.end = second;
      } else {
         this.start = second;
         this.end = first;
      }

   }

   long length() {
      return this.end - this.start;
   }
}
