package signin;

import android.os.Parcel;

import account.AccountRequest;
import parcel.ParcelReader;

/**
 * Rebuilds SignInRequest from a parcel by reading tagged fields until the end offset.
 */
public final class SignInRequestCreator
    implements android.os.Parcelable.Creator
{

    public SignInRequestCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel) {
        // Despite its name, this variable holds the end offset returned by the header check, not
        // field 1.
        int version = ParcelReader.validateObjectHeader(parcel);
        // Field 1 lands in j and stays 0 when the parcel omits it.
        int j = 0;
        AccountRequest account = null;
        while(parcel.dataPosition() < version) {
            int i = ParcelReader.readFieldHeader(parcel);
            int dataType = ParcelReader.getFieldId(i);
            if(dataType != 1) {
                if(dataType != 2) {
                    ParcelReader.skipUnknownField(parcel, i);
                } else {
                    // The account stays null if field 2 is absent.
                    account = (AccountRequest) ParcelReader.createParcelable(parcel, i, AccountRequest.CREATOR);
                }
            } else {
                j = ParcelReader.readInt(parcel, i);
            }
        }
        // Fails if reading did not stop exactly at the end offset.
        ParcelReader.ensureAtEnd(parcel, version);
        return new SignInRequest(j, account);
    }

    public final Object[] newArray(int size) {
        return new SignInRequest[size];
    }

}
