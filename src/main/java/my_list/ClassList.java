package my_list;

/**
 * Not Parcelable, so it cannot go into an Intent extra as is.
 */
public class ClassList {
    public String fd;
    public String c;

    public ClassList(String fd, String c) {
        this.fd = fd;
        this.c = c;
    }
}
