/*
 * Lets config parsers read a JSON flag that is set by any nonzero number or by true.
 */
package app.config2;

import org.json.JSONObject;

public abstract class BaseConfigParser {

    protected final boolean optFlag(JSONObject json, String key) {
        return json.optInt(key, 0) != 0 || json.optBoolean(key);
    }
}
