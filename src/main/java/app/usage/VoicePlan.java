/*
 * Holds a voice plan's minute limit, the minute offset taken off it and the call direction
 * counted. It also keeps an IntervalAligner, which the monitor and the JSON mapper read.
 */
package app.usage;

import app.usage2.IntervalAligner;

public class VoicePlan extends Plan
{
	public static enum CallDirection
	{
		MO, MT, SUMOF
	}

	private IntervalAligner tariffCounter;
	private CallDirection callDirection = CallDirection.MO;
	private long limit;
	private long offset;

	public VoicePlan()
	{
		super(PlanType.VOICE);
		tariffCounter = new IntervalAligner();
		limit = -1;
        offset = 0;
    }

	public long getLimit()
	{
		return limit;
	}

	public long getOffset()
	{
		return offset;
	}

	public long getRemaining()
	{
		return Math.max(limit - offset, 0);
	}

	public void setCallDirection(CallDirection callDirection)
	{
		this.callDirection = callDirection;
	}

	public void setLimit(long minutes)
	{
		limit = minutes;
	}

	public void setOffset(long minutes)
	{
		offset = minutes;
	}

	@Override
	public boolean hasZeroLimit()
	{
		// Unlike DataPlan, a negative limit, the default -1 included, also counts as zero, so the
		// monitor never sends notifications for it.
		return limit <= 0;
	}

	@Override
	public void resetUsage()
	{
		offset = 0;
	}

	public IntervalAligner getTariffCounter()
	{
		return tariffCounter;
	}

	public CallDirection getCallDirection()
	{
		return callDirection;
	}
}
