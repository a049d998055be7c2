/*
 * Pairs a station's full name with its code and makes the pair Parcelable for Android components.
 * writeToParcel and the Parcel constructor agree on name-then-code order.
 */
package my_list;

import android.os.Parcel;
import android.os.Parcelable;

public class StationNameToCode implements Parcelable {
    public String fullname;
    public String code;

    public StationNameToCode(String fullname, String code) {
        this.fullname = fullname;
        this.code = code;
    }

    /**
     * Must read fullname before code, the order writeToParcel writes them; both are strings, so a
     * swap would not fail but would mix the two up.
     */
    protected StationNameToCode(Parcel in) {
        fullname = in.readString();
        code = in.readString();
    }

    public static final Creator<StationNameToCode> CREATOR = new Creator<StationNameToCode>() {
        @Override
        public StationNameToCode createFromParcel(Parcel in) {
            return new StationNameToCode(in);
        }

        @Override
        public StationNameToCode[] newArray(int size) {
            return new StationNameToCode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullname);
        dest.writeString(code);
    }
}
