package unnamed;

/** The model of a menu entry that a NetUtil may carry. */
public class MenuItem {
}
