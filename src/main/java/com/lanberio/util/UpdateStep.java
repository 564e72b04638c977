/*
 * Describes one update target with an optional lower-bound step, a flag that suppresses whatsNew,
 * and an optional action. isApplicableFor checks an old version code against the lower bound, and
 * showsWhatsNew combines that result with the flag. applyOperation runs the action if one is
 * present. Companion.create builds a target step whose lower bound is a bare step for the
 * from-version.
 */
package com.lanberio.util;

public final class UpdateStep {
    public static final Companion Companion = new Companion(null);
    private final String version;
    private final int versionCode;
    private final UpdateStep fromRange;
    private final boolean suppressWhatsNew;
    private final kotlin.jvm.functions.Function0 operation;

    public UpdateStep(String version, int versionCode, UpdateStep fromRange, boolean suppressWhatsNew, kotlin.jvm.functions.Function0 operation) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(version, "version");
        this.version = version;
        this.versionCode = versionCode;
        this.fromRange = fromRange;
        this.suppressWhatsNew = suppressWhatsNew;
        this.operation = operation;
    }

    public /* synthetic */ UpdateStep(String version, int versionCode, UpdateStep fromRange, boolean suppressWhatsNew, kotlin.jvm.functions.Function0 operation, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Mask bits select defaults: 4 makes fromRange null, 8 makes suppressWhatsNew false, and
        // 16 makes operation null.
        this(version, versionCode, (mask & 4) != 0 ? null : fromRange, (mask & 8) != 0 ? false : suppressWhatsNew, (mask & 16) != 0 ? null : operation);
    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    public final boolean isApplicableFor(int oldVersionCode) {
        UpdateStep updateStep = this.fromRange;
        // With no lower bound every old version qualifies; otherwise the old code must be at least
        // the bound's versionCode, so bound 150 accepts 150 and 160 but not 149.
        return updateStep == null || oldVersionCode >= updateStep.versionCode;
    }

    public final void applyOperation() {
        kotlin.jvm.functions.Function0 updateOperation = this.operation;
        if (updateOperation != null) {
            updateOperation.invoke();
        }
    }

    public final boolean showsWhatsNew(int oldVersionCode) {
        // False only when the step applies and suppression is on. A step from create with bound
        // 150 returns false for old 160 and true for old 100.
        return !isApplicableFor(oldVersionCode) || !this.suppressWhatsNew;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateStep)) {
            return false;
        }
        UpdateStep updateStep = (UpdateStep) obj;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.version, updateStep.version)) {
            return false;
        }
        if (this.versionCode != updateStep.versionCode) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.fromRange, updateStep.fromRange)) {
            return false;
        }
        if (this.suppressWhatsNew != updateStep.suppressWhatsNew) {
            return false;
        }
        // operation is compared with its own equals, and fromRange is compared recursively through
        // this method.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.operation, updateStep.operation);
    }

    @Override
    public int hashCode() {
        // The five fields are combined with a 31 multiplier, with a null fromRange or operation
        // counting as 0, matching the fields that equals compares.
        int iHashCode = ((this.version.hashCode() * 31) + Integer.hashCode(this.versionCode)) * 31;
        UpdateStep updateStep = this.fromRange;
        int iHashCode2 = (((iHashCode + (updateStep == null ? 0 : updateStep.hashCode())) * 31) + Boolean.hashCode(this.suppressWhatsNew)) * 31;
        kotlin.jvm.functions.Function0 updateOperation = this.operation;
        return iHashCode2 + (updateOperation != null ? updateOperation.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UpdateStep(version=" + this.version + ", versionCode=" + this.versionCode + ", fromRange=" + this.fromRange + ", suppressWhatsNew=" + this.suppressWhatsNew + ", operation=" + this.operation + ")";
    }

    public static final class Companion {
        public /* synthetic */ Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final UpdateStep create(String toVersion, int toVersionCode, String fromVersion, int fromVersionCode) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(toVersion, "toVersion");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fromVersion, "fromVersion");
            // Mask 28 is 4+8+16, so the from-step has no bound, no suppression and no operation.
            // Mask 16 on the target keeps the bound and true suppression but drops any operation.
            UpdateStep fromStep = new UpdateStep(fromVersion, fromVersionCode, null, false, null, 28, null);
            return new UpdateStep(toVersion, toVersionCode, fromStep, true, null, 16, null);
        }
    }
}
