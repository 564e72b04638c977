/*
 * Listens for network-state callbacks and, on data activity or a network change, reads the current
 * Wi-Fi connection info through WifiProxy. It reports each reading to a weakly held Listener on
 * the main thread: onSampleStored every time, and onSampleUpdated only when the RSSI differs from
 * the previous reading. Non-empty neighbor lists are forwarded to onCellsUpdated. The previous
 * RSSI is a static field shared by every instance and is reset to -1 by the constructor and by
 * register.
 */
package app.signal;

import android.content.Context;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.List;

import app.eventengine.Monitor;
import platform.services.WifiProxy;
import app.reporting.NetworkStateListener;
import device.services.ServiceLocator;
import app.wifi.WifiInfoData;
import ixnebex.work.Schedulers;

public class WeakCellListener implements NetworkStateListener {
  public interface Listener {
    void onSampleUpdated(WifiInfoData sample);
    void onSampleStored(WifiInfoData sample);
    void onCellsUpdated(List neighbors);
  }

  /**
   * -1 until the first reading, so the first reading always counts as updated unless its RSSI is
   * -1.
   */
  private static int lastValue = -1;

  /**
   * Callbacks are silently skipped once the listener has been garbage-collected.
   */
  private WeakReference listenerRef = null;
  Context context;
  final WifiProxy phoneState;

  //init the listener
  public WeakCellListener(Listener writer) {
    context = Monitor.getContext();
    phoneState = ServiceLocator.getWifi();
    listenerRef = new WeakReference(writer);
    lastValue = -1;
  }

  private void notifyListener(WeakReference previous, WifiInfoData sample, int rawData) {
    // Takes a copy before refresh overwrites lastValue, because the posted task runs later. For
    // example, with a previous -60, a new -60 is only stored, while a new -65 also triggers
    // onSampleUpdated.
    final int previousValue = lastValue;
    Schedulers.main().post(() -> {
      Listener listener = (Listener) previous.get();
      if (listener != null) {
        listener.onSampleStored(sample);
        if (previousValue != rawData) {
          listener.onSampleUpdated(sample);
        }
      }
    });
  }

  private void refresh() {
    if (phoneState == null) {
      return;
    }
    WifiInfoData info = phoneState.getConnectionInfo();
    if (info == null) {
      return;
    }
    int newValue = info.getRssi();
    notifyListener(listenerRef, info, newValue);
    // Updated after posting; the queued task already holds the old value.
    lastValue = newValue;
  }

  @Override
  public void onSubscriptionsUpdated(List neighbors) {
    // Null or empty lists are not forwarded.
    if (neighbors != null && !neighbors.isEmpty()) {
      WeakCellListener self = this;
      Schedulers.main().post(() -> {
        if (self.listenerRef.get() != null) {
          ((Listener) self.listenerRef.get()).onCellsUpdated(neighbors);
        }
      });
    }
  }

  @Override
  public void onDataActivity(int direction) {
    refresh();
  }

  @Override
  public void onNetworkChanged(NetworkInfo info) {
    refresh();
  }

  @Override
  public void onServiceStateChanged(int serviceState) {}

  public void register() {
    lastValue = -1;
    try {
      Monitor monitor = Monitor.getInstance();
      monitor.getActivation().addWifiListener(this);
    } catch (IllegalArgumentException ex) {
      Monitor.logError(ex);
    }
  }

  public void unregister() {
    Monitor monitor = Monitor.getInstance();
    monitor.getActivation().removeWifiListener(this);
  }
}
