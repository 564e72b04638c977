/*
 * Holds one immutable battery and power reading: a timestamp, integer battery readings, a
 * technology string and four enum states for doze, power save, optimization and thermal status.
 * writeTo emits the reading as compact JSON under short keys, and toMessage and toMessageString
 * nest that record under the key "bi" in a fresh JsonBuilder. equals and hashCode both cover every
 * field, so two snapshots match only when all fourteen values agree. The full constructor rejects
 * null references, the mask constructor substitutes defaults for chosen arguments before
 * delegating, and the short constructor relies on it to fill the remaining fields.
 */
package app.battery;

import app.json2.JsonBuilder;
import app.json2.JsonWritable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.time.DateFormatter;

public final class BatterySnapshot implements app.json2.JsonWritable {
    public static final Companion COMPANION = new Companion((DefaultConstructorMarker) null);
    private final long timestamp;
    private final int level;
    private final int status;
    private final int voltage;
    private final int temperature;
    private final String technology;
    private final int health;
    private final int plugged;
    private final int scale;
    private final int displayState;
    private final DozeMode dozeMode;
    private final PowerSaveMode powerSaveMode;
    private final ChargerState batteryOptimizationState;
    private final ThermalStatus thermalStatus;

    @Override
    public void writeTo(JsonBuilder message) {
        // Throws Kotlin's null-parameter exception before anything is written, so a null builder
        // never receives a partial record.
        Intrinsics.checkNotNullParameter(message, "message");
        // Each put returns the builder, so the record is written as one chain; enum fields go out
        // as their getValue integers rather than their names, which keeps every value numeric.
        message.putLong("t", timestamp).putInt("lv", level).putInt("st", status).putInt("vo", voltage).putInt("tp", temperature).putInt("he",
                                                                                                         health).putInt(
                "pl",
                plugged).putInt(
                "dis", displayState).putInt("doz", dozeMode.getValue()).putInt("psm",
                                                                     powerSaveMode.getValue()).putInt(
                "opt", batteryOptimizationState.getValue()).putInt("thermalstatus", thermalStatus.getValue());
    }

    public final String toMessageString() {
        // Builds a new JsonBuilder on every call, so the string reflects this snapshot alone.
        return toMessage().toString();
    }

    public final ChargerState getBatteryOptimizationState() {
        return this.batteryOptimizationState;
    }

    public final int getDisplayState() {
        return this.displayState;
    }

