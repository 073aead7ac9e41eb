package ibm.upgrader.gui;

import java.awt.Rectangle;
import java.awt.Window;

/** Places windows. */
public class Locator {
    /** Centers the window, at its current size, over the rectangle. */
    public static void center(Rectangle r, Window w) {
        w.setLocation(r.x + (r.width - w.getWidth()) / 2, r.y + (r.height - w.getHeight()) / 2);
    }
}
