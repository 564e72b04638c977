/*
 * Mixed helpers for reading a text asset, posting work to the main thread, checking monitor state,
 * and exporting text or a file through an Android share chooser. shareExport fills a send intent
 * from a ShareContent and writes the attachment into the cache directory under
 * ShareContent.fileName, using writeTextToCache or copyFileToCache. It then points EXTRA_STREAM at
 * a CachedFileProvider content URI built from that same name.
 */
package com.lanberio.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tm.util.settings.CachedFileProvider;
import app.prefs.EulaPrefs;
import app.eventengine.Monitor;
import app.eventengine.MonitorApi;
import app.clientip.OemAppOptimizer;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;

/**
 * Универсальный класс
 */

public abstract class FileUtils {

    public static CharSequence readAssetFile(AssetManager asset, String filename) {

        BufferedReader bufferedReader = null;
        StringBuilder text = new StringBuilder();

        try {

            bufferedReader = new BufferedReader(
                    new InputStreamReader(asset.open(filename)));

            String line;
            // Every line, the last included, gets a trailing newline, since readLine strips line
            // endings.
            while ((line = bufferedReader.readLine()) != null) {
                text.append(line)
                        .append('\n');
            }

            Log2.logInfo("Utils", text.toString());

        } catch (Exception e) {
            Log2.logWarning("Utils", "readFile: " + e.toString());
            // Any failure, such as a missing asset, yields an empty string rather than an
            // exception, and the reader is still closed by finally.
            return "";
        } finally {
            closeQuietly(bufferedReader);
        }

        return text;
    }

    /**
     * Swallows close errors so cleanup never replaces the method's result; a null argument is
     * allowed.
     */
    private static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final IOException ioe) {
            // ignore
        }
    }

    public static class ShareContent {
        /**
         * Email message subject
         */
        public String subject = "";

        /**
         * The text for sharing
         */
        public String text = "";

        /**
         * File name.
         */
        public String fileName = "";

        /**
         * Optional verbose log (the content of it is copied to {@link #fileName} file in cache).
         */
        public String content = "";

        /**
         * File with the content to share.
         * <p>
         * <b>WARNING</b>: This file will be copied to the cached dir.
         **/
        public File file = null;

        /**
         * True when text content or a file is present and fileName is non-empty. content defaults
         * to an empty string, not null, so a non-empty fileName alone is enough.
         */
        static boolean hasAttachment(ShareContent shareContent) {
            return shareContent.hasValidContent();
        }

        private boolean hasValidContent() {
            return (content != null || file != null) &&
                    (fileName != null && fileName.length() > 0);
        }
    }

    private static void copyFileToCache(Context context, String filename, File srcFile)
            throws IOException {
        // createNewFile leaves an existing file in place, and FileOutputStream then truncates it,
        // so an earlier export with the same name is replaced.
        String cacheFile = context.getCacheDir() + File.separator + filename;
        File dstFile = new File(cacheFile);
        dstFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(dstFile);
        FileInputStream fis = new FileInputStream(srcFile);
        byte[] buffer = new byte[4096];
        try {
            int count = 0;
            // Copies in 4096-byte chunks until read returns -1. A read or write failure is logged,
            // not thrown, and the output is still flushed and closed.
            while ((count = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            fos.flush();
            fos.close();
        }
    }

    private static void writeTextToCache(Context context, String filename, String text)
            throws IOException {
        String cacheFile = context.getCacheDir() + File.separator + filename;
        File cacheFd = new File(cacheFile);
        cacheFd.createNewFile();
        FileOutputStream fou = new FileOutputStream(cacheFd);
        // The text is written as UTF-8, and println adds a line separator after it.
        OutputStreamWriter osw = new OutputStreamWriter(fou, "UTF8");
        PrintWriter pw = new PrintWriter(osw);
        pw.println(text);
        pw.flush();
        pw.close();
    }

    public static boolean isSamsungSmartManagerRunning() {
        return isManagerRunning(OemAppOptimizer.Vendor.SAMSUNG_SMART_MANAGER);
    }

    private static boolean isManagerRunning(OemAppOptimizer.Vendor manager) {
        MonitorApi monitor = MonitorApi.getCurrent();
        if (monitor == null) {
            return false;
        }
        if (!monitor.canRun()) {
            return false;
        }

        List<OemAppOptimizer.AppEntry> appList = monitor.getConnectionList();
        // Returns false early for an empty list; otherwise it returns true as soon as any entry's
        // vendor matches.
        if (appList.isEmpty()) {
            return false;
        }
        for (OemAppOptimizer.AppEntry appInfo : appList) {
            if (appInfo.getVendor() == manager) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSpecialAccess() {
        // True when either the service state check or EULA acceptance holds.
        return ServiceState2.isServiceStateOn() || EulaPrefs.isEulaAccepted();

    }

    /**
     * Executes the given Runnable on Main thread
     * @param runnable The operation to execute
     */
    public static void runOnMainThread(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting always queues the task, even on the main thread, so it runs later rather than
        // within this call.
        handler.post(runnable);
    }

    /**
     * Shares a file through attachments (e.g. through Email intent).
     */
    public static void shareExport(ShareContent shareContent) {
        if (shareContent == null) {
            return;
        }
        try {
            final Context context = Monitor
                    .getContext();

            Intent intent = new Intent(Intent.ACTION_SEND);
            // Common email message rendering type.
            intent.setType("plain/text");
            String emailSubject = shareContent.subject;
            if (emailSubject == null) {
                emailSubject = ""; // to avoid "null" in the title bar
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);

            String text = shareContent.text;
            if (text == null) {
                text = "";
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);

            // Attach file.
            if (ShareContent.hasAttachment(shareContent)) {
                // Empty content writes nothing. When both content and a file are set, the file
                // copy runs second into the same cache name and replaces the text.
                if (shareContent.content != null && shareContent.content.length() > 0) {
                    writeTextToCache(context, shareContent.fileName, shareContent.content);
                }
                if (shareContent.file != null) {
                    copyFileToCache(context, shareContent.fileName, shareContent.file);
                }
                // The URI uses the same fileName as the cache file written above.
                Uri uri = Uri.parse("content://" + CachedFileProvider.getAuthority() + "/" + shareContent.fileName);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }

            Intent chooserIntent = Intent.createChooser(intent, "Export:");
            // Lets the chooser start even when the context is not an Activity.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooserIntent);

        } catch (Exception e) {
            // Any failure, including cache write errors, is logged, and the share is dropped
            // without telling the caller.
            Log.e("Utils", "Failed to share export", e);
            Monitor.logError(e);
        }
    }
}