    public final DozeMode getDozeMode() {
        return this.dozeMode;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BatterySnapshot)) {
            return false;
        }
        // Fields are compared in declaration order and the first mismatch returns false; enum
        // fields compare by identity, which is enough because each enum constant is a single
        // instance.
        BatterySnapshot that = (BatterySnapshot) other;
        if (this.timestamp != that.timestamp) {
            return false;
        }
        if (this.level != that.level) {
            return false;
        }
        if (this.status != that.status) {
            return false;
        }
        if (this.voltage != that.voltage) {
            return false;
        }
        if (this.temperature != that.temperature) {
            return false;
        }
        // technology is compared with a null-tolerant equality, although the constructors never
        // let it be null.
        if (!Intrinsics.areEqual(this.technology, that.technology)) {
            return false;
        }
        if (this.health != that.health) {
            return false;
        }
        if (this.plugged != that.plugged) {
            return false;
        }
        if (this.scale != that.scale) {
            return false;
        }
        if (this.displayState != that.displayState) {
            return false;
        }
        if (this.dozeMode != that.dozeMode) {
            return false;
        }
        if (this.powerSaveMode != that.powerSaveMode) {
            return false;
        }
        if (this.batteryOptimizationState != that.batteryOptimizationState) {
            return false;
        }
        return this.thermalStatus == that.thermalStatus;
    }

    public final int getHealth() {
        return this.health;
    }

    public final int getLevel() {
        return this.level;
    }

    public final JsonBuilder toMessage() {
        // Nests this snapshot as a JsonWritable under "bi" and returns the builder, so callers can
        // add more keys or serialize it.
        return new JsonBuilder().putObject("bi", this);
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over the same fields that equals compares, so equal snapshots hash
        // equally; technology.hashCode() needs no null check because the constructor refuses a
        // null technology.
        return (((((((((((((((((((((((((Long.hashCode(this.timestamp) * 31) + this.level) * 31) + this.status) * 31) + this.voltage) * 31) + this.temperature) * 31) + this.technology.hashCode()) * 31) + this.health) * 31) + this.plugged) * 31) + this.scale) * 31) + this.displayState) * 31) + this.dozeMode.hashCode()) * 31) + this.powerSaveMode.hashCode()) * 31) + this.batteryOptimizationState.hashCode()) * 31) + this.thermalStatus.hashCode();
    }

    public final int getPlugged() {
        return this.plugged;
    }

    public final PowerSaveMode getPowerSaveMode() {
        return this.powerSaveMode;
    }

    public final int getScale() {
        return this.scale;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getTechnology() {
        return this.technology;
    }

    public final int getTemperature() {
        return this.temperature;
    }

    public final ThermalStatus getThermalStatus() {
        return this.thermalStatus;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final int getVoltage() {
        return this.voltage;
    }

    @Override
    public String toString() {
        // The timestamp goes through DateFormatter and the enums print with their own toString;
        // every field is followed by a space, including the last, and 256 is only the builder's
        // starting capacity.
        String s = new StringBuilder(256).append("t: ").append(DateFormatter.format(this.timestamp)).append(" ").append(
                "level: ").append(this.level).append(" ").append("status: ").append(this.status).append(" ").append(
                "voltage: ").append(this.voltage).append(" ").append("temperature: ").append(this.temperature).append(
                " ").append("technology: ").append(this.technology).append(" ").append("health: ").append(
                this.health).append(" ").append("plugged: ").append(this.plugged).append(" ").append(
                "displaystate: ").append(this.displayState).append(" ").append("dozeMode: ").append(
                this.dozeMode).append(" ").append("powerSaveMode ").append(this.powerSaveMode).append(" ").append(
                "batteryOptimization ").append(this.batteryOptimizationState).append(" ").append("thermalStatus ").append(
                this.thermalStatus).append(" ").toString();
        Intrinsics.checkNotNullExpressionValue(s, "toString(...)");
        return s;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public BatterySnapshot(long timestamp, int level, int status, int voltage, int temperature, String technology,
                           int health, int plugged, int scale, int displayState, DozeMode dozeMode,
                           PowerSaveMode powerSaveMode, ChargerState batteryOptimizationState,
                           ThermalStatus thermalStatus) {
        // All reference fields are checked here, so every path into the class, including both
        // delegating constructors, ends with non-null technology and enum values.
        Intrinsics.checkNotNullParameter(technology, "technology");
        Intrinsics.checkNotNullParameter(dozeMode, "dozeMode");
        Intrinsics.checkNotNullParameter(powerSaveMode, "powerSaveMode");
        Intrinsics.checkNotNullParameter(batteryOptimizationState, "batteryOptimizationState");
        Intrinsics.checkNotNullParameter(thermalStatus, "thermalStatus");
        this.timestamp = timestamp;
        this.level = level;
        this.status = status;
        this.voltage = voltage;
        this.temperature = temperature;
        this.technology = technology;
        this.health = health;
        this.plugged = plugged;
        this.scale = scale;
        this.displayState = displayState;
        this.dozeMode = dozeMode;
        this.powerSaveMode = powerSaveMode;
        this.batteryOptimizationState = batteryOptimizationState;
        this.thermalStatus = thermalStatus;
    }

    public BatterySnapshot(long timestamp, int level, int status, int voltage, int temperature, String technology,
                           int health, int plugged, int scale, int displayState,
                           DozeMode dozeMode, PowerSaveMode powerSaveMode, ChargerState chargerState,
                           ThermalStatus thermalStatus, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Each set bit of mask replaces one argument, in parameter order, with a default: 1
        // timestamp, 2 level, 4 status, 8 voltage, 16 temperature, 32 technology, 64 health, 128
        // plugged, 256 scale, 512 displayState, and 1024 to 8192 the four enums. The numeric
        // defaults are -1, except 1 for status and health and 0 for displayState; technology
        // becomes "" and the enums become UNKNOWN. A null at a masked position is replaced before
        // the checks run, while an unmasked null still throws.
        this((mask & 1) != 0 ? -1 : timestamp, (mask & 2) != 0 ? -1 : level, (mask & 4) != 0 ? 1 : status, (mask & 8) != 0 ? -1 : voltage,
             (mask & 16) != 0 ? -1 : temperature, (mask & 32) != 0 ? "" : technology, (mask & 64) != 0 ? 1 : health,
             (mask & 128) != 0 ? -1 : plugged, (mask & 256) != 0 ? -1 : scale, (mask & 512) != 0 ? 0 : displayState,
             (mask & 1024) != 0 ? DozeMode.UNKNOWN : dozeMode, (mask & 2048) != 0 ? PowerSaveMode.UNKNOWN
                                                                                   : powerSaveMode,
             (mask & 4096) != 0 ? ChargerState.UNKNOWN : chargerState,
             (mask & 8192) != 0 ? ThermalStatus.UNKNOWN : thermalStatus);
    }

    public BatterySnapshot(long timestamp, int level, int status, int voltage, int temperature, int displayState,
                           DozeMode dozeMode, PowerSaveMode powerSaveMode, ChargerState chargerState) {
        // Passes explicit fillers for technology, health, plugged and scale, and mask 8192 turns
        // the null thermalStatus into ThermalStatus.UNKNOWN instead of failing the null check.
        this(timestamp, level, status, voltage, temperature, "", 1, -1, -1, displayState, dozeMode, powerSaveMode, chargerState, null, 8192, null);
    }
}
