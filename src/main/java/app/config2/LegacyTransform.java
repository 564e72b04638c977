/*
 * Decoder for ids 0 and 1 that runs the whole buffer through HashUtil.xorCrcStream with a fixed
 * long constant. It returns the very array it received, so the caller's input is overwritten.
 */
package app.config2;

import com.lanberio.util.HashUtil;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

final class LegacyTransform implements ConfigDecoder {
    public static final LegacyTransform INSTANCE = new LegacyTransform();

    private LegacyTransform() {
    }

    @Override
    public byte[] decode(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        // Transforms the buffer in place.
        HashUtil.xorCrcStream(bytes, 0, bytes.length, -8526607216885045059L);
        return bytes;
    }

    @Override
    public List getIds() {
        return kotlin.collections.ArraysKt.asList(new Integer[]{0, 1});
    }

    public Pair[] getDefaults() {
        return ConfigDecoder.DecoderUtils.toDecoders(this);
    }
}
