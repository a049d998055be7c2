/*
 * Holds the eight text values of one due train as given, with no parsing or checks.
 */
package my_list;

/**
 * One train due at a station, in the order TrainsArrivalShow reads the values.
 */
public class ArrivalList {
    public String scharr;
    public String delayarr;
    public String schdep;
    public String name;
    public String actdep;
    public String delaydep;
    public String actarr;
    public String number;

    /**
     * The parameters follow this order and not any grouping of arrival and departure values, so
     * callers must pass them by position in exactly this order.
     */
    public ArrivalList(String scharr, String delayarr, String schdep, String name, String actdep, String delaydep, String actarr, String number) {
        this.scharr = scharr;
        this.delayarr = delayarr;
        this.schdep = schdep;
        this.name = name;
        this.actdep = actdep;
        this.delaydep = delaydep;
        this.actarr = actarr;
        this.number = number;
    }
}
