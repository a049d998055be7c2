/*
 * Wraps a single PNR string so it can pass between Android components as a Parcelable.
 */
package my_list;

import android.os.Parcel;
import android.os.Parcelable;

public class PNRList implements Parcelable {
    public String pnr_number;

    public PNRList(String pnr_number) {
        this.pnr_number = pnr_number;
    }

    /**
     * Reads back the one string that writeToParcel writes; a null pnr_number comes back as null,
     * since Parcel string reads and writes carry null.
     */
    protected PNRList(Parcel in) {
        pnr_number = in.readString();
    }

    public static final Creator<PNRList> CREATOR = new Creator<PNRList>() {
        @Override
        public PNRList createFromParcel(Parcel in) {
            return new PNRList(in);
        }

        @Override
        public PNRList[] newArray(int size) {
            return new PNRList[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, only a string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pnr_number);
    }
}
