/*
 * Base record for a personalization entry: its type, status, three enabled flags, a result flag, a
 * pending message and a creation timestamp. toJson and fromJson map these fields to short JSON
 * keys and store enums as ordinals. toSummaryString builds the debug text, and each subclass adds
 * its own details to it through appendDetails.
 */
package app.permission2;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.time.DateFormatter;

public abstract class PersonalizationState {
  public boolean y2Enabled;
  public boolean y1Enabled;
  public boolean y3Enabled;
  public PersonalizationType type;
  public PersonalizationStatus status;
  public String pendingMessage;
  boolean resultFlag;

  private long timestamp;
  private String timestampKey;
  private String y1Key;
  private String y2Key;
  private String y3Key;
  private String statusKey;
  private String resultKey;

  PersonalizationState() {
    this.type = PersonalizationState.PersonalizationType.NONE;
    this.timestamp = 0L;
    status = PersonalizationStatus.OFF_MANUAL;
    this.resultFlag = false;
    this.y2Enabled = false;
    this.y1Enabled = false;
    this.y3Enabled = false;
    this.pendingMessage = "";
    this.timestampKey = "ts";
    this.y1Key = "y1";
    this.y2Key = "y2";
    this.y3Key = "y3";
    this.statusKey = "s";
    this.resultKey = "res";
    // The timestamp starts as the creation time; fromJson overwrites it when the JSON has ts.
    this.timestamp = DeviceInfo.getCurrentTimeMillis();
  }

  void fromJson(JSONObject o) {
    try {
      if (o.has("t")) {
        int tmp = o.getInt("t");
        // Ordinals index values() directly, so an out-of-range number throws
        // ArrayIndexOutOfBoundsException, which the JSONException catch does not handle. Absent
        // keys keep the constructor defaults.
        type = PersonalizationType.values()[tmp];
      }
      if (o.has(timestampKey)) {
        timestamp = o.getLong(timestampKey);
      }
      if (o.has(y2Key)) {
        y2Enabled = o.getInt(y2Key) == 1;
      }
      if (o.has(y1Key)) {
        y1Enabled = o.getInt(y1Key) == 1;
      }
      if (o.has(y3Key)) {
        y3Enabled = o.getInt(y3Key) == 1;
      }
      if (o.has(statusKey)) {
        status = PersonalizationStatus.values()[o.getInt(statusKey)];
      }
      if (o.has(resultKey)) {
        resultFlag = o.getInt(resultKey) == 1;
      }
    }
    catch (JSONException e) {
      Monitor.logError(e);
    }
  }

  JSONObject toJson() {

    JSONObject object = new JSONObject();
    try {
      object.put("t", type.ordinal());
      object.put(timestampKey, timestamp);
      object.put(statusKey, status.ordinal());

      // Flags are written only when true, as 1, so an absent key reads back as false.
      if (resultFlag) {
        object.put(resultKey, 1);
      }
      if (y2Enabled) {
        object.put(y2Key, 1);
      }
      if (y1Enabled) {
        object.put(y1Key, 1);
      }
      if (y3Enabled) {
        object.put(y3Key, 1);
      }
    }
    catch (JSONException e) {
      Monitor.logError(e);
    }
    return object;
  }

  /**
   * A fresh user state gives {v{3}acTs{formatted date}type{1}y1En{0}y2En{0}y3En{0}state{0}res{0}},
   * with any subclass details placed before the closing brace.
   */
  final String toSummaryString() {
    StringBuilder sb = new StringBuilder(1024);
    sb.append("{");
    sb.append("v{");
    sb.append(3);
    sb.append("}");
    sb.append("acTs{");
    String ts = DateFormatter.formatDate(new Date(timestamp));
    sb.append(ts);
    sb.append("}");
    sb.append("type{");
    sb.append(type.ordinal());
    sb.append("}");
    sb.append("y1En{");
    sb.append(y1Enabled ? 1 : 0);
    sb.append("}");
    sb.append("y2En{");
    sb.append(y2Enabled ? 1 : 0);
    sb.append("}");
    sb.append("y3En{");
    sb.append(y3Enabled ? 1 : 0);
    sb.append("}");
    sb.append("state{");
    sb.append(status.ordinal());
    sb.append("}");
    sb.append("res{");
    sb.append(resultFlag ? 1 : 0);
    sb.append("}");
    appendDetails(sb);
    sb.append("}");
    return sb.toString();
  }

  @Override
  public boolean equals(Object o) {
    // Two states are equal when type and timestamp match; status, flags and message are ignored,
    // and hashCode uses the same two fields.
    if (o instanceof PersonalizationState) {
      PersonalizationState other = (PersonalizationState) o;
      if (other.timestamp == this.timestamp) {
        return other.type == type;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    int sum = type.hashCode() * 31;
    return sum + (int) (timestamp ^ (timestamp >>> 32));
  }

  protected abstract void appendDetails(
      StringBuilder sb);

  /**
   * Ordinals are what gets stored, so reordering or inserting constants changes how saved data
   * reads back.
   */
  public enum PersonalizationType {
    NONE,
    USER_ONLY,
    GROUP
  }

  /**
   * Also stored by ordinal; OFF_MANUAL, ordinal 0, is the default status.
   */
  public enum PersonalizationStatus {
    OFF_MANUAL,
    OFF_REMOTE,
    ON,
    UPDATED
  }
}
