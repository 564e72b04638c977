/*
 * Defines the decoder contract: each decoder lists the frame version ids it handles and turns a
 * frame body into plain bytes, and DecoderUtils pairs every id with its decoder for ConfigCodec's
 * handler map.
 */
package app.config2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import kotlin.TuplesKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

interface ConfigDecoder {
    List getIds();

    byte[] decode(byte[] input) throws InvalidKeyException,
            NoSuchAlgorithmException, SignatureException, NoSuchPaddingException;

    public abstract class DecoderUtils {

        /**
         * Returns one (id, decoder) pair per listed id, in list order; an empty id list gives an
         * empty array.
         */
        public static Pair[] toDecoders(ConfigDecoder data) {
            Iterable ids = data.getIds();
            Collection col = new ArrayList(CollectionsKt.collectionSizeOrDefault(ids, 10));
            Iterator iterator = ids.iterator();

            while (iterator.hasNext()) {
                int id = ((Number) iterator.next()).intValue();
                col.add(TuplesKt.to(id, data));
            }

            return (Pair[]) col.toArray(new Pair[0]);
        }
    }
}
