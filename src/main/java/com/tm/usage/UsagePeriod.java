/*
 * Tracks the reporting window of a usage screen as a period type (day, week, month or billing
 * cycle) plus an offset counting whole periods back from the current one. Start and end millis
 * come from shifting a calendar, or for billing cycles the BillingCycleRange, by that offset and
 * then snapping to period bounds, while historySize caps how far back next() may go.
 */
package com.tm.usage;

import com.lanberio.util.DateFormatUtils;
import com.lanberio.util.TimeSpan;

import java.util.Calendar;

import model.PeriodType;

import kotlin.math.MathKt;

/**
 * The class manages the time periods of the usage
 */
public final class UsagePeriod {
  public enum HistorySizeMode {
    // 90 days of history
    USAGE_BUCKETS,
    // 30 days of history
    LIMITED,
    // history length set through setCustomDays
    CUSTOM
  }

  public static final Companion Companion =new Companion();
  private int customDays;
  private BillingCycleRange billingCycleHelper;
  private HistorySizeMode historySizeMode;
  private PeriodType period;
  /**
   * Counts periods before the current one; 0 is current, and next and previous keep it within 0 to
   * historySize().
   */
  private int periodOffset;

  public UsagePeriod(BillingCycleRange billingCycleHelper, HistorySizeMode historySizeMode){
    this.billingCycleHelper=billingCycleHelper;
    this.historySizeMode=historySizeMode;
    period=PeriodType.BILLING_CYCLE;
  }

  /**
   * For BILLING_CYCLE offsetCalendar must still run first, since it pushes the offset into
   * billingCycleHelper before getEndMillis is read.
   */
  private final long endMillis(final Calendar calendar){
    long timeInMillis = offsetCalendar(calendar).getTimeInMillis();
    return switch (period) {
					case DAY -> DateFormatUtils.endOfDay(timeInMillis);
					case WEEK -> {
            yield DateFormatUtils.endOfWeek(timeInMillis);
          }
					case MONTH -> {
            yield DateFormatUtils.endOfMonth(timeInMillis);
          }
					case BILLING_CYCLE -> {
            yield billingCycleHelper.getEndMillis();
          }
        };
  }

  private final long startMillis(final Calendar calendar) {
    long timeInMillis = offsetCalendar(calendar).getTimeInMillis();

    return switch (period) {
					case DAY -> {
            yield DateFormatUtils.startOfDay(timeInMillis);
          }
					case WEEK -> {
            yield DateFormatUtils.startOfWeek(timeInMillis);
          }
					case MONTH -> {
            yield DateFormatUtils.startOfMonth(timeInMillis);
          }
					case BILLING_CYCLE -> {
            yield billingCycleHelper.getStartMillis();
          }
        };
  }

  /**
   * Calendar periods subtract the offset, so WEEK with offset 2 lands two weeks back; billing
   * cycles leave the calendar alone and hand the offset to the cycle helper instead.
   */
  public final Calendar offsetCalendar(Calendar calendar){
    calendar = DateFormatUtils.getCalendar(calendar.getTimeInMillis());
    
    switch (period) {
		case BILLING_CYCLE:
		  billingCycleHelper.setOffset(periodOffset);
			break;
			
		case DAY:
		  calendar.add(Calendar.DAY_OF_YEAR, -periodOffset);
			break;
		case MONTH:
		  calendar.add(Calendar.MONTH, -periodOffset);
			break;
		case WEEK:
		  calendar.add(Calendar.WEEK_OF_YEAR, -periodOffset);
			break;
		}
		return calendar;
  }

  /**
   * Days are converted to a period count rounded to nearest, so LIMITED with WEEK gives 30/7 ≈
   * 4.29 → 4, and USAGE_BUCKETS with WEEK gives 90/7 ≈ 12.86 → 13.
   */
  public final int historySize() {
    int historyDays=switch (historySizeMode) {
					case LIMITED ->{
            yield 30;
          }
					case CUSTOM -> {
            yield customDays;
          }
					default -> 90;
				};

    return switch (period) {
					case DAY -> {
            yield historyDays;
          }
					case WEEK -> {

            yield MathKt.roundToInt((historyDays / 7.0));
          }
					case MONTH -> {
            yield MathKt.roundToInt((historyDays / 30.0));
          }
					default -> {
            // The double cast avoids integer division, so 30 days over an 8-day cycle gives 3.75 →
            // 4, not 3.
            yield MathKt.roundToInt(((double) historyDays / billingCycleHelper.getCycleLength()));
          }
        };
      
  }

  public final PeriodType getPeriod(){
    return this.period;
  }

  public final TimeSpan currentSpan(){
    Calendar instance = Calendar.getInstance();

    return spanOf(instance);
  }

  public final TimeSpan spanOf(Calendar calendar){
    return new TimeSpan(this.startMillis(calendar), this.endMillis(calendar));
  }

  public final boolean hasPrevious(){
    return this.periodOffset > 0;
  }

  public final boolean hasNext(){
    // next() moves into the past, so the offset can reach historySize() itself.
    return this.periodOffset < this.historySize();
  }

  public final boolean isCurrent(){
    return this.periodOffset==0;
  }

  public final void previous(){
    if (this.hasPrevious()) {
      this.periodOffset--;
    }
  }

  public final void next(){
    if (this.hasNext()) {
      this.periodOffset++;
    }
  }

  public final void setCycleHelper(BillingCycleRange billingCycleRange){
    this.billingCycleHelper=billingCycleRange;
  }

  public final void setCustomDays(int customDays){
    this.customDays = customDays;
  }

  /**
   * The offset returns to 0, since it counted periods of the old type.
   */
  public final void setPeriod(PeriodType periodType){
    this.period=periodType;
    this.periodOffset=0;
  }

  public static final class Companion {
    private Companion(){
    }
  }
}
