/*
 * Keeps the settings of a call test in a preference store under fixed "core.call.*" keys and moves
 * them between that store and JSON. loadFromJson applies only the keys present in an incoming
 * object, through the typed setters. toJson writes every stored value back under the same keys.
 * writeTo builds a compact summary that carries only the duration and number of the active call
 * type. The call type is stored as its enum ordinal, so reordering CallType changes the meaning of
 * stored values.
 */
package app.calltask;

import android.text.TextUtils;

import app.json2.JsonBuilder;
import com.lanberio.util.PreferenceStore;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import app.eventengine.Monitor;

public class CallConfig extends PreferenceStore
{
  public static enum CallType
  {
    MO_CALL, MT_CALL
  }

  private static final int defaultTypeOrdinal = CallType.MO_CALL.ordinal();
  /**
   * Fallback for the MT number list when none is stored; it holds one empty string rather than no
   * entries.
   */
  private static final String[] noNumbers = { "" };

  int getBatteryLimit()
  {
    // -1 means no battery limit; CallGenerator.checkConditions skips the battery check for that
    // value.
    return getInt("core.call.battlimit", -1);
  }

  public CallType getCallType()
  {
    // The stored ordinal indexes CallType.values() directly, so a value outside 0..1 throws
    // ArrayIndexOutOfBoundsException.
    return CallType.values()[getInt("core.call.gen", defaultTypeOrdinal)];
  }

  long getMoDuration()
  {
    // Durations are kept in seconds; CallGenerator multiplies them by 1000 to get milliseconds.
    return getLong("core.call.mo.dur", 0L);
  }

  String getMoNumber()
  {
    return getString("core.call.mo.num", "");
  }

  long getMtDuration()
  {
    return getLong("core.call.mt.dur", 0L);
  }

  String[] getMtNumbers()
  {
    return getStringArray("core.call.mt.num", noNumbers);
  }

  boolean isMuted()
  {
    return getBoolean("core.call.mute", false);
  }

  public void setBatteryLimit(int limit)
  {
    put("core.call.battlimit", limit);
  }

  public void setCallType(CallType type)
  {
    put("core.call.gen", type.ordinal());
  }

  public void setMoDuration(long value)
  {
    put("core.call.mo.dur", value);
  }

  public void setMoNumber(String msisdn)
  {
    put("core.call.mo.num", msisdn);
  }

  public void setMtDuration(long value)
  {
    put("core.call.mt.dur", value);
  }

  public void setMtNumbers(String[] numbers)
  {
    put("core.call.mt.num", numbers);
  }

  public void setMuted(boolean muted)
  {
    put("core.call.mute", muted);
  }

  void writeTo(JsonBuilder jsonBuilder)
  {
    JsonBuilder builder = new JsonBuilder();

    // The summary uses short keys: ct is the call type ordinal and bl is the battery limit.
    builder.addInt("ct", getCallType().ordinal()).addBoolean("mute", isMuted()).addInt("bl", getBatteryLimit());

    long dur = 0L;
    String msisdn = "";

    if (getCallType() == CallType.MO_CALL) {
      dur = getMoDuration();
      msisdn = getMoNumber();
    } else {
      dur = getMtDuration();
      // MT numbers are joined into one string, e.g. {"111","222"} becomes "111|222".
      msisdn = TextUtils.join("|", getMtNumbers());
    }

    builder.addLong("dur", dur).addString("msisdn", msisdn);

    // The fields go into a nested object named callCfg inside the caller's builder, not into the
    // caller's builder directly.
    jsonBuilder.addObject("callCfg", builder);
  }

  public void loadFromJson(JSONObject data)
  {
    try
    {
      // A null or empty object leaves every stored setting unchanged.
      if ((data == null) || (!(data.length() > 0)))
        return;
      if (data.has("core.call.gen"))
      {
        // An input ordinal outside the enum range throws here; the outer catch logs it, and the
        // keys after this one are not applied.
        setCallType(CallType.values()[data.optInt("core.call.gen", defaultTypeOrdinal)]);
      }

      if (data.has("core.call.mo.dur"))
      {
        setMoDuration(data.optLong("core.call.mo.dur", 0L));
      }

      if (data.has("core.call.mo.num"))
      {
        setMoNumber(data.optString("core.call.mo.num", ""));
      }

      if (data.has("core.call.mt.dur"))
      {
        setMtDuration(data.optLong("core.call.mt.dur", 0L));
      }

      if (data.has("core.call.mt.num"))
      {
        try
        {
          Object raw = data.opt("core.call.mt.num");
          // The number list may arrive as a JSONArray, which is the form toJson writes; each
          // element is read as a string.
          if (raw instanceof JSONArray)
          {
            JSONArray arr = (JSONArray) raw;
            String[] numbers = new String[arr.length()];
            for (int i = 0; i < arr.length(); i++)
              numbers[i] = arr.optString(i, "");
            setMtNumbers(numbers);
          }
          else
          {
            // Any other value is cast to String[]; when that cast fails, the catch stores
            // noNumbers instead.
            setMtNumbers((String[])raw);
          }
        }
        catch (Exception e)
        {
          setMtNumbers(noNumbers);
        }

      }

      if (data.has("core.call.mute"))
      {
        // Mute is read as an integer flag, 1 for muted and any other value for not muted, matching
        // what toJson writes.
        setMuted(data.optInt("core.call.mute") == 1);
      }

      if (data.has("core.call.battlimit"))
      {
        setBatteryLimit(data.optInt("core.call.battlimit", -1));
      }
    }
    catch (Exception e)
    {
      Monitor.logError(e);
    }
  }

  JSONObject toJson()
  {
    JSONObject json = new JSONObject();
    try
    {
      json.put("core.call.gen", getCallType().ordinal());
      json.put("core.call.mo.dur", getMoDuration());
      json.put("core.call.mo.num", getMoNumber());
      json.put("core.call.mt.dur", getMtDuration());
      // The array is wrapped as a JSONArray so that loadFromJson takes its JSONArray branch when
      // the data is read back.
      json.put("core.call.mt.num", new JSONArray(Arrays.asList(getMtNumbers())));
      json.put("core.call.mute", isMuted() ? 1 : 0);
      json.put("core.call.battlimit", getBatteryLimit());
    }
    catch (Exception e)
    {
      Monitor.logError(e);
    }
    return json;
  }
}
