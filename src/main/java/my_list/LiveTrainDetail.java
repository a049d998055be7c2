/*
 * Holds fourteen text values for one stop of a live running status, stored exactly as passed, with
 * no parsing or checks.
 */
package my_list;

/**
 * One stop of a live running status, in the order LeftActivity passes the values.
 */
public class LiveTrainDetail {
    public String no;
    public String name;
    public String code;
    /**
     * The flags are kept as text, so callers compare strings rather than booleans.
     */
    public String has_arrived;
    public String has_departed;
    public String day;
    public String distance;
    public String scharr;
    public String schdep;
    public String actarr;
    public String actdep;
    public String scharr_date;
    public String actarr_date;
    public String latemin;

    /**
     * All fourteen values are positional Strings of one type, so a call that swaps two of them
     * still compiles. Callers must keep this parameter order.
     */
    public LiveTrainDetail(String no, String name, String code, String has_arrived, String has_departed, String day, String distance, String scharr, String schdep, String actarr, String actdep, String scharr_date, String actarr_date, String latemin) {
        this.no = no;
        this.name = name;
        this.code = code;
        this.has_arrived = has_arrived;
        this.has_departed = has_departed;
        this.day = day;
        this.distance = distance;
        this.scharr = scharr;
        this.schdep = schdep;
        this.actarr = actarr;
        this.actdep = actdep;
        this.scharr_date = scharr_date;
        this.actarr_date = actarr_date;
        this.latemin = latemin;
    }
}
