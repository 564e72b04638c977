/*
 * Decoder for id 3. It checks a SHA256withRSA signature held in the first 256 bytes against
 * everything after them, using the same embedded public key as RsaAesDecoder. It then recovers a
 * 32-byte AES key by running it through HashUtil.xorCrcStream with the same constant as
 * LegacyTransform, and AES/CBC-decrypts the rest. A failed verification, an empty payload or an
 * AES error returns an empty array; errors from signature setup propagate.
 */
package app.config2;

import android.util.Base64;

import com.lanberio.util.HashUtil;
import com.lanberio.util.Log2;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.RSAPublicKeySpec;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

final class RsaSignedDecoder implements ConfigDecoder {
    public static final RsaSignedDecoder INSTANCE = new RsaSignedDecoder();

    private RsaSignedDecoder() {
    }

    private final PublicKey createPublicKey() {
        PublicKey publicKey = null;
        try {
            byte[] modulusBytes = Base64.decode("7tydV3JxSRlo/yOCiCMi1v48udMGUw/wMQZm8LhlNAfSXv0JbIVHtgMETN+CKoec7oTwbWE5+0WuOn4+4y5qrhNSXbisHr9liBrk5c9cx+pJHYqQe7ECVWhJiCKihEhrWJ1Ick76VaBnG/JOTMNJaSP5OY57bl2r4PXqqaoEnmWvYu+NMr0oE2C/73bPFUiXisaBrOV0KhsprzIK4htPyX2Wz9ZTlZZmxCKmwB055dm0ZMAMbcH+kLgS1egyYVL+7OqcrgfnI48iPVYm8KZPo29d7FsACUqosq2cvDgL26aBjbr79t4y3dAK+daJqOGe6x8YpyN6yIzHSBpZrhMDvw==", 2);
            byte[] exponentBytes = Base64.decode("AQAB", 2);
            BigInteger modulus = new BigInteger(1, modulusBytes);
            BigInteger exponent = new BigInteger(1, exponentBytes);
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            return publicKey;
        } catch (Exception e) {
            Log2.logError("IxneBex.Config", e);
            return publicKey;
        }
    }

    // Layout: 256-byte signature over the rest, 32-byte transformed AES key, 16-byte IV, then the AES/CBC payload.
    @Override
    public byte[] decode(byte[] bytes) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        int length = bytes.length;
        // 304 is the header size, 256 + 32 + 16, so a 320-byte buffer leaves 16 bytes, which is
        // one AES block.
        int payloadLength = length - 304;
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(createPublicKey());
        // The signed range starts after the signature and also covers the key bytes and the IV, so
        // altering any of them fails verification.
        verifier.update(bytes, 256, length - 256);
        if (!verifier.verify(bytes, 0, 256)) {
            return new byte[0];
        }
        byte[] keyBytes = new byte[32];
        // Copied out first, so the transform below changes only this 32-byte copy and not the
        // caller's buffer.
        System.arraycopy(bytes, 256, keyBytes, 0, 32);
        HashUtil.xorCrcStream(keyBytes, 0, 32, -8526607216885045059L);
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        // Tested after verification, so a correctly signed buffer of exactly 304 bytes returns
        // empty rather than reaching the cipher.
        if (payloadLength <= 0) {
            return new byte[0];
        }
        try {
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            byte[] iv = new byte[16];
            // The IV sits at 288, right after the 256-byte signature and the 32-byte key.
            System.arraycopy(bytes, 288, iv, 0, 16);
            // Mode 2 is Cipher.DECRYPT_MODE.
            aesCipher.init(2, secretKeySpec, new IvParameterSpec(iv));
            byte[] decrypted = aesCipher.doFinal(bytes, 304, payloadLength);
            Intrinsics.checkNotNullExpressionValue(decrypted, "doFinal(...)");
            return decrypted;
        } catch (Exception e) {
            Log2.logError("IxneBex.Config", e);
            return new byte[0];
        }
    }

    @Override
    public List getIds() {
        return CollectionsKt.listOf(3);
    }

    public Pair[] getDefaults() {
        return ConfigDecoder.DecoderUtils.toDecoders(this);
    }
}
