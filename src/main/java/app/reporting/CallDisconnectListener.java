/*
 * Callbacks for call-state changes and disconnect causes; every method also receives the telephony
 * call state at dispatch time.
 */
package app.reporting;

import android.telephony.ims.ImsReasonInfo;

public interface CallDisconnectListener {
    public void onCallDisconnectCause(int disconnectCause, int preciseDisconnectCause, int callState);
    public void onImsDisconnectCause(ImsReasonInfo imsReasonInfo, int callState);
    public void onCallState(int state, String number, int callState);
}
