// Stand-in for the outside AWT component library the console is written against (not available here).
package com.shafir.jct;

import java.awt.*;
import java.awt.event.*;

/**
 * Tabs added with add(Component): a row of headers (image and caption) over the current tab.
 * Clicking a header makes its tab current and tells the action listeners.
 */
public class JctTabPanel extends Panel {
    int current;
    ActionListener listeners;
    Panel cards = new Panel(new CardLayout());
    Canvas heads = new Canvas() {
        public Dimension getPreferredSize() { return new Dimension(10, 24); }
        public void paint(Graphics g) {
            FontMetrics fm = g.getFontMetrics();
            for (int i = 0, x = 2; i < cards.getComponentCount(); x += width(fm, i++)) {
                JctTab t = tab(i);
                int y = i == current ? 1 : 4;
                g.setColor(i == current ? getBackground().brighter() : getBackground());
                g.fill3DRect(x, y, width(fm, i) - 1, 30, true);
                if (t.image != null) g.drawImage(t.image, x + 5, y + 3, 16, 16, this);
                g.setColor(Color.black);
                g.drawString(t.caption, x + (t.image != null ? 25 : 5), y + 3 + fm.getAscent());
            }
        }
    };

    public JctTabPanel() {
        setLayout(new BorderLayout());
        add(heads, BorderLayout.NORTH);
        add(cards, BorderLayout.CENTER);
        heads.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                FontMetrics fm = heads.getFontMetrics(heads.getFont());
                for (int i = 0, x = 2; i < cards.getComponentCount(); x += width(fm, i++))
                    if (e.getX() >= x && e.getX() < x + width(fm, i)) {
                        setCurrentTab(i);
                        if (listeners != null)
                            listeners.actionPerformed(new ActionEvent(JctTabPanel.this, ActionEvent.ACTION_PERFORMED, tab(i).caption));
                    }
            }
        });
    }

    JctTab tab(int i) {
        return (JctTab) cards.getComponent(i);
    }

    int width(FontMetrics fm, int i) {
        return fm.stringWidth(tab(i).caption) + (tab(i).image != null ? 32 : 12);
    }

    /** Adds a tab; the first one added is current. */
    public Component add(Component tab) {
        cards.add(tab, String.valueOf(cards.getComponentCount()));
        heads.repaint();
        return tab;
    }

    /** Where the headers go; this stand-in keeps them on top. */
    public void setOrientation(int o) {
    }

    public void addActionListener(ActionListener l) {
        listeners = AWTEventMulticaster.add(listeners, l);
    }

    public int getCurrentTab() {
        return current;
    }

    public void setCurrentTab(int i) {
        current = i;
        ((CardLayout) cards.getLayout()).show(cards, String.valueOf(i));
        heads.repaint();
    }

    public JctTab getCurrentTabControl() {
        return tab(current);
    }
}
