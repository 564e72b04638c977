/*
 * Parcelable pair of a scope list and an account name, written as tagged fields 1 and 2 inside an
 * object header; GrantedScopesCreator reads the same ids back.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import parcel.ParcelWriter;
import parcel.ParcelableBase;

public final class GrantedScopes extends ParcelableBase
{
    public GrantedScopes(List scopes, String accountName) {
        this.scopes = scopes;
        this.accountName = accountName;
    }

    public final void writeToParcel(Parcel dest, int position) {
        // The value returned here marks the header start and must be passed to finishObjectHeader
        // once all fields are written.
        int val = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeList(dest, 1, scopes, false);
        ParcelWriter.writeString(dest, 2, accountName, false);
        ParcelWriter.finishObjectHeader(dest, val);
    }

    public static final Parcelable.Creator<GrantedScopes> CREATOR = new GrantedScopesCreator();
    /**
     * Field id 1 in the parcel; may be null if the parcel lacked that field.
     */
    private final List scopes;
    private final String accountName;
}
