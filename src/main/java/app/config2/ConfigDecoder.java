package app.config2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import app.base.PairFactory;
import app.base.ValuePair;
import app.collections.CollectionUtils;

/**
 * A payload decoder registered under one or more frame version ids.
 */
interface ConfigDecoder {
    List getIds();

    byte[] decode(byte[] input) throws InvalidKeyException,
            NoSuchAlgorithmException, SignatureException, NoSuchPaddingException;

    public abstract class DecoderUtils {

        /**
         * Pairs every id with the same decoder; for example, ids [1, 2] give two pairs sharing
         * data. Ids must be Numbers.
         */
        public static ValuePair[] toDecoders(ConfigDecoder data) {
            Iterable ids = data.getIds();
            // The initial capacity falls back to 10 when the size is unknown.
            Collection col = new ArrayList(CollectionUtils.sizeOrDefault(ids, 10));
            Iterator iterator = ids.iterator();

            while (iterator.hasNext()) {
                int id = ((Number) iterator.next()).intValue();
                col.add(PairFactory.of(id, data));
            }

            return (ValuePair[]) col.toArray(new ValuePair[0]);
        }
    }
}
