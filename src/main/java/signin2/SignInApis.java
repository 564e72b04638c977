/*
 * Builds two a_2 values, each from a name string, its own builder and its own key instance. The
 * public one uses SignInClientFactory, and the internal one uses the package-private
 * UnsupportedClientFactory. Also defines Scope constants for profile and email.
 */
package signin2;

import c4.a_2;
import com.google.android.gms.common.api.Scope;

public abstract class SignInApis {
    public static final a_2.g_2 signInClientKey = new a_2.g_2();
    public static final a_2.g_2 internalClientKey = new a_2.g_2();
    public static final a_2.a_3 clientBuilder = new SignInClientFactory();
    static final a_2.a_3 internalClientBuilder = new UnsupportedClientFactory();
    public static final Scope profileScope = new Scope("profile");
    public static final Scope emailScope = new Scope("email");
    public static final a_2 signInApi = new a_2("SignIn.API", clientBuilder, signInClientKey);
    public static final a_2 internalSignInApi = new a_2("SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);
}
