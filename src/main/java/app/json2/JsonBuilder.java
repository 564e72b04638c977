package app.json2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.time.DateFormatter;
import kotlin.jvm.functions.Function1;

/**
 * The SDK's report message: an ordered list of key/value entries. Values are text, numbers,
 * booleans, nested builders or JsonWritable objects (written into a nested builder). JsonBuilder2
 * encodes it as key{value}key{value}…, nesting builders inside braces.
 */
public final class JsonBuilder {
    private final List<String> keys = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    private JsonBuilder append(String key, Object value) {
        this.keys.add(key);
        this.values.add(value);
        return this;
    }

    private static JsonBuilder nested(JsonWritable writable) {
        JsonBuilder builder = new JsonBuilder();
        writable.writeTo(builder);
        return builder;
    }

    private static String join(String separator, Collection<?> items) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public JsonBuilder put(String key, Object value) {
        if (value instanceof JsonWritable && !(value instanceof JsonBuilder)) {
            return append(key, nested((JsonWritable) value));
        }
        return append(key, value);
    }

    public JsonBuilder add(String key, String value) {
        return append(key, value);
    }

    public JsonBuilder addString(String key, String value) {
        return append(key, value);
    }

    public JsonBuilder putString(String key, String value) {
        return append(key, value);
    }

    public JsonBuilder addInt(String key, int value) {
        return append(key, value);
    }

    public JsonBuilder putInt(String key, int value) {
        return append(key, value);
    }

    public JsonBuilder putInt(String key, Integer value) {
        return append(key, value);
    }

    public JsonBuilder putNumber(String key, Number value) {
        return append(key, value);
    }

    public JsonBuilder addLong(String key, long value) {
        return append(key, value);
    }

    public JsonBuilder putLong(String key, long value) {
        return append(key, value);
    }

    // TracerouteHop: a hop's response time.
    public JsonBuilder putDouble(String key, double value) {
        return append(key, value);
    }

    public JsonBuilder addBoolean(String key, boolean value) {
        return append(key, value);
    }

    public JsonBuilder putBoolean(String key, boolean value) {
        return append(key, value);
    }

    public JsonBuilder putBoolean(String key, Boolean value) {
        return append(key, value);
    }

    /** A time in ms, written as a date (DateFormatter.format). */
    public JsonBuilder addTime(String key, long timeMs) {
        return append(key, DateFormatter.format(timeMs));
    }

    public JsonBuilder putTime(String key, long timeMs) {
        return addTime(key, timeMs);
    }

    public JsonBuilder addObject(String key, JsonBuilder value) {
        return append(key, value);
    }

    public JsonBuilder putObject(String key, JsonBuilder value) {
        return append(key, value);
    }

    public JsonBuilder putObject(String key, JsonWritable value) {
        return value == null ? append(key, null) : append(key, nested(value));
    }

    public JsonBuilder addItem(String key, JsonWritable value) {
        return putObject(key, value);
    }

    public JsonBuilder putWritable(String key, JsonWritable value) {
        return putObject(key, value);
    }

    /** Each item nested under itemKey, inside one builder under key. */
    public JsonBuilder putArray(String key, String itemKey, List<?> items) {
        JsonBuilder array = new JsonBuilder();
        for (Object item : items) {
            array.put(itemKey, item);
        }
        return append(key, array);
    }

    public JsonBuilder addArray(String key, String itemKey, List<?> items) {
        return putArray(key, itemKey, items);
    }

    public JsonBuilder putList(String key, String itemKey, List<?> items) {
        return putArray(key, itemKey, items);
    }

    /** The items as one text, separated by commas. */
    public JsonBuilder putList(String key, List<?> items) {
        return append(key, join(",", items));
    }

    /** Each item converted by the converter, nested under "e". */
    public JsonBuilder putList(String key, List<?> items, Function1 converter) {
        JsonBuilder array = new JsonBuilder();
        for (Object item : items) {
            array.put("e", converter.invoke(item));
        }
        return append(key, array);
    }

    public JsonBuilder putArray(String key, List<?> items) {
        return putArray(key, "e", items);
    }

    public JsonBuilder putJoined(String key, String separator, List<?> items) {
        return append(key, join(separator, items));
    }

    /** Appends all entries of the other builder at this level. */
    public JsonBuilder merge(JsonBuilder other) {
        if (other != null) {
            this.keys.addAll(other.keys);
            this.values.addAll(other.values);
        }
        return this;
    }

    public JsonBuilder putAll(JsonBuilder other) {
        return merge(other);
    }

    public boolean isEmpty() {
        return this.keys.isEmpty();
    }

    public void writeTo(JsonBuilder2 out) {
        for (int i = 0; i < this.keys.size(); i++) {
            out.appendKey(this.keys.get(i));
            out.appendValue(this.values.get(i));
        }
    }

    @Override
    public String toString() {
        JsonBuilder2 out = new JsonBuilder2();
        writeTo(out);
        return out.toString();
    }
}
