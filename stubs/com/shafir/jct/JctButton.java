// Stand-in for the outside AWT component library the console is written against (not available here).
package com.shafir.jct;

import java.awt.*;
import java.awt.event.*;

/**
 * A button showing an image and/or a caption, with a tooltip. View style 1 draws a raised
 * border, other styles are flat; state 3 (selected) and a pressed button show sunken. A click
 * sends an ActionEvent whose command is the action string (else the caption).
 */
public class JctButton extends Canvas {
    String caption, toolTip, action;
    Image image;
    Dimension imageSize, size;
    int state = 1, viewStyle, textPosition;
    boolean down;
    ActionListener listeners;
    Window tip;

    public JctButton(String caption, Image image, Dimension imageSize, Dimension size, int style,
            String toolTip, Object o7, Object o8) {
        this.caption = caption;
        this.image = image;
        this.imageSize = imageSize;
        this.size = size;
        this.viewStyle = style;
        this.toolTip = toolTip;
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setImage(Image i) { image = i; repaint(); }
    public void setCaption(String s) { caption = s; repaint(); }
    /** 1 puts the caption left of the image, anything else right of it. */
    public void setTextPosition(int p) { textPosition = p; repaint(); }
    public void setViewStyle(int s) { viewStyle = s; repaint(); }
    public void setState(int s) { state = s; repaint(); }
    public void setActionString(String s) { action = s; }

    public void addActionListener(ActionListener l) {
        listeners = AWTEventMulticaster.add(listeners, l);
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        repaint();
    }

    int imageW() { return image == null ? 0 : Math.max(image.getWidth(this), 0); }
    int imageH() { return image == null ? 0 : Math.max(image.getHeight(this), 0); }

    public Dimension getPreferredSize() {
        if (size != null) return size;
        FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 12));
        int tw = caption == null ? 0 : fm.stringWidth(caption);
        int iw = imageSize != null ? imageSize.width : imageW(), ih = imageSize != null ? imageSize.height : imageH();
        return new Dimension(iw + tw + (iw > 0 && tw > 0 ? 4 : 0) + 8, Math.max(ih, caption == null ? 0 : fm.getHeight()) + 8);
    }

    /** Once an image's size is known the button may need another size, and so the window's layout. */
    public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
        if ((flags & (WIDTH | HEIGHT)) != 0 && size == null && imageSize == null)
            EventQueue.invokeLater(() -> {
                invalidate();
                Component top = this;
                while (top.getParent() != null)
                    top = top.getParent();
                top.validate();
            });
        return super.imageUpdate(img, flags, x, y, w, h);
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        int w = getWidth(), h = getHeight(), off = down || state == 3 ? 1 : 0;
        g.setColor(getBackground());
        g.fillRect(0, 0, w, h);
        if (off == 1 || viewStyle == 1) g.draw3DRect(0, 0, w - 1, h - 1, off == 0);
        FontMetrics fm = g.getFontMetrics();
        int iw = imageW(), tw = caption == null ? 0 : fm.stringWidth(caption), gap = iw > 0 && tw > 0 ? 4 : 0;
        int x = (w - iw - gap - tw) / 2 + off, ix = textPosition == 1 ? x + tw + gap : x;
        if (image != null) g.drawImage(image, ix, (h - imageH()) / 2 + off, this);
        if (caption != null) {
            g.setColor(isEnabled() ? getForeground() : Color.gray);
            g.drawString(caption, textPosition == 1 ? x : x + iw + gap, (h + fm.getAscent() - fm.getDescent()) / 2 + off);
        }
    }

    protected void processMouseEvent(MouseEvent e) {
        int id = e.getID();
        if (id == MouseEvent.MOUSE_ENTERED || id == MouseEvent.MOUSE_EXITED || id == MouseEvent.MOUSE_PRESSED)
            showTip(id == MouseEvent.MOUSE_ENTERED);
        if (isEnabled() && e.getButton() == MouseEvent.BUTTON1 && (id == MouseEvent.MOUSE_PRESSED || down)) {
            down = id == MouseEvent.MOUSE_PRESSED;
            repaint();
            if (id == MouseEvent.MOUSE_RELEASED && contains(e.getPoint()) && listeners != null)
                listeners.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, action != null ? action : caption));
        }
        super.processMouseEvent(e);
    }

    void showTip(boolean show) {
        if (tip != null) tip.dispose();
        tip = null;
        Component w = getParent();
        while (w != null && !(w instanceof Window)) w = w.getParent();
        if (!show || toolTip == null || w == null) return;
        tip = new Window((Window) w);
        tip.setFocusableWindowState(false);
        Label l = new Label(toolTip);
        l.setBackground(new Color(255, 255, 225));
        tip.add(l);
        tip.pack();
        Point p = getLocationOnScreen();
        tip.setLocation(p.x, p.y + getHeight() + 2);
        tip.setVisible(true);
    }
}
