/*
 * Function that reads the MTU from a LinkProperties as a boxed Integer. LinkInfoMapper hands it to
 * SdkGuard with level 29 and a fallback of 0.
 */
package device.services;

import android.net.LinkProperties;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MtuReader extends Lambda implements Function1 {
    public static final MtuReader INSTANCE = new MtuReader();
    MtuReader() {
        super(1);
    }
    public final Integer invoke(LinkProperties ifMinSdk) {
        Intrinsics.checkNotNullParameter(ifMinSdk, "$this$getIfMinSdk");
        return ifMinSdk.getMtu();
    }
    @Override
    public Object invoke(Object o) {
        return invoke((LinkProperties) o);
    }
}
