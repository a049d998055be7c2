/*
 * Holds one rescheduled train as seven strings and flattens them into an Android Parcel so the
 * record can pass between components. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * seven-argument constructor sets the same fields directly, in the same order.
 */
package my_list;

import android.os.Parcel;
import android.os.Parcelable;

public class RescheduledTrainList implements Parcelable {
    public String trainName;
    public String trainNumber;
    public String source;
    public String destination;
    public String rescheduled_date;
    public String rescheduled_time;
    public String time_diff;

    public RescheduledTrainList(String trainName, String trainNumber, String source, String destination, String rescheduled_date, String rescheduled_time, String time_diff) {
        this.trainName = trainName;
        this.trainNumber = trainNumber;
        this.source = source;
        this.destination = destination;
        this.rescheduled_date = rescheduled_date;
        this.rescheduled_time = rescheduled_time;
        this.time_diff = time_diff;
    }

    /**
     * Parcel strings carry no field names, so each read must sit at the same position as its write
     * in writeToParcel; adding a field in only one of the two shifts every later value into the
     * wrong field.
     */
    protected RescheduledTrainList(Parcel in) {
        trainName = in.readString();
        trainNumber = in.readString();
        source = in.readString();
        destination = in.readString();
        rescheduled_date = in.readString();
        rescheduled_time = in.readString();
        time_diff = in.readString();
    }

    public static final Creator<RescheduledTrainList> CREATOR = new Creator<RescheduledTrainList>() {
        @Override
        public RescheduledTrainList createFromParcel(Parcel in) {
            return new RescheduledTrainList(in);
        }

        @Override
        public RescheduledTrainList[] newArray(int size) {
            return new RescheduledTrainList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding its write here and its read in the Parcel constructor at the
        // same position.
        dest.writeString(trainName);
        dest.writeString(trainNumber);
        dest.writeString(source);
        dest.writeString(destination);
        dest.writeString(rescheduled_date);
        dest.writeString(rescheduled_time);
        dest.writeString(time_diff);
    }
}
