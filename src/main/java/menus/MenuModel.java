package menus;

/**
 * A menu that can be opened and closed.
 */
public class MenuModel {
    /**
     * open and close only set this flag; calling either twice changes nothing.
     */
    public boolean opened;

    public void open() {
        this.opened = true;
    }

    public void close() {
        this.opened = false;
    }
}
