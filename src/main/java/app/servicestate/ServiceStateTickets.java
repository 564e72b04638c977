/*
 * Turns a change between service states into a short ticket that is written to the monitor under
 * the session id ServiceStateTickets. ServiceStateTrace calls onServiceStateChanged with the new
 * and last-known snapshots. fromStates maps the pair of states to a ticket type, and shouldSend
 * filters it. buildTicket then puts the timestamp, the subscription and an INIT timed network
 * report under the type's code. The constructor registers the object as a tag with the monitor.
 */
package app.servicestate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.eventengine.NetworkReportBuilder;
import app.eventengine.ReportSource;
import app.json2.JsonBuilder;

import telephony.ServiceStateSnapshot;

@SuppressWarnings("ConstantConditions")
public final class ServiceStateTickets implements ReportSource {

	public final static Companion companion = new Companion();

	public ServiceStateTickets() {
		Monitor.getInstance().addTag(this);
	}

	/**
	 * Nests the fields under a key equal to the ticket's code. dt is the caller's timestamp, while
	 * the merged report is built at the current wall-clock time.
	 */
	private JsonBuilder buildTicket(TicketType ticketType, int subscriptionId, long timestamp) {
		return new JsonBuilder().putObject(ticketType.getCode(),
				new JsonBuilder().putLong("dt", timestamp)
						.putInt("subId", subscriptionId)
						.putAll(NetworkReportBuilder.buildTimedReportAt(NetworkReportBuilder.ReportPhase.INIT, DeviceInfo.getCurrentTimeMillis())));
	}

	public final static class Companion {
		private Companion() {
		}
	}

	/**
	 * Each code is the key under which buildTicket nests a ticket.
	 */
	public enum TicketType {

		FULL_SERVICE_LOSS("FSL"),
		LIMITED_NO_SERVICE("LNS"),
		FULL_SERVICE("FS"),
		UNKNOWN("UNKNOWN");

		public final static Companion companion = new Companion();

		private final String code;

		TicketType(String code) {
			this.code = code;
		}

		public final String getCode() {
			return this.code;
		}

		public final static class Companion {

			private Companion() {
			}

			@NonNull
			public final TicketType fromStates(int lastState, int newState) {
				if (newState == 1 && lastState == 0) {
					return TicketType.FULL_SERVICE_LOSS;
				}
				if (newState == 1 && lastState == 2) {
					return TicketType.FULL_SERVICE_LOSS;
				}
				if (newState == 1 && lastState == 1) {
					return TicketType.FULL_SERVICE_LOSS;
				}
				if (newState == 2 && lastState == 1) {
					return TicketType.LIMITED_NO_SERVICE;
				}
				if (newState == 2 && lastState == 0) {
					return TicketType.LIMITED_NO_SERVICE;
				}
				if (newState == 2 && lastState == 2) {
					return TicketType.LIMITED_NO_SERVICE;
				}
				if (newState == 0 && (lastState == 1 || lastState == 2)) {
					return TicketType.FULL_SERVICE;
				}
				return UNKNOWN;
			}
		}
	}

	/**
	 * UNKNOWN is never sent, and loss types are always sent. For FULL_SERVICE with lastTimestamp
	 * 10000 and getElapsedRealtime() 20000, the difference is 10000, which is below 15000, so
	 * nothing is sent.
	 */
	public final boolean shouldSend(TicketType ticketType, long lastTimestamp) {
		switch (ticketType) {
			case FULL_SERVICE:
				// regained service is only reported after an outage of at least 15 seconds
				if (!(DeviceInfo.getElapsedRealtime() - lastTimestamp >= 15000)) {
					return false;
				}
				return true;
			case UNKNOWN:
				return false;
			default:
				return true;
		}
	}

	public final void onServiceStateChanged(
			long timestamp,
			int subscriptionId,
			@NonNull ServiceStateSnapshot currentServiceState,
			@NonNull ServiceStateSnapshot lastKnownServiceState,
			long lastTimestamp) {

		// The last-known state goes first and the current state second, matching the parameter
		// order of fromStates.
		TicketType ticketType = TicketType.companion.fromStates(lastKnownServiceState.getState(), currentServiceState.getState());

		if (this.shouldSend(ticketType, lastTimestamp)) {
			sendTicket(buildTicket(ticketType, subscriptionId, timestamp));
		}
	}

	private void sendTicket(JsonBuilder builder) {
		Monitor.getInstance().writeTag(this.getSessionId(), builder.toString());
	}

	@Override
	@NonNull
	public String getSessionId() {
		return "ServiceStateTickets";
	}

	@Override
	public ReportSource.Formatter getFormatter() {
		// The formatter yields null; tickets reach the monitor only through sendTicket.
		return ServiceStateTickets::nullBuilder;
	}

	private static @Nullable StringBuilder nullBuilder() {
		return null;
	}

	@Override
	@NonNull
	public String getName() {
		return "v{1}";
	}
}
