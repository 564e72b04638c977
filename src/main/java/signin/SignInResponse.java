/*
 * Parcelable sign-in response with a request code, a result code and an optional Intent, written
 * as fields 1 to 3 of an object header.
 */
package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelWriter;
import parcel.ParcelableBase;

public final class SignInResponse extends ParcelableBase
{
    SignInResponse(int version, int resultCode, Intent intent) {
        // The constructor parameter named version becomes requestCode, which is written as field
        // 1.
        requestCode = version;
        this.resultCode = resultCode;
        data = intent;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int val = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeInt(dest, 1, requestCode);
        ParcelWriter.writeInt(dest, 2, resultCode);
        // The Intent is nested with the caller's flags, and the field order here must match
        // SignInResponseCreator.
        ParcelWriter.writeParcelable(dest, 3, data, flags, false);
        ParcelWriter.finishObjectHeader(dest, val);
    }

    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();
    final int requestCode;
    private int resultCode;
    private Intent data;
}
