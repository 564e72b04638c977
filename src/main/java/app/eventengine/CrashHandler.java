/*
 * Acts as an uncaught-exception handler that turns a crashing throwable into one text record of
 * key{value} fields and hands it to Monitor.instance.writeTag under the tag "Exception_UC". The
 * record holds device and network values from Monitor, configuration fields when a configuration
 * exists, clock readings, and the throwable's class name, message and gzipped stack trace, each
 * Base64-encoded. Afterwards the throwable goes on to the handler given to the constructor, so the
 * usual crash handling still runs.
 */
package app.eventengine;

import android.util.Base64;

import app.config2.TmConfiguration;
import app.device2.DeviceInfo;
import com.lanberio.util.HashUtil;
import app.time.DateFormatter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Handler that was in place before this one; when null, the exception stops here once the
     * record is written.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    CrashHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.previousHandler = uncaughtExceptionHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A null throwable produces no record and is not forwarded.
        if (throwable != null) {
            // Any exception while building or writing the record is swallowed so that forwarding
            // to the previous handler below still happens.
            try {
                String name = throwable.getClass().getName();
                // The Base64 alphabet has no braces or line breaks, so name, message and trace
                // cannot break the record's delimiters.
                String encodedName = name.length() > 0 ? Base64.encodeToString(name.getBytes(), Base64.NO_WRAP) : "";
                String message = throwable.getMessage();
                // A null or empty message leaves the msg field empty rather than encoding
                // anything.
                String encodedMessage = (message == null || message.length() <= 0) ? "" : Base64.encodeToString(message.getBytes(), Base64.NO_WRAP);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The full trace, including causes, is rendered into memory so it can be
                // compressed as a whole.
                throwable.printStackTrace(new PrintStream(byteArrayOutputStream, true));
                // An empty trace gives null here, and a null result from compression is treated
                // the same, leaving the trace field empty.
                byte[] gzippedTrace = byteArrayOutputStream.size() > 0 ? HashUtil.gzipCompress(byteArrayOutputStream.toByteArray()) : null;
                String encodedTrace = gzippedTrace != null ? Base64.encodeToString(gzippedTrace, Base64.NO_WRAP) : "";
                StringBuilder sb = new StringBuilder();
                // Each field is a key followed by its value in braces, all nested inside one outer
                // pair; only name, message and trace are encoded, the other values are appended as
                // their string form.
                sb.append("exuc{");
                sb.append("ver{1}");
                sb.append("na{");
                sb.append(Monitor.getDeviceName());
                sb.append("}");
                sb.append("np{");
                sb.append(Monitor.getNetworkId());
                sb.append("}");
                sb.append("mfv{");
                sb.append(Monitor.getNetworkName());
                sb.append("}");
                sb.append("mfvc{");
                sb.append(Monitor.getSubscriptionId());
                sb.append("}");
                TmConfiguration config = Monitor.getConfig();
                // Without a configuration the version, library and config id fields are left out
                // entirely rather than written empty.
                if (config != null) {
                    sb.append("v{");
                    sb.append(config.getSdkVersion());
                    sb.append("}");
                    sb.append("vc{");
                    sb.append(Monitor.getDeviceState());
                    sb.append("}");
                    String libraryName = config.getLibraryName();
                    // The vn field appears only for a non-empty library name.
                    if (libraryName != null && libraryName.length() > 0) {
                        sb.append("vn{");
                        sb.append(libraryName);
                        sb.append("}");
                    }
                    sb.append("libv{");
                    sb.append(config.getSdkVersion());
                    sb.append("}");
                    sb.append("libvc{");
                    sb.append(config.getSdkBuildNumber());
                    sb.append("}");
                    sb.append("cfgid{");
                    sb.append(config.getConfigId());
                    sb.append("}");
                }
                sb.append("dt{").append(DateFormatter.formatDateTime(DeviceInfo.getCurrentTimeMillis())).append("}");
                // Integer division by 1000 truncates, so a reading of 90,999 becomes 90.
                sb.append("ut{").append(DeviceInfo.getElapsedRealtime() / 1000).append("}");
                sb.append("wt{").append(DeviceInfo.getRealtimeMillis() / 1000).append("}");
                sb.append("caut{").append(Monitor.getUptime()).append("}");
                sb.append("name{").append(encodedName).append("}");
                sb.append("msg{").append(encodedMessage).append("}");
                sb.append("trace{").append(encodedTrace).append("}");
                sb.append("}");
                Monitor.instance.writeTag("Exception_UC", sb.toString());
            } catch (Exception e) {
            }
            // Reached both after a normal write and after a swallowed failure.
            if (this.previousHandler != null) {
                this.previousHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
