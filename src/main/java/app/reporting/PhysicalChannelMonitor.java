/*
 * Relays physical channel configuration changes to PhysicalChannelListener observers. onStart
 * registers a TelephonyCallback only if the proxy reports carrier privileges, and onStop
 * unregisters it. Each change is converted to PhysicalChannelInfo entries and delivered to every
 * listener together with the call state.
 */
package app.reporting;

import android.telephony.PhysicalChannelConfig;
import android.telephony.TelephonyCallback;

import kotlin.collections.CollectionsKt;
import app.signal.PhysicalChannelInfo;
import platform.services.TelephonyProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PhysicalChannelMonitor extends ObservableMonitor {
    private final TelephonyProxy telephonyManager;
    private final ChannelConfigCallback callback;

    public PhysicalChannelMonitor(TelephonyProxy telephonyManager) {
        super();
        this.telephonyManager = telephonyManager;
        this.callback = new ChannelConfigCallback();
    }
    private final void registerCallback() {

        // The callback is registered only when hasCarrierPrivileges is true. Otherwise no channel
        // configs arrive.
        if (this.telephonyManager.hasCarrierPrivileges()) {
            this.telephonyManager.registerTelephonyCallback((TelephonyCallback)this.callback);
        }
    }

    @Override
    public void onStart() {
        this.registerCallback();
    }

    @Override
    public void onStop() {
        // Unregisters without checking privileges, so it also runs when onStart skipped
        // registration.
        this.telephonyManager.unregisterTelephonyCallback((TelephonyCallback)this.callback);
    }

    public final void dispatchChannelConfigs(List channelConfigs) {
        // collectionSizeOrDefault presizes the list to the incoming collection's size, or to 10
        // when the argument is not a Collection.
        ArrayList channelInfos = new ArrayList(CollectionsKt.collectionSizeOrDefault(channelConfigs, 10));

        for (PhysicalChannelConfig config : (List<PhysicalChannelConfig>)channelConfigs) {
            PhysicalChannelInfo.Companion companion = PhysicalChannelInfo.Companion;
            channelInfos.add(companion.fromConfig(config));
        }

        // The call state is queried once for each listener rather than once per dispatch, and
        // every listener receives the same converted list.
        Iterator it = this.getListeners().iterator();

        while(it.hasNext()) {

            ((PhysicalChannelListener) it.next()).onChannelConfigs(channelInfos, telephonyManager.getCallState());
        }
    }

    /**
     * Registered through the proxy; onPhysicalChannelConfigChanged passes the raw configs straight
     * to dispatchChannelConfigs without posting to a scheduler.
     */
    public final class ChannelConfigCallback extends TelephonyCallback implements TelephonyCallback.PhysicalChannelConfigListener {
        @Override
        public void onPhysicalChannelConfigChanged(List channelConfigs) {
            PhysicalChannelMonitor.this.dispatchChannelConfigs(channelConfigs);
        }
    }
}
