/*
 * Holds one mobile operator record: its type, the mobile country and network codes (mcc, mnc), an
 * operator code string, a name and a country code. It is built either by chained setters or by
 * fromJson, and toJson writes the same six keys back. setOperatorCode splits the code into mcc and
 * mnc, while getOperatorCode and getPlmn rebuild strings from those numbers. equals and hashCode
 * compare the type and the three strings but not the numbers.
 */
package app.clientip;

import app.eventengine.Monitor;

import com.lanberio.util.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkOperator {

    /**
     * The codes are what toJson writes and fromJson reads under the key "type".
     */
    public enum Type {
        UNKNOWN(-1),
        SIM(0),
        NETWORK(1);

        private final int code;

        private Type(int code) {
            this.code = code;
        }

        public int getCode() { return this.code; }

        /**
         * Any value other than 0 or 1, including the default -1, maps to UNKNOWN.
         */
        public static Type fromCode(int val) {
            if( val == 0 ) {
                return SIM;
            }
            if( val == 1 ) {
                return NETWORK;
            }
            return UNKNOWN;
        }
    }

    /**
     * Both numbers are -1 until set, and isValid requires mcc above 0 and mnc at least 0.
     */
    private int mcc;        // mobile country code
    private int mnc;        // mobile network code
    private String operatorCode;
    private String operatorName;

    private String countryCode;

    private Type type;


    /**
     * The strings start empty rather than null, so equals and hashCode can call methods on them
     * straight after construction.
     */
    public NetworkOperator(Type type) {
        super();
        this.mcc = -1;
        this.mnc = -1;
        this.operatorCode = "";
        this.operatorName = "";
        this.countryCode = "";

        this.type = type;
    }

    public static NetworkOperator fromJson(String jsonString) {
        NetworkOperator netOp = new NetworkOperator(Type.UNKNOWN);
        // Null or empty input returns the default UNKNOWN record.
        if (jsonString != null && jsonString.length() > 0) {
            try {
                // Malformed JSON is logged, and the record keeps all its defaults. Each missing
                // key falls back to -1 or "".
                JSONObject jo = new JSONObject(jsonString);
                netOp.type = Type.fromCode(jo.optInt("type", -1));
                netOp.mcc = jo.optInt("mcc", -1);
                netOp.mnc = jo.optInt("mnc", -1);
                netOp.operatorCode = jo.optString("op", "");
                netOp.operatorName = jo.optString("opName", "");
                netOp.countryCode = jo.optString("cc", "");
            }
            catch(JSONException ex) {
                Monitor.logError(ex);
            }
        }
        return netOp;
    }

    private void parseOperatorCode(String opCode) {
        try {
            // Codes shorter than 4 characters leave mcc and mnc as they were. For example, "26201"
            // gives mcc 262 and mnc 1. With "262ab", mcc is set to 262 before the mnc parse throws
            // and is logged.
            if( opCode.length() >= 4 ) {
                this.mcc = Integer.parseInt(opCode.substring(0, 3));
                this.mnc = Integer.parseInt(opCode.substring(3));
            }
        }
        catch(Exception ex) {
            Log2.logClassException(NetworkOperator.class, ex);
        }
    }


    public String getCountryCode() {
        return this.countryCode;
    }
    public int getMcc() {
        return this.mcc;
    }
    public int getMnc() {
        return this.mnc;
    }

    /**
     * Rebuilds from the numbers without padding, e.g. mcc 262 and mnc 1 give "2621", unless the
     * stored code already holds the same mcc and mnc. Compare getPlmn.
     */
    public String getOperatorCode() {
        // Writes the rebuilt code back into the field, so later calls to equals and hashCode see
        // it. For example, after setOperatorCode("26201") the stored code matches 262 and 1 and is
        // kept as "26201".
        if( this.mcc > 0 && this.mnc >= 0 && !this.storedCodeMatches() ) {
            this.operatorCode = String.valueOf(this.mcc) + String.valueOf(this.mnc);
        }
        return this.operatorCode;
    }

    private boolean storedCodeMatches() {
        try {
            // The part after the first three characters is parsed as an int, so leading zeros do
            // not count: "26201" matches mnc 1.
            return this.operatorCode.length() >= 4
                    && Integer.parseInt(this.operatorCode.substring(0, 3)) == this.mcc
                    && Integer.parseInt(this.operatorCode.substring(3)) == this.mnc;
        }
        catch(NumberFormatException ex) {
            return false;
        }
    }

    @Override
    public boolean equals(Object obj) {
        NetworkOperator opObj = null;
        if(obj instanceof NetworkOperator) {
            opObj = (NetworkOperator)obj;
        }
        // Only the argument's validity is checked, and mcc and mnc are not compared directly.
        return opObj != null
                && opObj.isValid()
                && opObj.type.equals(this.type)
                && opObj.operatorCode.equals(this.operatorCode)
                && opObj.operatorName.equals(this.operatorName)
                && opObj.countryCode.equals(this.countryCode);
    }

    public String getOperatorName() {
        return this.operatorName;
    }
    public String getPlmn() {
        if( this.mcc > 0 && this.mnc >= 0 ) {
            String plmn = String.valueOf(this.mcc);
            // An mnc below 10 gets one leading zero: 262 with mnc 1 gives "26201", and mnc 10
            // gives "26210".
            if(this.mnc < 10) {
                plmn = plmn + "0" + this.mnc;
            }
            else {
                plmn = plmn + String.valueOf(this.mnc);
            }
            return plmn;
        }
        // An invalid record yields an empty PLMN.
        return "";
    }

    public boolean isValid() {
        return this.mcc > 0 && this.mnc >= 0;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, so equal records hash the same.
        int x = 2 + this.operatorCode.hashCode();
        int y = 3 * x + this.operatorName.hashCode();
        int z = 5 * y + this.countryCode.hashCode();
        return 7 * z + this.type.hashCode();
    }

    public NetworkOperator setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public NetworkOperator setMcc(int mcc) {
        this.mcc = mcc;
        return this;
    }

    public NetworkOperator setMnc(int mnc) {
        this.mnc = mnc;
        return this;
    }

    public NetworkOperator setOperatorCode(String opCode) {
        // Null is ignored. A non-null code replaces the stored one and is parsed again into mcc
        // and mnc.
        if(opCode != null) {
            this.operatorCode = opCode;
            this.parseOperatorCode(opCode);
        }
        return this;
    }

    public NetworkOperator setOperatorName(String opName) {
        if(opName != null) {
            this.operatorName = opName;
        }
        return this;
    }
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", this.type.getCode());
            jo.put("mcc", this.getMcc());
            jo.put("mnc", this.getMnc());
            // Goes through getOperatorCode, so the stored code may be rebuilt from mcc and mnc
            // before it is written.
            jo.put("op", this.getOperatorCode());
            jo.put("opName", this.operatorName);
            jo.put("cc", this.countryCode);
        }
        catch(JSONException ex) {
            Monitor.logError(ex);
        }
        return jo;
    }
}
