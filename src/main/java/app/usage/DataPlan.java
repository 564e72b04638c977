/*
 * Holds a data plan's byte or packet limit, the usage offset taken off it, the traffic direction
 * counted and the network, on top of Plan's shared period and flag fields.
 */
package app.usage;

@SuppressWarnings("WeakerAccess")
public class DataPlan extends Plan
{
	public static enum Network
	{
		MOBILE, WIFI
	}

	public static enum DataDirection
	{
		RX, TX, SUMOF
	}

	private long limit;
	private DataDirection direction = DataDirection.SUMOF;
	private Network connectivity = Network.MOBILE;
	private long offset;

    public DataPlan(){
		super(PlanType.DATA);
		// A limit of -1 is not a zero limit for hasZeroLimit, yet getRemaining turns it into 0
		// remaining.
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
		// The result is never negative: limit 100 with offset 150 gives 0, not -50.
		return Math.max(limit - offset, 0);
	}

	public void setNetwork(Network network)
	{
		connectivity = network;
	}

	public void setDirection(DataDirection direction)
	{
		this.direction = direction;
	}

	public void setLimit(long limit)
	{
		this.limit = limit;
	}

	public void setOffset(long total)
	{
		offset = total;
	}

	@Override
	public boolean hasZeroLimit()
	{
		return limit == 0;
	}

	@Override
	public void resetUsage()
	{
		offset = 0;
	}

	public Network getNetwork()
	{
		return connectivity;
	}

	public DataDirection getDirection()
	{
		return direction;
	}
}
