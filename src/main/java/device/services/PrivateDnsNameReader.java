/*
 * Function that reads the private DNS server name from a LinkProperties. LinkInfoMapper hands it
 * to SdkGuard with level 28 and a null fallback, so callers must allow for null.
 */
package device.services;

import android.net.LinkProperties;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PrivateDnsNameReader extends Lambda implements Function1 {
    public static final PrivateDnsNameReader INSTANCE = new PrivateDnsNameReader();
    PrivateDnsNameReader() {
        super(1);
    }
    public final String invoke(LinkProperties ifMinSdk) {
        Intrinsics.checkNotNullParameter(ifMinSdk, "$this$getIfMinSdk");
        return ifMinSdk.getPrivateDnsServerName();
    }
    @Override
    public Object invoke(Object o) {
        return invoke((LinkProperties) o);
    }
}
