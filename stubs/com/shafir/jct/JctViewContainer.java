// Stand-in for the outside AWT component library the console is written against (not available here).
package com.shafir.jct;

import java.awt.*;
import java.awt.event.*;
import java.util.*;

/**
 * A view of nodes. Mode 5 is a tree of the root and its expanded descendants; modes 1 (small
 * icons), 2 (large icons), 3 (list) and 4 (details: a header row and one column per detail)
 * show the root's children, the nodes added with addNode. A mouse press selects (ctrl toggles,
 * shift selects a range when multi-select is on) and fires ItemEvents with the node as item.
 */
public class JctViewContainer extends Panel implements ItemSelectable {
    static final int RH = 18, HH = 20, SB = 16;
    int mode, border;
    JctNode root = new JctNode(null, null), last, anchor, clickedNode;
    int clickedColumn = -1, contentW;
    boolean multi;
    Color selectedColor = Color.blue;
    ItemListener itemListeners;
    Label[] headers;
    int[] widths, aligns;
    Vector shown = new Vector();
    Scrollbar vs = new Scrollbar(Scrollbar.VERTICAL), hs = new Scrollbar(Scrollbar.HORIZONTAL);
    Image buffer;

    public JctViewContainer(int mode) {
        this(mode, 1);
    }

    public JctViewContainer(int mode, int columns) {
        this.mode = mode;
        headers = new Label[columns];
        widths = new int[columns];
        aligns = new int[columns];
        Arrays.fill(widths, 100);
        setLayout(null);
        setBackground(Color.white);
        add(vs);
        add(hs);
        vs.setVisible(false);
        hs.setVisible(false);
        AdjustmentListener a = e -> repaint();
        vs.addAdjustmentListener(a);
        hs.addAdjustmentListener(a);
        addMouseWheelListener(e -> {
            vs.setValue(vs.getValue() + e.getUnitsToScroll() * RH);
            repaint();
        });
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public JctNode getRoot() { return root; }
    public void setRoot(JctNode r) { root = r; last = anchor = null; repaint(); }
    public JctNode getLastSelected() { return last; }
    public void setMultiSelect(boolean b) { multi = b; }
    public boolean getMultiSelect() { return multi; }
    public void setSelectedColor(Color c) { selectedColor = c; }
    public int getMode() { return mode; }
    public void setMode(int m) { mode = m; repaint(); }
    public int getDetailsColumnClicked() { return clickedColumn; }
    public JctNode getDetailsNodeClicked() { return clickedNode; }
    public void setDetailsColumnHeader(int col, Label l) { headers[col] = l; }
    public void setDetailsColumnSize(int col, int w) { widths[col] = w; }
    public void setDetailsColumnAlign(int col, int align) { aligns[col] = align; }
    /** A non-zero style draws a sunken frame around the view. */
    public void setDetailsBorderStyle(int s) { border = s; }
    public void refresh() { repaint(); }
    public void detailsRefresh() { refresh(); }
    public void addItemListener(ItemListener l) { itemListeners = AWTEventMulticaster.add(itemListeners, l); }
    public void removeItemListener(ItemListener l) { itemListeners = AWTEventMulticaster.remove(itemListeners, l); }
    public Object[] getSelectedObjects() { return getSelected().toArray(); }

    /** The node last selected with the mouse while it stays selected, else the first selected. */
    public JctNode getSelectedNode() {
        if (last != null && last.selected) return last;
        Vector v = getSelected();
        return v.isEmpty() ? null : (JctNode) v.firstElement();
    }

    /** A new Vector of the selected nodes in tree order. */
    public Vector getSelected() {
        Vector v = new Vector();
        for (Enumeration e = all().elements(); e.hasMoreElements();) {
            JctNode n = (JctNode) e.nextElement();
            if (n.selected) v.addElement(n);
        }
        return v;
    }

    public void setAllSelected(boolean b) {
        for (Enumeration e = all().elements(); e.hasMoreElements();) ((JctNode) e.nextElement()).selected = b;
        repaint();
    }

    public void addNode(JctNode n) {
        root.insertChildAt(n, root.getNumChildren());
        repaint();
    }

    public void removeNode(JctNode n) {
        if (n == null || n.parent == null) return;
        n.parent.removeChildAt(n.parent.children.indexOf(n));
        if (n == last) last = null;
        repaint();
    }

    /** Removes every node under the root (the view's own scrollbars stay). */
    public void removeAll() {
        root.removeAllChildren();
        last = anchor = null;
        repaint();
    }

    /** Sorts the root's children by the text of a details column. */
    public void sortByDetailsColumn(final int col, final boolean ascending) {
        Collections.sort(root.children, (a, b) -> (ascending ? 1 : -1) * key((JctNode) a, col).compareTo(key((JctNode) b, col)));
        repaint();
    }

    static String key(JctNode n, int col) {
        String s = n.text(col);
        return s.matches("\\d+%?") ? String.format("%20s", s) : s.toLowerCase();
    }

    Vector all() {
        Vector v = new Vector();
        walk(root, v, false);
        return v;
    }

    void walk(JctNode n, Vector v, boolean shownOnly) {
        v.addElement(n);
        if (n.expanded || !shownOnly)
            for (int i = 0; i < n.getNumChildren(); i++) walk(n.getChildAt(i), v, shownOnly);
    }

    Vector shown() {
        Vector v = new Vector();
        if (mode == 5) walk(root, v, true);
        else v.addAll(root.children);
        return v;
    }

    int depth(JctNode n) {
        int d = 0;
        for (; n != root && n != null; n = n.parent) d++;
        return d;
    }

    int top() { return mode == 4 ? HH : 0; }
    int cellW() { return mode == 1 ? 150 : 90; }
    int cellH() { return mode == 1 ? 20 : mode == 2 ? 70 : RH; }
    int perRow() { return mode == 1 || mode == 2 ? Math.max(1, (getWidth() - SB) / cellW()) : 1; }

    /** Works out the nodes on screen, the content size and the scrollbars. */
    void fit(FontMetrics fm) {
        Vector v = shown = shown();
        int cw = 0, ch = (v.size() + perRow() - 1) / perRow() * cellH(), w = getWidth(), h = getHeight() - top();
        if (mode == 4) for (int i = 0; i < widths.length; i++) cw += widths[i];
        else if (mode == 1 || mode == 2) cw = perRow() * cellW();
        else for (int i = 0; i < v.size(); i++) {
            JctNode n = (JctNode) v.elementAt(i);
            cw = Math.max(cw, depth(n) * 16 + 40 + fm.stringWidth(n.text(0)));
        }
        contentW = cw;
        boolean nv = ch > h, nh = cw > w - (nv ? SB : 0);
        nv = ch > h - (nh ? SB : 0);
        place(vs, nv, w - SB, top(), getHeight() - top() - (nh ? SB : 0), ch);
        place(hs, nh, 0, getHeight() - SB, w - (nv ? SB : 0), cw);
    }

    void place(Scrollbar b, boolean on, int x, int y, int len, int total) {
        if (on) {
            boolean vert = b == vs;
            b.setBounds(x, y, vert ? SB : len, vert ? len : SB);
            b.setValues(Math.min(b.getValue(), total - len), len, 0, total);
            b.setBlockIncrement(len);
            b.setUnitIncrement(RH);
        } else b.setValue(0);
        if (b.isVisible() != on) b.setVisible(on);
    }

    /** Where node i of the shown list is drawn, in view coordinates. */
    Rectangle cell(int i) {
        int p = perRow();
        boolean grid = mode == 1 || mode == 2;
        return new Rectangle((grid ? i % p * cellW() : 0) - hs.getValue(), top() + i / p * cellH() - vs.getValue(),
                grid ? cellW() : Math.max(contentW, getWidth() + hs.getValue()), cellH());
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        int w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) return;
        if (buffer == null || buffer.getWidth(null) != w || buffer.getHeight(null) != h) buffer = createImage(w, h);
        Graphics b = buffer.getGraphics();
        b.setFont(getFont());
        b.setColor(getBackground());
        b.fillRect(0, 0, w, h);
        try {
            fit(b.getFontMetrics());
            for (int i = 0; i < shown.size(); i++) {
                Rectangle r = cell(i);
                if (r.y + r.height > top() && r.y < h) drawNode(b.create(r.x, r.y, r.width, r.height), (JctNode) shown.elementAt(i), r.width);
            }
            for (int c = 0, x = -hs.getValue(); mode == 4 && c < widths.length; x += widths[c++]) {
                Graphics hg = b.create(x, 0, widths[c], HH);
                hg.setColor(SystemColor.control);
                hg.fill3DRect(0, 0, widths[c], HH, true);
                text(hg, headers[c] == null ? "" : headers[c].getText(), widths[c], aligns[c], Color.black);
            }
        } catch (RuntimeException e) {
            repaint(200); // the nodes changed while being drawn
        }
        if (border != 0) {
            b.setColor(getBackground());
            b.draw3DRect(0, 0, w - 1, h - 1, false);
        }
        b.dispose();
        g.drawImage(buffer, 0, 0, this);
    }

