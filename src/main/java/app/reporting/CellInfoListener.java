package app.reporting;

import java.util.List;

/**
 * Hears the cell infos (android.telephony.CellInfo) a subscription reports, with the call state.
 */
public interface CellInfoListener {
    void onCellInfoChanged(List cellInfos, int callState);
}
