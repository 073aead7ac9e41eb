package ibm.upgrader.gui;

import java.awt.Rectangle;
import java.awt.Window;

/** Places windows (skeleton). */
public class Locator {
    public static void center(Rectangle r, Window w) { }
}
