/*
 * Rebuilds SourceStartDirectTransferOptions from a safe-parcel by walking field headers until the
 * object's end. Field 1 is an int, 2 and 4 are booleans, 3 is a typed list of Accounts and 5 is a
 * string. Any other id is skipped, so unknown fields do not break reading.
 */
package fido;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fido.sourcedevice.SourceStartDirectTransferOptions;

import java.util.ArrayList;

public final class StartTransferOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Absent fields keep these defaults: null string and list, 0, and false for both flags.
        String stringField = null;
        int intField = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList accounts = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    intField = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    firstFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    accounts = SafeParcelReader.createTypedList(parcel, header, Account.CREATOR);
                    break;
                case 4:
                    secondFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    stringField = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Argument order differs from field-id order: the list sits between the two booleans,
        // matching ids 1 to 5 in sequence.
        return new SourceStartDirectTransferOptions(intField, firstFlag, accounts, secondFlag, stringField);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SourceStartDirectTransferOptions[size];
    }
}