    void drawNode(Graphics g, JctNode n, int w) {
        FontMetrics fm = g.getFontMetrics();
        Color fg = n.selected ? getBackground() : n.captionColor != null ? n.captionColor : getForeground();
        int x = mode == 5 ? depth(n) * 16 : 0, tw = fm.stringWidth(n.text(0));
        if (mode == 2) {
            if (n.image != null) g.drawImage(n.image, (w - 32) / 2, 4, 32, 32, this);
            x = Math.max(0, (w - tw) / 2) - 2;
        } else {
            if (mode == 5 && n.getNumChildren() > 0) {
                g.setColor(Color.gray);
                g.drawRect(x + 3, 4, 8, 8);
                g.setColor(Color.black);
                g.drawLine(x + 5, 8, x + 9, 8);
                if (!n.expanded) g.drawLine(x + 7, 6, x + 7, 10);
            }
            if (mode == 5) x += 16;
            if (n.image != null) g.drawImage(n.image, x + 2, 1, 16, 16, this);
            x += 20;
        }
        int y = mode == 2 ? 40 : 0;
        g.setColor(selectedColor);
        if (n.selected) g.fillRect(x, y, mode == 4 ? w : tw + 4, RH);
        if (mode == 4) {
            for (int c = 0, cx = 0; c < widths.length; cx += widths[c++]) {
                Graphics cg = g.create(c == 0 ? x : cx, 0, c == 0 ? widths[0] - x : widths[c], RH);
                text(cg, n.text(c), widths[c] - (c == 0 ? x : 0), aligns[c], fg);
            }
        } else text(g.create(x, y, w - x, RH), n.text(0), tw + 4, JctGridDesc.ALIGN_LEFT, fg);
    }

