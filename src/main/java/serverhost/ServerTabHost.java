package serverhost;

/**
 * The screen that hosts the server lists: a pick closes it.
 */
public interface ServerTabHost {
    /**
     * Called after a pick; the result must already be set.
     */
    void closeScreen();
}
