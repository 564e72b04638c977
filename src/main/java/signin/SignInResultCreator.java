package signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.ResolveResult;
import connection.ConnectionInfo;
import parcel.ParcelReader;

/**
 * Rebuilds SignInResult from a parcel by reading tagged fields until the header's end offset.
 */
public final class SignInResultCreator implements Parcelable.Creator
{

    public SignInResultCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel) {
        // Holds the end offset from the object header, not the version field; the version arrives
        // as field 1 in flags.
        int version = ParcelReader.validateObjectHeader(parcel);
        int flags = 0;
        ConnectionInfo connectionResult = null;
        ResolveResult resolveResult = null;
        // Reads each field header and dispatches on its id. Missing fields leave 0 or null, a
        // repeated id keeps the last value, and unknown ids are skipped so extra fields do not
        // break parsing.
        while(parcel.dataPosition() < version) {
            int i = ParcelReader.readFieldHeader(parcel);
            int dataType = ParcelReader.getFieldId(i);
            if(dataType != 1) {
                if(dataType != 2) {
                    if(dataType != 3) {
                        ParcelReader.skipUnknownField(parcel, i);
                    } else {
                        resolveResult = (ResolveResult) ParcelReader.createParcelable(parcel, i, ResolveResult.CREATOR);
                    }
                } else {
                    connectionResult = (ConnectionInfo) ParcelReader.createParcelable(parcel, i, ConnectionInfo.CREATOR);
                }
            } else {
                flags = ParcelReader.readInt(parcel, i);
            }
        }
        // Fails if reading did not stop exactly at the end offset.
        ParcelReader.ensureAtEnd(parcel, version);
        // The value in flags becomes the result's version.
        return new SignInResult(flags, connectionResult, resolveResult);
    }

    public final Object[] newArray(int size) {
        return new SignInResult[size];
    }

}
