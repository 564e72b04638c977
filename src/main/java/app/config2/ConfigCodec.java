/*
 * Turns Base64 config payloads into JSON objects. decodeFrame splits a four-byte header into a
 * version and feature flags, and keeps the rest as the body. decodeBody picks the decoder
 * registered for that version and gunzips its output when flag bit 0 is set. parseSafe then reads
 * the bytes as UTF-8 JSON, logging any exception and returning an empty JSONObject instead. The
 * entry points differ only in which version ids they accept: parse takes RsaSignedDecoder's alone,
 * while parseDefault and parseBytes take all three decoders' ids.
 */
package app.config2;

import android.util.Base64;

import com.lanberio.util.HashUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.List;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import kotlin.NotImplementedError;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import app.eventengine.Monitor;
import kotlin.jvm.internal.SpreadBuilder;
import kotlin.text.Charsets;

import org.json.JSONObject;

public final class ConfigCodec {

    public static final ConfigCodec instance = new ConfigCodec();
    /**
     * Maps a frame version id to its ConfigDecoder, filled once in the static block below from
     * each decoder's default pairs.
     */
    private static final Map handlers;

    private ConfigCodec() {
    }

    public static JSONObject parse(byte[] bytes) {
        return instance.parseSafe(bytes, RsaSignedDecoder.INSTANCE.getIds());
    }

    static {
        SpreadBuilder builder = new SpreadBuilder(3);
        builder.addSpread(LegacyTransform.INSTANCE.getDefaults());
        builder.addSpread(RsaAesDecoder.INSTANCE.getDefaults());
        builder.addSpread(RsaSignedDecoder.INSTANCE.getDefaults());
        // Kotlin's mapOf keeps the last pair for a repeated key, so if two decoders list the same
        // id, the later spread wins, with RsaSignedDecoder added last.
        handlers = MapsKt.mapOf((Pair[]) builder.toArray(new Pair[builder.size()]));
    }

    private final byte[] decodeBody(byte[] bytes, List allowedVersions) throws
            InvalidKeyException, NoSuchAlgorithmException, SignatureException, NoSuchPaddingException {
        Frame frame = Frame.companion.decodeFrame(bytes);
        // An empty body or a version outside allowedVersions gives an empty array, which parseSafe
        // fails to read as JSON and so turns into an empty object.
        if (frame.getBody().length != 0 && allowedVersions.contains(frame.getVersion())) {
            Object handler = handlers.get(frame.getVersion());
            if (handler == null) {
                // NotImplementedError is a Kotlin Error, not an Exception, so parseSafe's catch
                // does not stop it and it reaches the caller.
                throw new NotImplementedError();
            } else {
                byte[] decoded = ((ConfigDecoder) handler).decode(frame.getBody());
                if (frame.isCompressed()) {
                    byte[] uncompressed = HashUtil.gzipUncompress(decoded);
                    return uncompressed;
                } else {
                    return decoded;
                }
            }
        } else {
            return new byte[0];
        }
    }

    private final JSONObject parseSafe(byte[] bytes, List allowedVersions) {
        if (bytes != null) {
            try {
                byte[] decoded = this.decodeBody(bytes, allowedVersions);
                return new JSONObject(new String(decoded, Charsets.UTF_8));
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
        return new JSONObject();
    }

    public static JSONObject parseDefault(byte[] bytes) {
        return instance.parseSafe(bytes, CollectionsKt.plus(CollectionsKt.plus(
                LegacyTransform.INSTANCE.getIds(), RsaAesDecoder.INSTANCE.getIds()),
                RsaSignedDecoder.INSTANCE.getIds()));
    }

    public final JSONObject parseBytes(byte[] bytes) {
        return this.parseSafe(bytes, CollectionsKt.plus(CollectionsKt.plus(
                LegacyTransform.INSTANCE.getIds(), RsaAesDecoder.INSTANCE.getIds()),
                RsaSignedDecoder.INSTANCE.getIds()));
    }

    public static final class Frame {

        public static final FrameDecoder companion = new FrameDecoder();
        private final int flags;
        private final int version;
        private final byte[] body;

        public Frame(int flags, int version, byte[] body) {
            this.flags = flags;
            this.version = version;
            this.body = body;
        }

        public final byte[] getBody() {
            return this.body;
        }

        public final int getVersion() {
            return this.version;
        }

        /**
         * Bit 0 of the header word's high half; decodeFrame keeps the flags at zero for versions
         * outside 1 to 3, so only those can be compressed.
         */
        public final boolean isCompressed() {
            return (this.flags & 1) != 0;
        }

        public static final class FrameDecoder {

            // Reads up to four big-endian bytes from the start of the array.
            private final int readLength(byte[] input, int offset) {
                int value = 0;

                for (int i = 0; i < 4; ++i) {
                    int pos = offset + i;
                    if (pos >= input.length) {
                        break;
                    }

                    int b = input[i] & 255;
                    value = value << 8 | b;
                }

                return value;
            }

            public final Frame decodeFrame(byte[] data) {
                byte[] body = new byte[0];
                int featureFlags = 0;
                int versionCode = -1;
                if (data.length != 0) {
                    // Flag 2 is Base64.NO_WRAP. A decoded array shorter than four bytes makes the
                    // copy below throw, which parseSafe logs.
                    byte[] decoded = Base64.decode(data, 2);
                    int bodySize = decoded.length - 4;
                    byte[] lengthBytes = new byte[4];
                    System.arraycopy(decoded, 0, lengthBytes, 0, 4);
                    int length = this.readLength(lengthBytes, 0);
                    // A header word with its top bit set reads as negative, leaving version -1 and
                    // flags 0. Header bytes 00 01 00 02 give 0x00010002: version 2 from the low 16
                    // bits and flags 1 from the high 16, so the body counts as compressed.
                    if (length >= 0) {
                        versionCode = length & '\uffff';
                        if (versionCode >= 1 && versionCode < 4) {
                            featureFlags = (length & -65536) >> 16;
                        } else {
                            featureFlags = 0;
                        }
                    }

                    body = new byte[bodySize];
                    System.arraycopy(decoded, 4, body, 0, bodySize);
                }

                return new Frame(featureFlags, versionCode, body);
            }

            private FrameDecoder() {
            }
        }
    }
}
