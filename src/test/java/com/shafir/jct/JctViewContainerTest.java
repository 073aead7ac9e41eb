package com.shafir.jct;

import static org.junit.Assert.*;

import java.awt.Label;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;
import org.junit.Test;

public class JctViewContainerTest {
    JctViewContainer view;
    StringBuilder log = new StringBuilder();

    void press(int x, int y, int mods) {
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, mods, x, y, 1, false, MouseEvent.BUTTON1));
    }

    String captions(Vector v) {
        String s = "";
        for (int i = 0; i < v.size(); i++) s += ((JctNode) v.elementAt(i)).getCaption();
        return s;
    }

    JctNode node(JctNode parent, String caption) {
        JctNode n = new JctNode(caption, null);
        parent.insertChildAt(n, parent.getNumChildren());
        return n;
    }

    @Test
    public void mouseSelectionFiresItemEventsAfterUpdatingTheSelection() {
        view = new JctViewContainer(5);
        view.setSize(300, 300);
        view.setMultiSelect(true);
        JctNode root = new JctNode("r", null), g = node(root, "g");
        node(g, "a"); node(g, "b"); node(g, "c");
        view.setRoot(root);
        root.setExpanded(true);
        g.setExpanded(true);
        view.addItemListener(e -> log.append(e.getStateChange() == ItemEvent.SELECTED ? "+" : "-")
                .append(((JctNode) e.getItem()).getCaption()).append("[").append(captions(view.getSelected()))
                .append(" ").append(view.getSelectedNode().getCaption()).append(view.getLastSelected().getCaption()).append("]"));
        int x = 60, row = 18; // rows: r, g, a, b, c
        press(x, 2 * row + 5, 0);
        assertEquals("+a[a aa]", log.toString());
        log.setLength(0);
        press(x, 4 * row + 5, InputEvent.SHIFT_DOWN_MASK);
        assertEquals("+b[abc cc]+c[abc cc]", log.toString());
        log.setLength(0);
        press(x, 3 * row + 5, InputEvent.CTRL_DOWN_MASK);
        assertEquals("-b[ac ab]", log.toString());
        Vector v = view.getSelected();
        v.removeAllElements();
        assertEquals("ac", captions(view.getSelected()));
        log.setLength(0);
        press(x, row + 5, 0);
        assertEquals("-a[g gg]-c[g gg]+g[g gg]", log.toString());
        log.setLength(0);
        press(20, row + 5, 0); // the toggle collapses g without selecting
        assertEquals("", log.toString());
        assertFalse(g.isExpanded());
        press(x, 2 * row + 5, 0); // below the last row now
        assertEquals("", log.toString());
        view.setMultiSelect(false);
        press(x, 5, InputEvent.CTRL_DOWN_MASK);
        assertEquals("-g[r rr]+r[r rr]", log.toString());
    }

    @Test
    public void detailsSortByClickedColumnBothWays() {
        view = new JctViewContainer(4, 2);
        view.setSize(300, 300);
        String[][] rows = {{"2", "beta"}, {"10", "Alpha"}, {"1", "gamma"}};
        for (int i = 0; i < rows.length; i++) {
            JctNode n = new JctNode(rows[i][0], null);
            n.setDetailAt(0, new Label(rows[i][1]));
            view.addNode(n);
        }
        press(150, 5, 0); // header of column 1
        assertEquals(1, view.getDetailsColumnClicked());
        assertNull(view.getDetailsNodeClicked());
        view.sortByDetailsColumn(1, true);
        assertEquals("1021", captions(view.getRoot().children));
        view.sortByDetailsColumn(1, false);
        assertEquals("1210", captions(view.getRoot().children));
        view.sortByDetailsColumn(0, true);
        assertEquals("1210", captions(view.getRoot().children));
        view.sortByDetailsColumn(0, false);
        assertEquals("1021", captions(view.getRoot().children));
        press(50, 20 + 18 + 5, 0); // second row, column 0
        assertEquals(0, view.getDetailsColumnClicked());
        assertEquals("2", view.getDetailsNodeClicked().getCaption());
    }
}
