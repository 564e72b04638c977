/*
 * Builds the subclass that matches a JSON object's t ordinal and fills it from the same object.
 */
package app.permission2;

import com.lanberio.util.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PersonalizationStateFactory {
  public static PersonalizationState create(JSONObject o) {

    if (o == null || !o.has("t")) {
      return null;
    }

    // A non-integer t is logged and leaves 0, the NONE ordinal, so the method returns null; only
    // USER_ONLY and GROUP produce a state.
    int tmp = 0;
    try {
      tmp = o.getInt("t");
    }
    catch (JSONException e) {
      Log2.logWarning(
          PersonalizationStateFactory.class.getSimpleName(),
          e.getMessage());
    }

    PersonalizationState result = null;
    if (tmp == PersonalizationState.PersonalizationType.USER_ONLY.ordinal()) {
      result = new UserPersonalizationState();
    }
    else if (tmp == PersonalizationState.PersonalizationType.GROUP.ordinal()) {
      result = new GroupPersonalizationState();
    }

    if (result != null) {
      result.fromJson(o);
      return result;
    }
    else {
      return null;
    }
  }
}
