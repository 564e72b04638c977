/*
 * Base for usage plans. It holds the billing period (start day, kind and day count), the warning
 * percent, the subscription id, the roaming choice, and two notification flags that the monitor
 * sets and clears. computeEndTime derives the period's last millisecond from the start and the
 * period kind, and getDaysElapsed builds on it. Subclasses supply the zero-limit test and the
 * usage reset.
 */
package app.usage;

import app.time.DateFormatter;

import java.util.Calendar;
import java.util.Random;

public abstract class Plan
{
	public static enum PlanType
	{
		DATA, VOICE
	}

	public static enum PeriodType
	{
		NUMBER_OF_DAYS, MONTH, WEEK, DISABLED
	}

	public static enum RoamingType
	{
		TOTAL, NON_ROAMING, ROAMING
	}

	private PlanType planType;
	private long startTime;
	private int subId = -1;
	private RoamingType location = RoamingType.NON_ROAMING;
	private PeriodType periodType = PeriodType.MONTH;
	private int warnPercent = -1;
	private int numberOfDays;
	private boolean warningSent = false;
	private boolean limitReached = false;
	/**
	 * Each instance gets a fresh random id; parsed plans overwrite it with the stored one.
	 */
	private long id = new Random().nextLong();

    public Plan(PlanType planType){
		this.planType = planType;
	}

	public PeriodType getPeriodType()
	{
		return periodType;
	}

	public long computeEndTime()
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(startTime);
		// A month ends the day before the same day of the next month, so a start on the 15th ends
		// on the 14th at 23:59:59.999. A week ends six days on. Any other kind, DISABLED included,
		// adds numberOfDays - 1, so one day ends on the start day itself.
		if (periodType == PeriodType.MONTH) {
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.DAY_OF_YEAR, -1);
		}
		else if (periodType == PeriodType.WEEK) {
			cal.add(Calendar.DAY_OF_YEAR, 6);
		}
		else
			cal.add(Calendar.DAY_OF_YEAR, numberOfDays - 1);

		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);

		return cal.getTimeInMillis();
	}

	public long getId()
	{
		return id;
	}

    public RoamingType getRoaming()
    {
        return location;
    }

	public int getDaysElapsed()
	{
		if (periodType == PeriodType.NUMBER_OF_DAYS)
			return numberOfDays;

		// Returns the period length, not the days passed since the start. A week spans 6 days
		// 23:59:59.999, which rounds to 7.
		long millis = computeEndTime() - startTime;
		return Math.round(millis / 8.64E07F);
	}

	public int getDayOfPeriod()
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(startTime);
		if(periodType==PeriodType.MONTH)
			return cal.get(Calendar.DAY_OF_MONTH);
		else if(periodType==PeriodType.WEEK)
			return cal.get(Calendar.DAY_OF_WEEK);
		// Every kind other than WEEK, NUMBER_OF_DAYS included, returns the start's day of the
		// month.
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public long getStartTime()
	{
		return startTime;
	}

	public int getSubId()
	{
		return subId;
	}

    public PlanType getPlanType()
    {
        return planType;
    }

    public int getWarnPercent()
	{
		return warnPercent;
	}

	public abstract boolean hasZeroLimit();

	public boolean isLimitReached()
	{
		return limitReached;
	}

	public boolean hasWarnPercent()
	{
		// Only a positive percent counts, so the default -1 and 0 both report no warning.
		return warnPercent > 0;
	}

	public boolean isWarningSent()
	{
		return warningSent;
	}

	public abstract void resetUsage();

	public void setPeriodType(PeriodType periodType)
	{
		this.periodType = periodType;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setLimitReached(boolean limitReached)
	{
		this.limitReached = limitReached;
	}

    public void setRoaming(RoamingType location)
    {
        this.location = location;
    }

    public void setNumberOfDays(int days)
	{
		numberOfDays = days;
	}

	/**
	 * The stored value is cut to its day start, so it may differ from millis.
	 */
	public void setStartTime(long millis)
	{
		startTime = DateFormatter.startOfDay(millis);
	}

	public void setSubId(int subId)
	{
		this.subId = subId;
	}

	public void setWarnPercent(int warnPercent)
	{
		this.warnPercent = warnPercent;
	}

	public void setWarningSent(boolean warnReached)
	{
		warningSent = warnReached;
	}
}
