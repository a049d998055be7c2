package my_list;

/**
 * Same shape as ClassList, and likewise neither Parcelable nor Serializable.
 */
public class QuotaList {
    public String fd;
    public String c;

    public QuotaList(String fd, String c) {
        this.fd = fd;
        this.c = c;
    }
}
