package my_list;

import java.io.Serializable;

/**
 * Serializable, since PNRStatus puts a list of these into an Intent with putSerializable.
 */
public class PNRPassenger implements Serializable {
    public String no;
    public String booking_status;
    public String current_status;
    public String coach_position;

    public PNRPassenger(String no, String booking_status, String current_status, String coach_position) {
        this.no = no;
        this.booking_status = booking_status;
        this.current_status = current_status;
        this.coach_position = coach_position;
    }
}
