package app.upload;

import upload.UploadOptions;

/**
 * A message waiting for upload to the collector: what it is (type), its text, how it is sent
 * (options, priority, limit) and who hears the outcome (listener). StatsDatabase keeps it in
 * TxMessages until it is sent.
 */
public final class UploadRequest {

    /** Option flag: the description is sent gzip-compressed. */
    public static final int FLAG_COMPRESSED = 1;

    private final UploadListenerAdapter listener;
    private UploadType type = UploadType.UNKNOWN;
    private String description;
    private UploadOptions options = UploadOptions.fromFlags(0);
    private int limit;
    private int priority = UploadPriority.DEFAULT.getValue();
    private int batchSize;
    private long timestamp = System.currentTimeMillis();

    public UploadRequest(UploadListenerAdapter listener) {
        this.listener = listener;
    }

    public UploadListenerAdapter getListener() {
        return this.listener;
    }

    public UploadRequest setType(UploadType type) {
        this.type = type;
        return this;
    }

    public UploadType getType() {
        return this.type;
    }

    public UploadRequest setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return this.description;
    }

    public UploadRequest setCompressed(boolean compressed) {
        int flags = this.options.getFlags();
        this.options = UploadOptions.fromFlags(compressed ? flags | FLAG_COMPRESSED : flags & ~FLAG_COMPRESSED);
        return this;
    }

    public UploadRequest setOptions(UploadOptions options) {
        this.options = options;
        return this;
    }

    public UploadOptions getOptions() {
        return this.options;
    }

    public UploadRequest setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public int getLimit() {
        return this.limit;
    }

    public UploadRequest setPriority(UploadPriority priority) {
        this.priority = priority.getValue();
        return this;
    }

    public UploadRequest setPriorityCode(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriorityValue() {
        return this.priority;
    }

    public UploadRequest setBatchSize(int batchSize) {
        this.batchSize = batchSize;
        return this;
    }

    /** The stored message's row id, as StatsDatabase.loadFirstTxMessage sets it (Monitor.logEvent). */
    public int getBatchSize() {
        return this.batchSize;
    }

    public UploadRequest setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /** What a message is; its code is what TxMessages stores. */
    public enum UploadType {
        UNKNOWN(0),
        ANONYMISATION_ON(1),
        ANONYMISATION_OFF(2),
        ANONYMISATION_UPDATE(3);

        private final int code;

        UploadType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        /** The type stored under code; UNKNOWN for a code no type has. */
        public static UploadType fromCode(int code) {
            for (UploadType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public enum UploadPriority {
        DEFAULT(0);

        private final int value;

        UploadPriority(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
