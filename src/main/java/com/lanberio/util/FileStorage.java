package com.lanberio.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import app.eventengine.Monitor;
import app.upload.UploadEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Static entry points that delegate to one FileStorageImpl held in impl.
 */
public abstract class FileStorage {
    static FileStorageImpl impl = new FileStorageImpl();

    public static void writeBytes(byte[] byteArray, String fileName) {
        impl.writeBytes(byteArray, fileName);
    }

    public static HashMap parseEntries(byte[] data) {
        return impl.parseEntries(data);
    }

    public static void deleteFile(Context context, String fileName) {
        impl.deleteFile(context, fileName);
    }

    public static byte[] encodeEntry(byte[] key, byte[] value) {
        return impl.encodeEntry(key, value);
    }

    public static boolean isEmpty(String fileName) {
        return impl.isEmpty(fileName);
    }

    public static byte[] readStream(InputStream stream) {
        return impl.readStream(stream);
    }

    public static byte[] readAndDeleteDefault(String fileName) {
        return impl.readAndDeleteDefault(fileName);
    }

    public static byte[] readAsset(Context context, String assetName) {
        // A missing asset surfaces as the IOException from AssetManager.open, rethrown unchecked.
        InputStream stream = impl.openAsset(context, assetName);
        return readStream(stream);
    }

    public static byte[] readFileBytes(Context context, String fileName) {
        return impl.readFileBytes(context, fileName);
    }

    public static byte[] readFileBytesDefault(String fileName) {
        return impl.readFileBytesDefault(fileName);
    }

    public static void writeFileBytes(Context context, byte[] bytes, String fileName, int permissions) {
        impl.writeFileBytes(context, bytes, fileName, permissions);
    }

    public static void writeFileBytesDefault(byte[] bytes, String fileName, int permissions) {
        impl.writeFileBytesDefault(bytes, fileName, permissions);
    }

    static class FileStorageImpl {
        public void writeBytes(byte[] buffer, String fileName) {
            // Appends, so each call adds one newline-terminated record, the line format
            // parseEntries reads.
            writeFileBytesDefault(buffer, fileName, Context.MODE_APPEND);
        }

        public HashMap parseEntries(byte[] data) {
            // Entries are separated by new line characters
            int length = data.length;
            int lastPos = 0;
            // Parsing stops when no newline is found at an offset above zero, so bytes after the
            // last newline are ignored and a leading newline yields no entries.
            int newLinePos = ByteUtils.indexOf(data, 0, (byte) '\n');
            ArrayList list = new ArrayList();
            while (newLinePos > 0) { // Ensure we encountered a new line
                if (lastPos >= length) {
                    break; // Stop at the end of the buffer
                }

                int entryLength = newLinePos - lastPos;
                byte[] buffer = new byte[entryLength];
                System.arraycopy(data, lastPos, buffer, 0, entryLength);
                try {
                    // A line that fails to decode is logged and skipped, and the finally block still
                    // advances to the next line.
                    byte[] decodedBytes = UploadEncoder.decode(Base64.decode(buffer, Base64.NO_WRAP));
                    list.add(decodedBytes);
                } catch (Exception e) {
                    Monitor.logError(e);
                } finally {
                    lastPos = newLinePos + 1; // Skip newline character
                    newLinePos = ByteUtils.indexOf(data, lastPos, (byte) '\n');
                }
            }

            // Returns null rather than an empty map when no line decoded.
            if (list.isEmpty()) {
                // No entries were decoded
                return null;
            }

            Iterator it = list.iterator();
            HashMap mapField = new HashMap();
            while (it.hasNext()) {
                byte[] segment = (byte[]) it.next();
                // Each entry is "name;value"
                lastPos = ByteUtils.indexOf(segment, 0, (byte) ';');
                // Entries without ';' or with an empty name are skipped; the name is split at the
                // first ';'.
                if (lastPos <= 0) {
                    continue;
                }

                if (lastPos + 1 >= segment.length) {
                    continue; // No value after the separator
                }

                String name = new String(segment, 0, lastPos);
                int valueLength = segment.length - lastPos - 1;

                // Values of repeated names are appended in file order into one stream.
                ByteArrayOutputStream stream = (ByteArrayOutputStream) mapField.get(name);

                if (stream == null) {
                    stream = new ByteArrayOutputStream();
                    mapField.put(name, stream);
                }

                try {
                    // Append the value after the separator to the stream for this name
                    stream.write(segment, lastPos + 1, valueLength);
                } catch (Exception e2) {
                    Monitor.logError(e2);
                } finally {
                    // Closing a ByteArrayOutputStream has no effect, so later values for the same
                    // name can still be written.
                    HashUtil.closeQuietly(stream);
                }
            }

            return mapField;
        }

