/*
 * Pairs a display label with a code, both public mutable strings.
 */
package my_list;

public class ClassList {
    public String label;
    public String code;

    public ClassList(String label, String code) {
        this.label = label;
        this.code = code;
    }
}
