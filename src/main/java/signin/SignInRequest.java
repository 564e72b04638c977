/*
 * Parcelable sign-in request holding a version int and the client's account request, written as
 * fields 1 and 2 of an object header.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountRequest;
import parcel.ParcelWriter;
import parcel.ParcelableBase;

public final class SignInRequest extends ParcelableBase
{
    SignInRequest(int version, AccountRequest account) {
        this.version = version;
        clientAccount = account;
    }

    public final void writeToParcel(Parcel dest, int position) {
        int val = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeInt(dest, 1, version);
        // The flags received by writeToParcel are passed through to the nested account parcelable.
        ParcelWriter.writeParcelable(dest, 2, clientAccount, position, false);
        ParcelWriter.finishObjectHeader(dest, val);
    }

    public static final Parcelable.Creator<SignInRequest> CREATOR = new SignInRequestCreator();
    final int version;
    final AccountRequest clientAccount;
}
