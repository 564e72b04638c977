/*
 * Keeps a ring buffer of up to 120 timestamped cell readings and renders a thinned selection of
 * them as text. record stores readings that are at least 1000 ms apart and, after 120 entries,
 * wraps around to overwrite the oldest slot. dump has selectSamples walk back from the newest
 * slot, then appends the picks oldest first. writeIndex and wrapped together show where the newest
 * entry is and whether the slots after it hold older data.
 */
package telephony;

import app.time.DateFormatter;
import kotlin.jvm.internal.Intrinsics;
import cell.CellIdentityInfo;

import java.util.ArrayList;
import java.util.List;

public final class SignalHistory {
    /**
     * Fixed slot count; the list never grows past this.
     */
    private final int capacity = 120;
    /**
     * Maximum number of picks. The first third of them, 10, are taken without a time check.
     */
    private final int sampleCount = 30;

    private boolean wrapped;
    /**
     * Next slot to write, so the newest entry is at writeIndex - 1, or at slot 119 right after a
     * wrap.
     */
    private int writeIndex;
    private final List<TimedSignal> entries = new ArrayList();

    public SignalHistory() {
    }

    private static final class TimedSignal {
        private final long timestamp;
        private final CellIdentityInfo signalStrength;

        public TimedSignal(long timestamp, CellIdentityInfo signalStrength) {
            Intrinsics.checkNotNullParameter(signalStrength, "signalStrength");
            this.timestamp = timestamp;
            this.signalStrength = signalStrength;
        }

        public final CellIdentityInfo getSignalStrength() {
            return signalStrength;
        }

        public final long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Writes the formatted time in i{}, the operator PLMN in nwop{}, then the reading's own string
     * form.
     */
    private final void appendEntry(StringBuilder target, TimedSignal entry) {
        CellIdentityInfo signalStrength = entry.getSignalStrength();
        target.append("i{");
        target.append(DateFormatter.format(entry.getTimestamp()));
        target.append("}");
        target.append("nwop{");
        target.append(entry.getSignalStrength().getOperator().getPlmn());
        target.append("}");
        target.append(signalStrength);
    }

    /**
     * Walks backward from the newest slot and jumps from slot 0 to slot 119 only when wrapped. The
     * first 10 steps take every slot; after that, a slot is taken only if it is at least 5000 ms
     * older than the last one taken. With readings 1000 ms apart, this gives the 10 newest and
     * then every fifth older one, up to 30 picks or 120 steps, newest first.
     */
    private final ArrayList selectSamples() {
        ArrayList selected = new ArrayList(sampleCount);
        long lastTs = 0;
        int cursor = writeIndex;
        for (int i = 0; i < capacity; i++) {
            // Without a wrap, reaching slot 0 means every stored entry has been visited.
            if (cursor <= 0) {
                if (!wrapped) break;
                cursor = capacity;
            }
            int index = --cursor;
            if (i < sampleCount / 3) {
                selected.add(Integer.valueOf(index));
                lastTs = entries.get(cursor).getTimestamp();
            } else {
                long ts = entries.get(index).getTimestamp();
                if (lastTs - ts >= 5000) {
                    selected.add(Integer.valueOf(cursor));
                    lastTs = entries.get(cursor).getTimestamp();
                }
            }
            if (selected.size() == sampleCount) {
                break;
            }
        }
        return selected;
    }

    public final void record(CellIdentityInfo signalStrength) {
        if (signalStrength == null) {
            return;
        }
        long timestamp = signalStrength.getTimestamp();

        // A reading less than 1000 ms after the last stored one is dropped. Right after a wrap,
        // writeIndex is 0, so the first reading is stored without this comparison.
        if (writeIndex > 0 && timestamp - entries.get(writeIndex - 1).getTimestamp() < 1000) {
            return;
        }
        TimedSignal entry = new TimedSignal(timestamp, signalStrength);
        // once the ring buffer has wrapped, overwrite the oldest slot instead of growing the list
        if (wrapped) {
            entries.set(writeIndex, entry);
        } else {
            // Before the first wrap, writeIndex equals the list size, so add appends at the end.
            entries.add(writeIndex, entry);
        }
        // Reaching 120 restarts writing at slot 0 and switches later writes to overwriting.
        if (++writeIndex == capacity) {
            writeIndex = 0;
            wrapped = true;
        }
    }

    public final String dump() {
        ArrayList<Integer> selected = selectSamples();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("v{1}");
        // The picks are read from the end so that the oldest selected reading follows the v{1}
        // prefix first. An empty buffer yields the prefix alone.
        for (int position = selected.size(); position > 0; --position) {
            Object item = selected.get(position - 1);
            Intrinsics.checkNotNullExpressionValue(item, "get(...)");
            this.appendEntry(stringBuilder, this.entries.get(((Number)item).intValue()));
        }
        String result = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }
}
