/*
 * Rebuilds a SourceDirectTransferResult from a safe-parcel. It reads the header to find where the
 * object ends, then walks field headers: field 1 is a Status and field 2 an int. Unknown fields
 * are skipped, and the read must finish exactly at the end.
 */
package fido;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fido.sourcedevice.SourceDirectTransferResult;

public final class FidoResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields absent from the parcel keep these defaults: 0 and a null status.
        int intField = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Status status = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    status = SafeParcelReader.createParcelable(parcel, header, Status.CREATOR);
                    break;
                case 2:
                    intField = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the cursor overran or stopped short of the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SourceDirectTransferResult(status, intField);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SourceDirectTransferResult[size];
    }
}
