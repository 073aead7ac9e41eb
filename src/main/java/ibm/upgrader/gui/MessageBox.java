package ibm.upgrader.gui;

import java.awt.Dialog;
import java.awt.Frame;

/** A message dialog waiting for a button (skeleton). */
public class MessageBox extends Dialog {
    public MessageBox(Frame parent, String title, String msg, String button, int seconds) {
        super(parent, title, true);
    }

    public String display() { return null; }
}
