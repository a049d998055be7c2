/*
 * Pairs a display label with a code, shaped like ClassList.
 */
package my_list;

public class QuotaList {
    public String label;
    public String code;

    public QuotaList(String label, String code) {
        this.label = label;
        this.code = code;
    }
}
