/*
 * Keeps a buffer of service-state records, drops near-duplicates, and regularly writes the buffer
 * to the monitor and to the stats database. Each service-state callback runs createRecord and then
 * sendRecord, both supplied by a subclass, and the subclass then calls addRecord. addRecord
 * appends a new record and updates the per-subscription last state, the out-of-service time and
 * the ticket source. The constructor schedules flushRecords every four minutes. format also
 * flushes and then reads the current state again through reportCurrentState. The companion picks
 * the subclass by platform SDK level.
 */
package app.servicestate;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanberio.util.StatsDatabase;

import device.services.ServiceLocator;

import kotlin.collections.CollectionsKt;
import app.device2.DeviceInfo;
import app.device2.NetworkUtils;
import app.eventengine.Monitor;
import app.eventengine.ReportSource;
import app.json2.JsonBuilder;
import app.json2.JsonWritable;
import app.reporting.ServiceStateListener;

import ixnebex.work.Schedulers;

import platform.services.TelephonyProxy;

import telephony.ServiceStateSnapshot;

import cell.CellInfo2;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * The recording of state changes.
 */
@SuppressWarnings("ConstantConditions")
public abstract class ServiceStateTrace implements ServiceStateListener, ReportSource, ReportSource.Formatter {

	public final static Companion companion = new Companion();
	/**
	 * Buffer of records waiting for the next flush; addRecord, isNewRecord, appendRecord and the
	 * copy in flushRecords hold this object's lock while using it.
	 */
	private final List records = new ArrayList<Record>();
	private final ServiceStateTickets tickets = new ServiceStateTickets();
	/**
	 * Last applied service state per subscription, read by applyRecord as the previous state
	 * before it is overwritten.
	 */
	private final Map<Integer, ServiceStateSnapshot> serviceStates = new LinkedHashMap<>();
	/**
	 * Elapsed-realtime moment at which each subscription last went from state 0 to state 1 or 2;
	 * only markOutOfService sets it.
	 */
	private final Map<Integer, Long> lastTicketTimes = new LinkedHashMap<>();

	public ServiceStateTrace() {
		Monitor.getInstance().addTag(this);
		// The periodic flush starts here in the base constructor, before the subclass constructor
		// has registered its listeners.
		Schedulers.getInstance().schedulePeriodic(4L, TimeUnit.MINUTES, this::flushRecords);
	}

	public final static class Companion {

		private Companion() {
		}

		public final ServiceStateTrace create() {
			// SDK level R or higher uses RegistrationTrace, which reads the cell from registration
			// info; lower levels use CellLocationTrace.
			if (ServiceLocator.Companion.getSdkVersion() >= Build.VERSION_CODES.R) {
				return new RegistrationTrace();
			}
			return new CellLocationTrace();
		}
	}

	/**
	 * One observed service state with its subscription, wall-clock timestamp and cell. The base
	 * class also copies the state, MCC, MNC and network type code at construction.
	 */
	public static final class Record extends RecordBase implements JsonWritable {

		private final long timestamp;
		@Override
		public long getTimestamp() {
			return this.timestamp;
		}

		private final int subscriptionId;
		@Override
		public int getSubscriptionId() {
			return this.subscriptionId;
		}

		private final ServiceStateSnapshot serviceState;

		public final ServiceStateSnapshot getServiceState() {
			return this.serviceState;
		}

		private CellInfo2 cellIdentity;

		public final CellInfo2 getCellIdentity() {
			return this.cellIdentity;
		}

		public final void setCellIdentity(CellInfo2 cellIdentity) {
			Intrinsics.checkNotNullParameter(cellIdentity, "<set-?>");
			this.cellIdentity = cellIdentity;
		}


		public Record(long timestamp, int subscriptionId, ServiceStateSnapshot serviceState, @NonNull CellInfo2 cellIdentity) {

			super(timestamp, subscriptionId, serviceState.getState(), cellIdentity.getMcc(), cellIdentity.getMnc(), cellIdentity.getNetworkType().getCode());
			Intrinsics.checkNotNullParameter(serviceState, "serviceState");
			Intrinsics.checkNotNullParameter(cellIdentity, "cellIdentity");

			this.timestamp = timestamp;
			this.subscriptionId = subscriptionId;
			this.serviceState = serviceState;
			this.cellIdentity = cellIdentity;
		}

