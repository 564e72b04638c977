package signal;

import android.os.Handler;
import android.os.Looper;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;

import java.lang.ref.WeakReference;
import java.util.List;

import app.eventengine.Monitor;
import device.services.ServiceLocator;
import platform.services.TelephonyProxy;

/**
 * Samples the serving cell's signal strength every INTERVAL_MS while started and hands each
 * reading (dBm, with the technology's name: "lte", "umts", "gsm", "cdma", "nr", "tdscdma") to a
 * SignalCallback on the main thread. A round without a reading hands on nothing. The callback is
 * held weakly.
 */
public class SignalListener {

    public interface SignalCallback {
        void onSignalChanged(int dbm, String networkType);
    }

    static final long INTERVAL_MS = 2000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WeakReference<SignalCallback> callbackRef;
    private boolean running;

    private final Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            sample();
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public SignalListener(SignalCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    /** Takes the first sample now, then one every INTERVAL_MS; a second start does nothing. */
    public void start() {
        if (this.running) {
            return;
        }
        this.running = true;
        this.handler.post(this.sampleTask);
    }

    public void stop() {
        this.running = false;
        this.handler.removeCallbacks(this.sampleTask);
    }

    public boolean isRunning() {
        return this.running;
    }

    void sample() {
        SignalCallback callback = this.callbackRef.get();
        if (callback == null) {
            stop();
            return;
        }
        CellSignalStrength strength = readStrength();
        if (strength == null) {
            return;
        }
        int dbm = strength.getDbm();
        if (dbm == CellSignalStrength.SIGNAL_STRENGTH_NONE_OR_UNKNOWN || dbm == Integer.MAX_VALUE) {
            return;
        }
        callback.onSignalChanged(dbm, typeName(strength));
    }

    private static CellSignalStrength readStrength() {
        try {
            TelephonyProxy telephony = ServiceLocator.getTelephony();
            List<CellSignalStrength> strengths = telephony != null ? telephony.getCellSignalStrengths() : null;
            return strengths != null && !strengths.isEmpty() ? strengths.get(0) : null;
        } catch (Exception e) {
            Monitor.logError(e);
            return null;
        }
    }

    static String typeName(CellSignalStrength strength) {
        if (strength instanceof CellSignalStrengthLte) {
            return "lte";
        }
        if (strength instanceof CellSignalStrengthNr) {
            return "nr";
        }
        if (strength instanceof CellSignalStrengthWcdma) {
            return "umts";
        }
        if (strength instanceof CellSignalStrengthTdscdma) {
            return "tdscdma";
        }
        if (strength instanceof CellSignalStrengthGsm) {
            return "gsm";
        }
        if (strength instanceof CellSignalStrengthCdma) {
            return "cdma";
        }
        return "unknown";
    }
}
