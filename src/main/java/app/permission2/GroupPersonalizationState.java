/*
 * A GROUP personalization state that also carries a format id, written to JSON and to the debug
 * summary under fmtId only when it is non-empty.
 */
package app.permission2;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.eventengine.Monitor;

public class GroupPersonalizationState extends PersonalizationState {

  private String formatId;

  public GroupPersonalizationState() {
    this.formatId = "";
    this.type = PersonalizationType.GROUP;
  }

  @Override
  protected final void appendDetails(StringBuilder sb) {
    if (sb != null && !TextUtils.isEmpty(formatId)) {
      sb.append("fmtId{");
      sb.append(formatId);
      sb.append("}");
    }
  }

  @Override
  public void fromJson(JSONObject o) {
    super.fromJson(o);

    try {
      // A missing key keeps the empty default; a JSONException is logged and leaves formatId
      // unchanged.
      if (o.has("fmtId")) {
        formatId = o.getString("fmtId");
      }
    }
    catch (JSONException e) {
      Monitor.logError(e);
    }
  }

  @Override
  JSONObject toJson() {
    JSONObject object = super.toJson();
    try {
      // Omitted when empty, so fromJson restores the empty default on reload.
      if (!TextUtils.isEmpty(formatId)) {
        object.put("fmtId", formatId);
      }
    }
    catch (JSONException e) {
      Monitor.logError(e);
    }

    return object;
  }
}
