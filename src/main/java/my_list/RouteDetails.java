/*
 * Holds one stop of a train route as ten strings and makes it Parcelable for passing between
 * Android components. The public constructor, the Parcel constructor and writeToParcel all follow
 * one order, with distance second, which differs from the order the fields are declared in. Five
 * fields have no access modifier, so only classes in this package can read them directly.
 */
package my_list;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteDetails implements Parcelable {
    String no;
    String day;
    String halt;
    String lat;
    String lng;
    public String code;
    public String name;
    public String scharr;
    public String schdep;
    public String distance;

    /**
     * Parameter order matches the parcel order, so distance comes second, right after no.
     */
    public RouteDetails(String no, String distance, String day, String halt, String code, String name, String lat, String lng, String scharr, String schdep) {
        this.no = no;
        this.distance = distance;
        this.day = day;
        this.halt = halt;
        this.code = code;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.scharr = scharr;
        this.schdep = schdep;
    }

    /**
     * Reads follow writeToParcel, not declaration order; since every value is a string, swapping
     * two reads gives no error and silently exchanges those values.
     */
    protected RouteDetails(Parcel in) {
        no = in.readString();
        distance = in.readString();
        day = in.readString();
        halt = in.readString();
        code = in.readString();
        name = in.readString();
        lat = in.readString();
        lng = in.readString();
        scharr = in.readString();
        schdep = in.readString();
    }

    public static final Creator<RouteDetails> CREATOR = new Creator<RouteDetails>() {
        @Override
        public RouteDetails createFromParcel(Parcel in) {
            return new RouteDetails(in);
        }

        @Override
        public RouteDetails[] newArray(int size) {
            return new RouteDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(no);
        dest.writeString(distance);
        dest.writeString(day);
        dest.writeString(halt);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(scharr);
        dest.writeString(schdep);
    }
}
