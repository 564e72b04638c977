/*
 * Builder behind the internal descriptor in SignInApis. Its a method never returns a client; it
 * always ends by throwing.
 */
package signin2;

import android.content.Context;
import android.os.Looper;

import c4.a_2;
import c4.e_2;
import e4.d_2;

final class UnsupportedClientFactory extends a_2.a_3 {
    @Override
    public final a_2.f_2 a(Context context, Looper looper, d_2 clientSettings, Object options, e_2.a_2 connectionCallbacks, e_2.b_2 failedListener) {
        d.d_2.a(options);
        int value = a5.a_2.M;
        throw null;
    }
}
