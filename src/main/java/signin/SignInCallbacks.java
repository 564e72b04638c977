/*
 * Binder callback interface whose single method receives the result of a sign-in request.
 */
package signin;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {
    void onSignInResult(SignInResult result);
}
