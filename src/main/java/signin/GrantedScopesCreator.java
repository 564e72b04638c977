package signin;

import android.os.Parcel;

import java.util.ArrayList;

import parcel.ParcelReader;

/**
 * Rebuilds GrantedScopes from a parcel by reading tagged fields until the end offset from the
 * object header.
 */
public final class GrantedScopesCreator
    implements android.os.Parcelable.Creator
{

    public GrantedScopesCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel) {
        ArrayList scopes = null;
        int end = ParcelReader.validateObjectHeader(parcel);
        String accountName = null;
        // Fields may arrive in any order; a repeated id overwrites the earlier value, and unknown
        // ids are skipped so newer writers stay readable.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if(fieldId != 1) {
                if(fieldId != 2) {
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                accountName = ParcelReader.createString(parcel, header);
            } else {
                scopes = ParcelReader.createList(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the header's end offset.
        ParcelReader.ensureAtEnd(parcel, end);
        // Any field that was missing from the parcel stays null here.
        return new GrantedScopes(scopes, accountName);
    }

    public final Object[] newArray(int size) {
        return new GrantedScopes[size];
    }

}
