/*
 * Mutable byte counters plus one flag, filled by WidgetUpdater and shown by the widgets.
 */
package com.tm.widget;

public class TrafficSnapshot {
    long wifiDown;
    long wifiUp;
    long wifiTotal;
    long mobileDown;
    long mobileUp;
    long mobileTotal;
    boolean mobileConnected;
}
