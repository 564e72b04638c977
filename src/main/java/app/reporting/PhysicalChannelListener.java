/*
 * Callback for a list of physical channel entries plus the call state read when they were
 * dispatched.
 */
package app.reporting;

import java.util.List;

public interface PhysicalChannelListener {
    public void onChannelConfigs(List channelConfigs, int callState);
}
