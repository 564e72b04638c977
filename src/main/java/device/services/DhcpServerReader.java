/*
 * Function that reads the DHCP server address from a LinkProperties. LinkInfoMapper hands it to
 * SdkGuard with level 30, the API level where that getter exists.
 */
package device.services;

import android.net.LinkProperties;

import java.net.Inet4Address;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DhcpServerReader extends Lambda implements Function1 {
    public static final DhcpServerReader INSTANCE = new DhcpServerReader();
    DhcpServerReader() {
        super(1);
    }
    public final Inet4Address invoke(LinkProperties ifMinSdk) {
        // The name string only shows up in the exception message when a null receiver is passed.
        Intrinsics.checkNotNullParameter(ifMinSdk, "$this$getIfMinSdk");
        return ifMinSdk.getDhcpServerAddress();
    }
    @Override
    public Object invoke(Object o) {
        return invoke((LinkProperties) o);
    }
}
