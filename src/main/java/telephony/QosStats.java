/*
 * Immutable snapshot of the seconds spent in service, emergency-only, out of service and powered
 * off, kept per day by QosTracker.
 */
package telephony;

public class QosStats {
	private int inServiceSec;
	private int emergencyOnlySec;
	private int outOfServiceSec;
	private int powerOffSec;

	public QosStats(int inServiceSec, int emergencyOnlySec, int outOfServiceSec, int powerOffSec) {
		this.inServiceSec = inServiceSec;
		this.emergencyOnlySec = emergencyOnlySec;
		this.outOfServiceSec = outOfServiceSec;
		this.powerOffSec = powerOffSec;
	}

	public int getEmergencyOnlySec() {
		return emergencyOnlySec;
	}

	public int getInServiceSec() {
		return inServiceSec;
	}

	public int getOutOfServiceSec() {
		return outOfServiceSec;
	}

	public int getPowerOffSec() {
		return powerOffSec;
	}

	@Override
	public String toString() {
		// Prints the four counts in constructor order under the labels FS, LS, NS and PowerOff.
		return "FS=" + inServiceSec + "s; LS=" + emergencyOnlySec + "s; NS=" + outOfServiceSec + "s; PowerOff=" + powerOffSec + "s";
	}
}
