/*
 * Something with a title that can be shown or hidden and reports whether it is enabled.
 */
package unnamed;

public interface Named {

    String getTitle();

    void setVisible(boolean flag);

    boolean isEnabled();

}
