/*
 * Holds coverage, signal, data and voice quality values as weight and mean pairs parsed from a
 * "qos" JSON array. The array can come from a server response through hasQualities, or from a
 * private file through load. save writes the response's array back to that file as Base64.
 */
package speedtest.request;

import android.content.Context;
import android.util.Base64;

import com.lanberio.util.FileStorage;
import com.lanberio.util.Log2;

import app.eventengine.Monitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackQuality {
    /**
     * Each array is null until an entry of its type is parsed, and then holds {weight, mean}.
     */
    double[] covValues = null;
    double[] dataValues = null;
    double[] voiceValues = null;
    double[] sigValues = null;

    /**
     * Returns false for a null or empty array and leaves the fields alone. Unknown "t" values are
     * skipped, a missing "m" or "w" reads as 0, and a later entry of the same type replaces an
     * earlier one.
     */
    private boolean parseQualities(JSONArray jsonArr) throws JSONException {
        if(jsonArr == null || jsonArr.length() == 0)
            return false;
        Log2.logInfo("TMFeedbackQuality", "Parsing JSON::"+jsonArr.toString());
        for(int i=0 ; i<jsonArr.length() ; i++) {
            JSONObject obj = jsonArr.getJSONObject(i);
            String type = obj.optString("t","");
            double mean = obj.optDouble("m", 0) , weight = obj.optDouble("w", 0);
            if(type.equals("cov")) {
                covValues = new double[2];
                covValues[0] = weight;
                covValues[1] = mean;
                // Coverage is stored inverted, so an entry with m 0.8 becomes 0.2.
                covValues[1] = 1.0 - covValues[1];
            }
            if(type.equals("sig")) {
                sigValues = new double[2];
                sigValues[0] = weight;
                sigValues[1] = mean;
            }
            if(type.equals("data")) {
                dataValues = new double[2];
                dataValues[0] = weight;
                dataValues[1] = mean;
            }
            if(type.equals("voice")) {
                voiceValues = new double[2];
                voiceValues[0] = weight;
                voiceValues[1] = mean;
            }
        }
        return true;
    }

    public void load(Context context) {
        try {
            // decode
            byte[] bytes = FileStorage.readFileBytes(context, "ro_fbk_qos.dat");
            // With no stored file the fields keep whatever they held before.
            if(bytes == null) {
                return;
            }
            // The file holds the Base64 text that save wrote, so it is decoded back to the JSON
            // array text.
            bytes = android.util.Base64.decode(bytes, android.util.Base64.NO_WRAP);
            String inst = new String(bytes);
            JSONArray jsonArr = new JSONArray(inst);
            parseQualities(jsonArr);
        } catch (Exception ex) {
            Monitor.logError(ex);
        }

    }

    public void save(JSONObject w, Context context) {
        try {
            // encode
            byte[] bytes = Base64.encodeToString(w.getJSONArray("qos").toString().getBytes(), Base64.NO_WRAP).getBytes();
            FileStorage.writeFileBytes(context, bytes, "ro_fbk_qos.dat", Context.MODE_PRIVATE);
        } catch (Exception ex) {
            Monitor.logError(ex);
        }
    }

    /**
     * Returns true only when "qos" is present and non-empty, and fills the fields as a side
     * effect. A parse error partway through is logged and returns false, with earlier entries
     * already applied.
     */
    public boolean hasQualities(JSONObject json) {
        try {
            if(json.has("qos")) {
                return parseQualities(json.getJSONArray("qos"));
            } else {
                return false;
            }
        } catch (Exception ex) {
            Monitor.logError(ex);
        }
        return false;
    }
}
