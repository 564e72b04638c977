/*
 * Pulls the round-trip time and the replying address out of ping's text output. It upper-cases the
 * text with Locale.ROOT and splits on fixed markers. Both methods swallow any exception: latency
 * falls back to -1.0 and the host to null.
 */
package network.ping;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PingOutputParserImpl implements PingOutputParser {
   public PingOutputParserImpl() {
   }

   @Override
   public double parseLatency(String input) {
      Intrinsics.checkNotNullParameter(input, "input");
      // Empty output has no reply to read, so it maps to -1.0.
      if (input.length() == 0) {
         return -1.0;
      } else {
         try {
            String upperCase = input.toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
            // Time-exceeded replies carry no round-trip time, so either marker gives -1.0.
            if (!StringsKt.contains(upperCase, "TIME TO LIVE EXCEEDED", false)) {
               if (!StringsKt.contains(upperCase, "TIME EXCEEDED", false)) {
                  // Example: "... TTL=117 TIME=12.3 MS" splits on "TIME=" to "12.3 MS", then on "
                  // MS" to "12.3", giving 12.3. Output without "TIME=" makes get(1) throw, which
                  // is caught as -1.0.
                  return Double.parseDouble(
                     StringsKt.split(
                           StringsKt.split(upperCase, new String[]{"TIME="}, false, 0).get(1),
                           new String[]{" MS"},
                           false,
                           0
                        )
                        .get(0)
                  );
               }

               return -1.0;
            }

            return -1.0;
         } catch (Exception e) {
            return -1.0;
         }
      }
   }

   @Override
   public String parseSourceHost(String input, boolean useIpv6) {
      Intrinsics.checkNotNullParameter(input, "input");

      try {
         String upperCase = input.toUpperCase(Locale.ROOT);
         Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
         // Takes the text after the first "FROM ". IPv4 cuts it at the first ":", so "BYTES FROM
         // X: ICMP_SEQ=1" gives "X". IPv6 addresses contain colons, so that branch cuts at ":
         // ICMP" instead and lower-cases the result, undoing the earlier upper-casing of hex
         // digits. The IPv4 result stays upper-cased.
         return StringsKt.contains(upperCase, "FROM", false)
            ? (
               useIpv6
                  ? StringsKt.split(
                           StringsKt.split(upperCase, new String[]{"FROM "}, false, 0).get(1),
                           new String[]{": ICMP"},
                           false,
                           0
                        )
                        .get(0)
                        .toLowerCase(Locale.ROOT)
                  : StringsKt.split(
                           StringsKt.split(upperCase, new String[]{"FROM "}, false, 0).get(1),
                           new String[]{":"},
                           false,
                           0
                        )
                        .get(0)
            )
            : null;
      } catch (Exception e) {
         return null;
      }
   }
}
