package ibm.upgrader.gui;

import java.awt.TextArea;

/** Read-only text wrapped to a width (skeleton). */
public class WrappedText extends TextArea {
    public WrappedText(String text, int cols) { }
    public void prependSpaces(int n) { }
    public void init() { }
}
