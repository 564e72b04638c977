package app.reporting;

import android.net.NetworkInfo;

import java.util.List;

/**
 * Callback contract for data activity, network info changes, service state changes, and
 * subscription list updates; the last is passed as a raw List.
 */
public interface NetworkStateListener {
    void onDataActivity(int data);

    void onNetworkChanged(NetworkInfo networkInfo);

    void onServiceStateChanged(int data);

    void onSubscriptionsUpdated(List list);
}
