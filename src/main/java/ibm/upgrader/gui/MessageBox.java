/*
 * Modal dialog that shows a message as one label per line and records the label of the button
 * pressed. display shows it and returns that label once the dialog is hidden. With seconds >= 0, a
 * daemon thread hides it after that many seconds, and closing the window counts as pressing the
 * given button.
 */
package ibm.upgrader.gui;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

/**
 * A modal message waiting for a button. With seconds >= 0 (the reboot prompt) it also offers
 * "Reboot" and closes by itself when the seconds run out.
 */
public class MessageBox extends Dialog implements ActionListener {
    private String answer = "";
    private String button;
    private int seconds;

    public MessageBox(Frame parent, String title, String msg, String button, int seconds) {
        super(parent, title, true);
        this.button = button;
        this.seconds = seconds;
        Panel text = new Panel(new GridLayout(0, 1));
        for (StringTokenizer t = new StringTokenizer(msg, "\n"); t.hasMoreTokens();)
            text.add(new Label(" " + t.nextToken() + " "));
        add(text, "Center");
        Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
        for (String s : seconds >= 0 ? new String[] {"Reboot", button} : new String[] {button}) {
            Button b = new Button(s);
            b.addActionListener(this);
            buttons.add(b);
        }
        add(buttons, "South");
        addWindowListener(new WindowAdapter() {
            // Closing the window answers as the given button, so callers see no separate close
            // answer.
            public void windowClosing(WindowEvent e) { answer = MessageBox.this.button; setVisible(false); }
        });
        pack();
        // Centered on the whole screen, not on the parent.
        Locator.center(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()), this);
    }

    public void actionPerformed(ActionEvent e) {
        answer = e.getActionCommand();
        setVisible(false);
    }

    /** Shows the box until a button is pressed: its label, or "" when the seconds ran out. */
    public String display() {
        // The timer starts before setVisible(true), which blocks until the box is hidden by a
        // button, the close box or the timer.
        if (seconds >= 0) {
            Thread t = new Thread() {
                public void run() {
                    try { Thread.sleep(seconds * 1000L); } catch (InterruptedException e) { }
                    setVisible(false);
                }
            };
            // Daemon, so a pending timer does not keep the JVM running.
            t.setDaemon(true);
            t.start();
        }
        setVisible(true);
        return answer;
    }
}
