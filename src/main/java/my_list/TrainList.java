/*
 * Holds one train's name, number, route, source and destination as strings and makes it Parcelable
 * so it can move between Android components. The constructor parameters, the Parcel constructor
 * and writeToParcel share one order, name through destination.
 */
package my_list;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainList implements Parcelable {
    /**
     * destination is declared first but parcelled last, after source.
     */
    public String destination;
    public String name;
    public String number;
    public String route;
    public String source;

    public TrainList(String name, String number, String route, String source, String destination) {
        this.name = name;
        this.number = number;
        this.route = route;
        this.source = source;
        this.destination = destination;
    }

    /**
     * Reads in writeToParcel's order; a mismatch would shift values across fields with no error,
     * as every field is a string.
     */
    protected TrainList(Parcel in) {
        name = in.readString();
        number = in.readString();
        route = in.readString();
        source = in.readString();
        destination = in.readString();
    }

    public static final Creator<TrainList> CREATOR = new Creator<TrainList>() {
        @Override
        public TrainList createFromParcel(Parcel in) {
            return new TrainList(in);
        }

        @Override
        public TrainList[] newArray(int size) {
            return new TrainList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(route);
        dest.writeString(source);
        dest.writeString(destination);
    }
}
