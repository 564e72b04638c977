/*
 * Callbacks for a plan crossing its warning threshold or reaching its limit.
 */
package app.usage;

public interface PlanListener
{
	public void onWarningReached(Plan plan);

	public void onLimitReached(Plan plan);
}
