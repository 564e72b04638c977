/*
 * Parcelable sign-in result carrying a version, a ConnectionInfo and a ResolveResult. Field ids 1
 * to 3 are shared with SignInResultCreator, and the getters are what onSignInResult receivers
 * read.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.ResolveResult;
import connection.ConnectionInfo;
import parcel.ParcelWriter;
import parcel.ParcelableBase;

public final class SignInResult extends ParcelableBase {
    SignInResult(int version, ConnectionInfo cr, ResolveResult rr) {
        this.version = version;
        connectionResult = cr;
        resolveResult = rr;
    }

    /**
     * May be null when the parcel it was read from lacked field 2.
     */
    public final ConnectionInfo getConnectionResult() {
        return connectionResult;
    }

    /**
     * May be null when the parcel it was read from lacked field 3.
     */
    public final ResolveResult getResolveResult() {
        return resolveResult;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        // The value returned here marks the header start; finishObjectHeader needs it to close the
        // object after all three fields.
        int val = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeInt(dest, 1, version);
        ParcelWriter.writeParcelable(dest, 2, connectionResult, flags, false);
        ParcelWriter.writeParcelable(dest, 3, resolveResult, flags, false);
        ParcelWriter.finishObjectHeader(dest, val);
    }

    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();
    final int version;
    private final ConnectionInfo connectionResult;
    private final ResolveResult resolveResult;
}