    void text(Graphics g, String s, int w, int align, Color c) {
        FontMetrics fm = g.getFontMetrics();
        int tw = fm.stringWidth(s);
        g.setColor(c);
        g.drawString(s, align == JctGridDesc.ALIGN_CENTER ? (w - tw) / 2 : 2,
                (RH + fm.getAscent() - fm.getDescent()) / 2);
    }

    /** Handles a press before the listeners get it; a right-button release counts as a popup trigger. */
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) press(e);
        if (e.getID() == MouseEvent.MOUSE_RELEASED && e.getButton() == MouseEvent.BUTTON3 && !e.isPopupTrigger())
            e = new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(), e.getClickCount(), true, e.getButton());
        super.processMouseEvent(e);
    }

    void press(MouseEvent e) {
        shown = shown();
        clickedNode = null;
        clickedColumn = -1;
        int x = e.getX() + hs.getValue(), i = -1;
        for (int k = 0; k < shown.size() && e.getY() >= top(); k++)
            if (cell(k).contains(e.getPoint())) i = k;
        if (mode == 4 && (i >= 0 || e.getY() < HH))
            for (int c = 0, cx = 0; c < widths.length; cx += widths[c++])
                if (x >= cx && x < cx + widths[c]) clickedColumn = c;
        if (i < 0) return;
        JctNode n = clickedNode = (JctNode) shown.elementAt(i);
        int d = depth(n) * 16;
        if (mode == 5 && n.getNumChildren() > 0 && (e.getClickCount() == 2 || x >= d && x < d + 16)) {
            n.expanded = !n.expanded;
            repaint();
        } else if (e.getButton() == MouseEvent.BUTTON1 || !n.selected) select(n, e.isControlDown(), e.isShiftDown());
    }

    /** Selects n as a click would, then fires DESELECTED for the nodes that lost it and SELECTED for n and the nodes that got it. */
    void select(JctNode n, boolean ctrl, boolean shift) {
        Vector on = new Vector(), off = new Vector();
        int a = shown.indexOf(anchor), b = shown.indexOf(n);
        boolean range = multi && shift && a >= 0;
        for (Enumeration en = all().elements(); en.hasMoreElements();) {
            JctNode m = (JctNode) en.nextElement();
            int k = shown.indexOf(m);
            boolean want = range ? k >= Math.min(a, b) && k <= Math.max(a, b) : multi && ctrl ? (m == n) != m.selected : m == n;
            if (want != m.selected) (want ? on : off).addElement(m);
            m.selected = want;
        }
        if (n.selected) {
            on.removeElement(n);
            on.addElement(n);
        }
        last = n;
        if (!range) anchor = n;
        repaint();
        for (int k = 0; k < off.size(); k++) fire((JctNode) off.elementAt(k), ItemEvent.DESELECTED);
        for (int k = 0; k < on.size(); k++) fire((JctNode) on.elementAt(k), ItemEvent.SELECTED);
    }

    void fire(JctNode n, int state) {
        if (itemListeners != null)
            itemListeners.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, n, state));
    }
}
