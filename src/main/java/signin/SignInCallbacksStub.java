package signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import binder.BaseStub;
import binder.ParcelHelper;
import connection.ConnectionInfo;

/**
 * Binder stub for sign-in callbacks: incoming transaction codes are unpacked from the parcel, and
 * code 8 reaches the subclass's onSignInResult.
 */
public abstract class SignInCallbacksStub extends BaseStub
    implements SignInCallbacks {

    public SignInCallbacksStub()
    {
        // This descriptor must match the interface name the remote side uses for the callback
        // binder.
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    // Only the sign-in result is forwarded; the other callbacks are read and ignored.
    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 3: {
                // The two parcelables are read in sequence from the same data parcel, so the
                // connection info must be read before the response.
                ConnectionInfo connectionResult = (ConnectionInfo) ParcelHelper.createParcelable(data, ConnectionInfo.CREATOR);
                SignInResponse response = (SignInResponse) ParcelHelper.createParcelable(data, SignInResponse.CREATOR);
                break;
            }
            case 4: {
                Status status = (Status) ParcelHelper.createParcelable(data, Status.CREATOR);
                break;
            }
            case 6: {
                Status status = (Status) ParcelHelper.createParcelable(data, Status.CREATOR);
                break;
            }
            case 7: {
                Status status = (Status) ParcelHelper.createParcelable(data, Status.CREATOR);
                GoogleSignInAccount account = (GoogleSignInAccount) ParcelHelper.createParcelable(data, GoogleSignInAccount.CREATOR);
                break;
            }
            // The only code handed to the subclass; the parsed SignInResult may be null if the
            // parcel held none.
            case 8:
                onSignInResult((SignInResult) ParcelHelper.createParcelable(data, SignInResult.CREATOR));
                break;
            case 9: {
                GrantedScopes scopes = (GrantedScopes) ParcelHelper.createParcelable(data, GrantedScopes.CREATOR);
                break;
            }
            default:
                // Unrecognised codes return false without writing a reply.
                return false;
        }
        // Every handled code writes a no-exception reply, even when its data was discarded.
        reply.writeNoException();
        return true;

    }
}
