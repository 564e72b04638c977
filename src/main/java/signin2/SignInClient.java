/*
 * Extends the c4.a_2.f_2 client type with signIn, which takes callbacks, and signOut.
 */
package signin2;

public interface SignInClient extends c4.a_2.f_2 {
    void signIn(a5.f_2 signInCallbacks);

    void signOut();
}
