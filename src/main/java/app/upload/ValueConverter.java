package app.upload;

import android.net.NetworkInfo;

import app.json2.JsonBuilder;
import cell.AreaCellIdentity;
import cell.CellIdentityInfo;
import cell.SystemCellIdentity;

/**
 * Turns values of the platform and of the SDK into the text and sections that the uploaded
 * reports carry.
 */
public final class ValueConverter {
    private ValueConverter() {
    }

    /**
     * A text value made safe for the key{value} report text: null gives "", and the braces that
     * delimit values and the '#' that separates list items are dropped.
     */
    public static String convert(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c != '{' && c != '}' && c != '#') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A network's kind and state: type and subtype (codes and names), detailed state, and whether
     * it is connected, available and roaming. No network gives an empty section.
     */
    @SuppressWarnings("deprecation")
    public static JsonBuilder convertNetworkInfo(NetworkInfo info) {
        JsonBuilder json = new JsonBuilder();
        if (info == null) {
            return json;
        }
        NetworkInfo.DetailedState state = info.getDetailedState();
        return json.putInt("t", info.getType())
                .putString("tN", convert(info.getTypeName()))
                .putInt("st", info.getSubtype())
                .putString("stN", convert(info.getSubtypeName()))
                .putInt("ds", state != null ? state.ordinal() : -1)
                .putBoolean("con", info.isConnected())
                .putBoolean("av", info.isAvailable())
                .putBoolean("roa", info.isRoaming());
    }

    /**
     * The serving cell of a subscription as a "cell" section: operator (PLMN), cell id, signal
     * level and, by kind of cell, the area code or the CDMA system and network ids. No cell gives
     * an empty builder, so nothing is merged.
     */
    public static JsonBuilder convertTestResult(CellIdentityInfo cell) {
        JsonBuilder json = new JsonBuilder();
        if (cell == null) {
            return json;
        }
        JsonBuilder section = new JsonBuilder()
                .putString("plmn", convert(cell.getOperator().getPlmn()))
                .putLong("cid", cell.getCellId())
                .putInt("lvl", cell.getLevel());
        if (cell instanceof AreaCellIdentity) {
            section.putInt("lac", ((AreaCellIdentity) cell).getAreaCode());
        } else if (cell instanceof SystemCellIdentity) {
            section.putInt("sid", ((SystemCellIdentity) cell).getSystemId())
                    .putInt("nid", ((SystemCellIdentity) cell).getNetworkId());
        }
        return json.putObject("cell", section);
    }
}
