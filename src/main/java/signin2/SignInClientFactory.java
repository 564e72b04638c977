/*
 * Builder behind the public descriptor in SignInApis. It casts options to SignInOptions and
 * returns a new a5.a_2 built from the context, looper, settings and both callbacks.
 */
package signin2;

import android.content.Context;
import android.os.Looper;

import c4.a_2;
import c4.e_2;
import e4.d_2;

final class SignInClientFactory extends a_2.a_3 {
    @Override
    public final a_2.f_2 a(Context context, Looper looper, d_2 clientSettings, Object options, e_2.a_2 connectionCallbacks, e_2.b_2 failedListener) {
        // Options that are non-null and of any other type throw ClassCastException here.
        SignInOptions signInOptions = (SignInOptions) options;
        return new a5.a_2(context, looper, true, clientSettings, a5.a_2.j0(clientSettings), connectionCallbacks, failedListener);
    }
}
