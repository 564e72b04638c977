/*
 * Tracks cellular signal strength for the app. enableListener registers an inner
 * PhoneStateListener with the TelephonyManager from the app context and records the current
 * network type. Each reading is reduced to a raw value by ToolsApi, converted to dBm according to
 * that stored type, logged, and passed to one static callback. The network type is only refreshed
 * in enableListener, so a network change while registered keeps the old type. The callback field
 * is static, so every meter instance reports to the same receiver.
 */
package com.tm.signal;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.tm.monitoring.TMCoreMediator;
import com.tm.util.LOG;
import com.tm.util.ToolsApi;

public class SignalStrengthMeter {
	private static final String	TAG	= "RO.SignalStrengthMeter";

	public interface OnVariableChangeListener {
		void onVariableChange(int dbm, int signal_strength, String networkType);
	}

	protected int				mSignalStrength;
	protected Listener			mListener;
    protected int               nNetworkType = 0;

    /**
     * Shared by all instances; null means readings are only logged, and the most recent setter
     * replaces any earlier receiver.
     */
    private static OnVariableChangeListener mOnVariableChangeListener;

	/***
	 * Convert signal strength to dBm
	 * 
	 * @param signalStrength
	 *            : signal strength in arbitrary units
	 * @param networkType
	 *            : network
	 */
    public static void signalStrengthChanged(int signalStrength, int networkType) {
        // Stays 0 for types with no conversion (UNKNOWN, IDEN, LTE, 14) and for the default case;
        // CDMA, EVDO and 1xRTT pass the raw value through unchanged.
        int _signalStrength = 0;
        String strNetworkType = null;
        // Translate signal strength to db
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                strNetworkType = "UNKNOWN";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                _signalStrength = getGSMSignalStrengthDbm(signalStrength);
                strNetworkType = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                _signalStrength = getGSMSignalStrengthDbm(signalStrength);
                strNetworkType = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                _signalStrength = getGSMSignalStrengthDbm(signalStrength);
                strNetworkType = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                strNetworkType = "UNKNOWN";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                _signalStrength = getGSMSignalStrengthDbm(signalStrength);
                strNetworkType = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                _signalStrength = getGSMSignalStrengthDbm(signalStrength);
                strNetworkType = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                _signalStrength = getGSMSignalStrengthDbm(signalStrength);
                strNetworkType = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                _signalStrength = signalStrength;
                strNetworkType = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                _signalStrength = signalStrength;
                strNetworkType = "EVDO";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                _signalStrength = signalStrength;
                strNetworkType = "EVDO";
                break;
            // Cases 12 and 13 use literal values, with the matching constant names noted beside
            // them.
            case 12: //TelephonyManager.NETWORK_TYPE_EVDO_B:
                _signalStrength = signalStrength;
                strNetworkType = "EVDO";
                break;
            case 13: //TelephonyManager.NETWORK_TYPE_LTE:
                strNetworkType = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                _signalStrength = signalStrength;
                strNetworkType = "CDMA";
                break;
            case 14:
                strNetworkType = "UNKNOWN";
                break;
            // strNetworkType stays null here, so nothing is logged and the callback receives a
            // null network type with a dBm value of 0.
            default:
                _signalStrength = 0;
                break;
        }

        // unlisted network types are not logged
        if (strNetworkType != null) {
            LOG.dd(TAG, strNetworkType + ": " + _signalStrength + " plain:" + signalStrength);
        }
        // Invoked even when no conversion applied, so receivers must handle a dBm of 0 and a null
        // type.
        if (mOnVariableChangeListener!=null) {
            mOnVariableChangeListener.onVariableChange(_signalStrength, signalStrength,strNetworkType);
        }
    }

	/**
	 * Get signal strength of GSM networks
	 * 
	 * @param signalStrength
	 *            : signal strength in arbitrary units
	 * @return signal strength in dBm
	 */
	private static int getGSMSignalStrengthDbm(int signalStrength) {
		// Linear mapping of 2 dB per unit from -113 dBm; for example, 15 gives -113 + 30 = -83 dBm
		// and 31 gives -51 dBm.
		return (-113 + 2 * signalStrength);
	}
	
	/**
	 * Get signal strength of UMTS networks
	 *
	 * @param signalStrength
	 *            : signal strength in arbitrary units
	 * @return signal strength in dBm
	 */
	private static int getUMTSSignalStrengthDbm(int signalStrength) {
		// One dB per unit from -116 dBm; for example, 20 gives -96 dBm.
		return (-116 + signalStrength);
	}	

	public SignalStrengthMeter() {
		// -1 marks that no reading has been received yet.
		mSignalStrength = -1;
        nNetworkType = 0;
		mListener = new Listener();
	}

	/**
	 * Enable listener. Start monitor signal strength by registering
	 * PhoneStateListener.
	 */
	public void enableListener() {
		final TelephonyManager Tel = (TelephonyManager) TMCoreMediator.getAppContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		// register the listener
		Tel.listen(mListener,	PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		LOG.dd(TAG, "Registered Signal Strength Listener ");
        // Read after registration, so a reading delivered before this line is converted with the
        // previous type, which is 0 (UNKNOWN) on the first enable.
        nNetworkType = Tel.getNetworkType();
	}

	/**
	 * Disable listener. Stop monitor signal strength by removing
	 * PhoneStateListener.
	 */
	public void disableListener() {
		final TelephonyManager Tel = (TelephonyManager) TMCoreMediator.getAppContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		// Unregister the listener
		Tel.listen(mListener,	PhoneStateListener.LISTEN_NONE);
		
		LOG.dd(TAG, "Deregistered Signal Strength Listener ");
	}

	private class Listener extends PhoneStateListener {
		
		public Listener() {
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength _signalStrength) {
            // The raw value depends on the stored network type, and the same stored type selects
            // the dBm conversion, so both steps agree even if the real network has changed.
            mSignalStrength = ToolsApi.getSignalStrength(_signalStrength, nNetworkType);
            signalStrengthChanged(mSignalStrength,nNetworkType);

		}
	};

    public static void setOnVariableChangeListener(
            OnVariableChangeListener onVariableChangeListener) {
            // Pass null to stop forwarding; the change applies to every meter instance.
            mOnVariableChangeListener = onVariableChangeListener;
    }


}
