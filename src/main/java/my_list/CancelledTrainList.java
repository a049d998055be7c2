/*
 * Holds the eight text values of one cancelled train as given, with the codes and names of both
 * end stations.
 */
package my_list;

/**
 * One cancelled train; the destination comes before the source, as CancelledTrainShow passes them.
 */
public class CancelledTrainList {
    public String number;
    public String name;
    public String start_time;
    public String type;
    public String dcode;
    public String dname;
    public String scode;
    public String sname;

    /**
     * dcode and dname come before scode and sname, so swapping the two pairs at a call site would
     * silently reverse the route.
     */
    public CancelledTrainList(String number, String name, String start_time, String type, String dcode, String dname, String scode, String sname) {
        this.number = number;
        this.name = name;
        this.start_time = start_time;
        this.type = type;
        this.dcode = dcode;
        this.dname = dname;
        this.scode = scode;
        this.sname = sname;
    }
}
