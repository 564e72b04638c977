package signin;

import android.content.Intent;
import android.os.Parcel;

import parcel.ParcelReader;

/**
 * Rebuilds SignInResponse from a parcel by reading tagged fields until the end offset.
 */
public final class SignInResponseCreator
    implements android.os.Parcelable.Creator
{

    public SignInResponseCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel) {
        // Holds the end offset from the object header; the loop below stops there.
        int version = ParcelReader.validateObjectHeader(parcel);
        int resultCode = 0;
        Intent data = null;
        int requestCode = 0;
        // Field ids 1 and 2 fill requestCode and resultCode, which default to 0, and id 3 fills
        // the Intent, which defaults to null; other ids are skipped.
        while (parcel.dataPosition() < version) {
            int j = ParcelReader.readFieldHeader(parcel);
            int dataType = ParcelReader.getFieldId(j);
            if (dataType != 1) {
                if (dataType != 2) {
                    if (dataType != 3) {
                        ParcelReader.skipUnknownField(parcel, j);
                    } else {
                        data = (Intent) ParcelReader.createParcelable(parcel, j, Intent.CREATOR);
                    }
                } else {
                    resultCode = ParcelReader.readInt(parcel, j);
                }
            } else {
                requestCode = ParcelReader.readInt(parcel, j);
            }
        }
        // Fails if the loop overran or stopped short of the end offset.
        ParcelReader.ensureAtEnd(parcel, version);
        // Rebuilt in the order the constructor expects: requestCode, then resultCode, then data.
        return new SignInResponse(requestCode, resultCode, data);
    }

    public final Object[] newArray(int size) {
        return new SignInResponse[size];
    }

}
