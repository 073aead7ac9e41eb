// Stand-in for the outside AWT component library the console is written against (not available here).
package com.shafir.jct;

import java.awt.*;

/** A panel framed by an etched border, its content kept inside the frame. */
public class JctGroupBox extends Jct3DPanel {
    public JctGroupBox(int a, int b, int c, int d, int e, Object o) {
        super(a, b, c, d, e, o);
    }

    public Insets getInsets() {
        return new Insets(8, 8, 8, 8);
    }

    public void paint(Graphics g) {
        g.setColor(getBackground());
        g.draw3DRect(3, 3, getWidth() - 7, getHeight() - 7, false);
        g.draw3DRect(4, 4, getWidth() - 9, getHeight() - 9, true);
        paintComponents(g);
    }
}
