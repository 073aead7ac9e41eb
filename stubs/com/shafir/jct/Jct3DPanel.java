// Stand-in for the outside AWT component library the console is written against (not available here).
package com.shafir.jct;

import java.awt.*;

/** A panel with a raised 3D border (the arguments choose the border; only this one is used). */
public class Jct3DPanel extends Panel {
    public Jct3DPanel(int a, int b, int c, int d, int e, Object o) {
    }

    public void paint(Graphics g) {
        g.setColor(getBackground());
        g.draw3DRect(0, 0, getWidth() - 1, getHeight() - 1, true);
        super.paint(g);
    }
}