        public void deleteFile(Context context, String fileName) {
            context.deleteFile(fileName);
        }

        /**
         * Builds "key;value" before encoding: a 3-byte key and 5-byte value give a 9-byte buffer
         * with ';' at index 3. The key must not contain ';', since parsing splits at the first
         * one.
         */
        public byte[] encodeEntry(byte[] data0, byte[] data1) {
            byte[] buffer = new byte[data0.length + data1.length + 1];
            System.arraycopy(data0, 0, buffer, 0, data0.length);

            int pos = data0.length;
            buffer[pos] = (byte) ';';
            System.arraycopy(data1, 0, buffer, pos + 1, data1.length);
            try {
                byte[] buffEncoded = UploadEncoder.encode(buffer);
                return Base64.encode(buffEncoded, Base64.NO_WRAP);
            } catch (Exception e) {
                Monitor.logError(e);
            }

            // Null signals an encoding failure, which has already been logged.
            return null;
        }

        public boolean isFileEmpty(Context context, String fileName) {
            byte[] buffer = readFileBytes(context, fileName);
            // A missing or unreadable file also counts as empty.
            return buffer == null || buffer.length == 0;
        }

        public boolean isEmpty(String fileName) {
            return isFileEmpty(Monitor.getContext(), fileName);
        }

        public byte[] readStream(InputStream inputStream) {
            if (inputStream == null) {
                return null;
            }
            ByteArrayOutputStream byteArrayOstream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            try {
                // Reads in 1024-byte chunks until read returns no more data; the input stream is
                // closed on every path.
                for (int bytesRead = inputStream.read(buffer); bytesRead > 0; bytesRead = inputStream.read(buffer)) {
                    byteArrayOstream.write(buffer, 0, bytesRead);
                }
                byteArrayOstream.flush();

                return byteArrayOstream.toByteArray();
            } catch (IOException unused) {
                // Fall through and return null
            } finally {
                HashUtil.closeQuietly(inputStream);
                HashUtil.closeQuietly(byteArrayOstream);
            }

            return null;
        }

        public byte[] readAndDelete(Context context, String fileName) {
            byte[] contents = readFileBytes(context, fileName);
            deleteFile(context, fileName);
            return contents;
        }

        public byte[] readAndDeleteDefault(String fileName) {
            return readAndDelete(Monitor.getContext(), fileName);
        }

        public InputStream openAsset(Context context, String fileName) {
            try {
                AssetManager assets = context.getAssets();
                return assets.open(fileName);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        public byte[] readFileBytes(Context context, String fileName) {
            try {
                File fileInput = context.getFileStreamPath(fileName);
                // Returns null when the file does not exist or any error occurs.
                if (fileInput.exists()) {
                    InputStream inputStream = context.openFileInput(fileName);
                    return readStream(inputStream);
                }
            } catch (Exception e) {
                Monitor.logError(e);
            }
            return null;
        }

        public byte[] readFileBytesDefault(String fileName) {
            return readFileBytes(Monitor.getContext(), fileName);
        }

        /**
         * Synchronized on the shared impl so concurrent writes do not interleave; errors are
         * logged, never thrown.
         */
        public synchronized void writeFileBytes(Context context, byte[] byteArray, String fileName, int permissions) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = context.openFileOutput(fileName, permissions);
                fileOutputStream.write(byteArray);
                // Each write ends with a newline, which parseEntries uses as the record separator.
                fileOutputStream.write('\n');
                fileOutputStream.flush();
            } catch (Exception e) {
                Monitor.logError(e);
            } finally {
                HashUtil.closeQuietly(fileOutputStream);
            }
        }

        public void writeFileBytesDefault(byte[] byteArray, String fileName, int permissions) {
            writeFileBytes(Monitor.getContext(), byteArray, fileName, permissions);
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
