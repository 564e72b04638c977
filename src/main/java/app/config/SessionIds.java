/*
 * Builds session ids from the hex of four SecureRandom bytes followed by the boot value divided by
 * 1000 in hex, and all callers share one static generator.
 */
package app.config;

import com.lanberio.util.HashUtil;

import java.security.SecureRandom;
import java.util.Random;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class SessionIds {
    public static final IdGenerator generator = new IdGenerator((DefaultConstructorMarker) null);

    public static final String newId(long boot) {
        return generator.createId(boot);
    }

    public static final class IdGenerator {
        private IdGenerator() {
        }

        public final String createId(long boot) {
            Random random = new SecureRandom();
            byte[] bytes = new byte[4];
            random.nextBytes(bytes);
            // Integer division drops the remainder, so a boot of 26999 gives 26, which
            // Long.toHexString writes as "1a" after the random hex.
            return HashUtil.toHex(bytes) + Long.toHexString(boot / ((long) 1000));
        }

        public IdGenerator(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
