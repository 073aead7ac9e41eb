// Stand-in for the outside AWT component library the console is written against (not available here).
package com.shafir.jct;

import java.awt.*;

/** One page of a JctTabPanel; its header shows the caption and the image. */
public class JctTab extends Panel {
    String caption;
    Image image;

    public JctTab(String caption, Image image, Dimension imageSize) {
        this.caption = caption;
        this.image = image;
    }

    /** Painting goes through paintG, which subclasses override. */
    public void paint(Graphics g) {
        paintG(g);
    }

    public void paintG(Graphics g) {
        super.paint(g);
    }

    public void setTabVisible(boolean b) {
        setVisible(b);
    }
}
