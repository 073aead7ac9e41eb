// Stand-in for the outside AWT component library the console is written against (not available here).
package com.shafir.jct;

import java.awt.*;
import java.awt.event.*;
import java.util.StringTokenizer;

/** A modal message box: an image, the message lines and an OK button that closes it. */
public class JctMsgBox extends Dialog {
    public JctMsgBox(Frame parent, String msg, String title, final Image image, int style) {
        super(parent, title, true);
        Panel lines = new Panel(new GridLayout(0, 1));
        for (StringTokenizer st = new StringTokenizer(msg, "\n"); st.hasMoreTokens();)
            lines.add(new Label(st.nextToken()));
        add(lines, BorderLayout.CENTER);
        add(new Canvas() {
            public Dimension getPreferredSize() { return new Dimension(48, 40); }
            public void paint(Graphics g) { if (image != null) g.drawImage(image, 8, 4, this); }
        }, BorderLayout.WEST);
        Panel south = new Panel();
        Button ok = new Button("OK");
        south.add(ok);
        add(south, BorderLayout.SOUTH);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { dispose(); }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { dispose(); }
        });
    }
}