		@Override
		public void writeTo(@NonNull JsonBuilder message) {
			Intrinsics.checkNotNullParameter(message, "message");

			// isWifi is read when the record is written out, not when the record was created.
			JsonBuilder json = message.putLong("ts", this.timestamp).putBoolean("isWifi", NetworkUtils.isWifiConnected()).putWritable("ss", this.serviceState);
			CellInfo2 cellInfo = this.cellIdentity;
			json.putWritable("ci", cellInfo).putInt("subId", this.subscriptionId);
		}

		@Override
		@NonNull
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Record(ts=").append(this.timestamp).append(", subscriptionId=").append(this.subscriptionId).append(", serviceState=").append(this.serviceState).append(", cellIdentity=").append(this.cellIdentity).append(')');
			return builder.toString();
		}

		@Override
		public int hashCode() {
			// Uses the same four fields as equals, so equal records always hash alike.
			int result = Long.hashCode(this.timestamp);
			result = result * 31 + this.subscriptionId;
			result = result * 31 + this.serviceState.hashCode();
			result = result * 31 + this.cellIdentity.hashCode();
			return result;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other) {
				return true;
			} else if (!(other instanceof Record)) {
				return false;
			} else {
				Record otherRecord = (Record) other;
				if (this.timestamp != otherRecord.timestamp) {
					return false;
				} else if (this.subscriptionId != otherRecord.subscriptionId) {
					return false;
				} else if (!Intrinsics.areEqual(this.serviceState, otherRecord.serviceState)) {
					return false;
				} else if (!Intrinsics.areEqual(this.cellIdentity, otherRecord.cellIdentity)) {
					return false;
				} else {
					return true;
				}
			}
		}
	}

	/**
	 * Flat numeric copies of a record's state and cell, taken once in the constructor.
	 */
	public static abstract class RecordBase {

		private final long timestamp;
		public abstract long getTimestamp();

		private final int subscriptionId;
		public abstract int getSubscriptionId();

		private final int state;
		public final int getState() {
			return this.state;
		}

		private final int mcc;
		public final int getMcc() {
			return this.mcc;
		}

		private final int mnc;
		public final int getMnc() {
			return this.mnc;
		}

		private final int networkType;
		public final int getNetworkType() {
			return this.networkType;
		}

		public RecordBase(long timestamp, int subscriptionId, int state, int mcc, int mnc, int networkType) {
			this.timestamp = timestamp;
			this.subscriptionId = subscriptionId;
			this.state = state;
			this.mcc = mcc;
			this.mnc = mnc;
			this.networkType = networkType;
		}

	}

	public static final ServiceStateTrace create() {
		return companion.create();
	}

	public abstract Record createRecord(ServiceStateSnapshot serviceState, int subscriptionId);

	public abstract void sendRecord(Record ssr);

	/**
	 * Only a record that isNewRecord accepts is appended and applied. A near-duplicate changes
	 * neither the last state, the out-of-service mark nor the tickets.
	 */
	public final synchronized void addRecord(Record ssr) {
		Intrinsics.checkNotNullParameter(ssr, "record");
		if (this.isNewRecord(ssr)) {
			this.appendRecord(ssr);
			this.applyRecord(ssr);
		}
	}

	/**
	 * The order matters. The previous state is read before storeLastState overwrites it, and the
	 * ticket time is read before markOutOfService may set it. So a change from 0 to 1 passes the
	 * older mark, or the current elapsed time, to the ticket source.
	 */
	private final void applyRecord(Record record) {
		ServiceStateSnapshot lastKnownServiceState = getServiceStateFor(record.getSubscriptionId());
		this.storeLastState(record);
		long lastTicketTime = this.getLastTimestamp(record.getSubscriptionId());
		this.markOutOfService(record.getSubscriptionId(), record.getServiceState().getState(), lastKnownServiceState.getState());
		this.tickets.onServiceStateChanged(record.getTimestamp(), record.getSubscriptionId(), record.getServiceState(), lastKnownServiceState, lastTicketTime);
	}

	private final void storeLastState(Record record) {
		this.serviceStates.put(record.getSubscriptionId(), record.getServiceState());
	}

	public final void reportCurrentState() {
		// With data enabled, the data subscription's state is reported and then the voice
		// subscription's; otherwise only the default telephony service's state is. Each report
		// runs through onServiceStateChanged, so an unchanged state within two minutes is dropped
		// by isNewRecord.
		ServiceLocator.Companion services = ServiceLocator.Companion;
		TelephonyProxy telephonyProxy = services.getTelephonyService();
		if (telephonyProxy.isDataEnabled()) {
			telephonyProxy = services.getDataSubscriptionInfoService();
			this.onServiceStateChanged(telephonyProxy.getServiceState(), telephonyProxy.getSubscriptionId());

			telephonyProxy = services.getVoiceSubscriptionInfoService();
			this.onServiceStateChanged(telephonyProxy.getServiceState(), telephonyProxy.getSubscriptionId());

		} else {
			this.onServiceStateChanged(telephonyProxy.getServiceState(), telephonyProxy.getSubscriptionId());
		}
	}

	@Override
	public void onServiceStateChanged(@NonNull ServiceStateSnapshot serviceState, int subscriptionId) {
		Intrinsics.checkNotNullParameter(serviceState, "serviceState");
		sendRecord(createRecord(serviceState, subscriptionId));
	}

	/**
	 * A record is new unless a stored one has the same subscription, service state and cell
	 * and lies within two minutes of it.
	 */
	public final synchronized boolean isNewRecord(Record record) {
		Intrinsics.checkNotNullParameter(record, "record");
		List<Record> ssrList = this.records;
		boolean isNew = true;
		// The condition holds only when the buffer is non-null and empty, and then every record is
		// new.
		if (!(!Objects.nonNull(ssrList) || !ssrList.isEmpty())) {
			return isNew;
		} else {
			Iterator iterator = ssrList.iterator();

			do {
				if (!iterator.hasNext()) {
					return isNew;
				}

				Record existing = (Record) iterator.next();
				// The two-minute window compares wall-clock timestamps in milliseconds. An
				// existing record at 1000 and a new one at 121000 differ by 120000, so the new one
				// is a duplicate. At 121001 it counts as new.
				if (existing.getSubscriptionId() == record.getSubscriptionId() && this.isSameServiceState(existing.getServiceState(), record.getServiceState()) && this.sameCell(existing.getCellIdentity(), record.getCellIdentity()) && Math.abs(existing.getTimestamp() - record.getTimestamp()) <= 120000L) {
					isNew = false;
					return isNew;
				}
			} while (true);
		}
	}

	@Override
	@Nullable
	public ServiceStateTrace.Formatter getFormatter() {
		return this;
	}

	@Override
	@NonNull
	public StringBuilder format() {
		// Only the last buffered record goes into the returned text, and an empty buffer gives
		// empty text. The whole buffer is then flushed. Because the buffer was just cleared,
		// reportCurrentState puts the current state back into it as a new record, once the
		// subclass's sendRecord has passed it on.
		Record lastElement = (Record) CollectionsKt.lastOrNull(this.records);
		String formatted;
		if (lastElement != null) {
			formatted = this.buildRecordsMessage(CollectionsKt.arrayListOf(lastElement)).toString();
		} else {
			formatted = "";
		}
		flushRecords();
		reportCurrentState();
		return new StringBuilder(formatted);
	}

	@Override
	@NonNull
	public String getName() {
		return "v{1}";
	}

	/**
	 * Compares only these seven fields, so snapshots that differ in any other field count as the
	 * same state.
	 */
	public final boolean isSameServiceState(@NonNull ServiceStateSnapshot serviceState1, @NonNull ServiceStateSnapshot serviceState2) {
		Intrinsics.checkNotNullParameter(serviceState1, "serviceState1");
		Intrinsics.checkNotNullParameter(serviceState2, "serviceState2");
		return serviceState1.getState() == serviceState2.getState() && serviceState1.hasServiceState() == serviceState2.hasServiceState() && Intrinsics.areEqual(serviceState1.getOperatorNumeric(), serviceState2.getOperatorNumeric()) && Intrinsics.areEqual(serviceState1.getOperatorLongName(), serviceState2.getOperatorLongName()) && serviceState1.isManualSelection() == serviceState2.isManualSelection() && serviceState1.isRoaming() == serviceState2.isRoaming() && serviceState1.getNrStatus() == serviceState2.getNrStatus();
	}

	/**
	 * Skips a record whose timestamp equals any buffered one, even one from another subscription.
	 * Otherwise the record is appended at the end, which keeps arrival order.
	 */
	public final synchronized void appendRecord(Record record) {
		Intrinsics.checkNotNullParameter(record, "record");

		if (Objects.nonNull(this.records) && !this.records.isEmpty()) {
			Iterator iterator = this.records.iterator();

			do {
				if (!iterator.hasNext()) {
					this.records.add(record);
					return;
				}

				Record existing = (Record) iterator.next();
				if (existing.getTimestamp() == record.getTimestamp()) {
					return;
				}
			} while (true);
		} else {
			this.records.add(record);
		}
	}

	private final JsonBuilder buildRecordsMessage(ArrayList<Record> records) {
		return new JsonBuilder().putList("records", "record", records);
	}

	private final void flushRecords() {
		ArrayList<Record> recordsForTransmission;
		// The copy and clear happen under the lock so callbacks can keep adding while the copy is
		// sent and stored outside it. An empty buffer sends and stores nothing.
		synchronized (this) {
			if (records.isEmpty()) {
				return;
			}
			recordsForTransmission = new ArrayList<Record>(records);
			clearRecords();
		}
		sendRecordsMessage(recordsForTransmission);
		uploadRecords(recordsForTransmission);
	}

	private final void uploadRecords(ArrayList<Record> records) {
		// Nothing is stored when Monitor.getStorage() returns null. Otherwise
		// deleteOldNetworkServiceStates(40) runs before the new records are saved.
		StatsDatabase statsMap = Monitor.getStorage();
		if (statsMap != null) {
			statsMap.deleteOldNetworkServiceStates(40);
			statsMap.saveNetworkServiceStates(records);
		}
	}

	private final void sendRecordsMessage(ArrayList<Record> records) {
		JsonBuilder recordsObject = buildRecordsMessage(records);
		Monitor.getInstance().writeTag(this.getSessionId(), recordsObject.toString());
	}

	public final void clearRecords() {
		records.clear();
	}

	@Override
	@NonNull
	public String getSessionId() {
		return "ServiceStateTrace";
	}

	public final ServiceStateSnapshot getServiceStateFor(int subscriptionId) {
		if (serviceStates.containsKey(subscriptionId)) {
			ServiceStateSnapshot lastKnownServiceState = serviceStates.get(subscriptionId);
			Intrinsics.checkNotNull(lastKnownServiceState);
			return lastKnownServiceState;
		}
		// A subscription with no applied record is compared against an empty snapshot, so its
		// first record is judged against that.
		ServiceStateSnapshot defaultState = ServiceStateSnapshot.createEmpty();
		Intrinsics.checkNotNullExpressionValue(defaultState, "createEmpty(...)");
		return defaultState;
	}

	public final long getLastTimestamp(int subscriptionId) {
		if (lastTicketTimes.containsKey(subscriptionId)) {
			return lastTicketTimes.get(subscriptionId);
		}
		// Without a mark, the current elapsed time comes back, so shouldSend sees a gap of about
		// zero. A subscription never marked therefore gets no FULL_SERVICE ticket.
		return DeviceInfo.getElapsedRealtime();
	}

	// remembers when a subscription left state 0 for state 1 or 2
	public final void markOutOfService(int subscriptionId, int newState, int oldState) {
		// A change between 1 and 2, or from 1 or 2 back to 0, keeps the earlier mark, so an outage
		// is timed from its first start until the next change from 0 overwrites it.
		if (newState == 1 && oldState == 0) {
			Map<Integer, Long> ticketTimes = this.lastTicketTimes;
			ticketTimes.put(subscriptionId, DeviceInfo.getElapsedRealtime());
			return;
		}
		if (newState == 2 && oldState == 0) {
			Map<Integer, Long> ticketTimes = this.lastTicketTimes;
			ticketTimes.put(subscriptionId, DeviceInfo.getElapsedRealtime());
			return;
		}
	}

	public final boolean sameCell(@NonNull CellInfo2 cellIdentity1, @NonNull CellInfo2 cellIdentity2) {
		Intrinsics.checkNotNullParameter(cellIdentity1, "cellIdentity1");
		Intrinsics.checkNotNullParameter(cellIdentity2, "cellIdentity2");
		return Intrinsics.areEqual(cellIdentity1, cellIdentity2);
	}
}
