// Stand-in for the outside AWT component library the console is written against (not available here).
package com.shafir.jct;

import java.awt.*;
import java.awt.event.MouseEvent;

/** Its first two components side by side, split at a percentage of the width; drag the gap to move it. */
public class JctSplitterPanel extends Panel {
    static final int GAP = 5;
    int percent = 50;

    public JctSplitterPanel(int orientation) {
        setLayout(null);
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    public void setSplitterPercent(int p) {
        percent = p;
        invalidate();
        validate();
    }

    public void doLayout() {
        int w = getWidth(), h = getHeight(), x = (w - GAP) * percent / 100;
        if (getComponentCount() > 0) getComponent(0).setBounds(0, 0, x, h);
        if (getComponentCount() > 1) getComponent(1).setBounds(x + GAP, 0, w - x - GAP, h);
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && getWidth() > 0)
            setSplitterPercent(Math.max(5, Math.min(95, e.getX() * 100 / getWidth())));
        super.processMouseMotionEvent(e);
    }
}
