/*
 * Shows a fixed string broken into lines at spaces, each line no longer than cols characters. init
 * must run after construction and after each prependSpaces call. Until it runs, lines is empty, so
 * nothing is painted and the preferred height is only 4 pixels.
 */
package ibm.upgrader.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/** Read-only text wrapped at word ends into lines of at most cols characters. */
public class WrappedText extends Component {
    private String text;
    private int cols;
    private Vector lines = new Vector();

    public WrappedText(String text, int cols) {
        this.text = text;
        this.cols = cols;
    }

    /** Indents the text by n spaces. */
    public void prependSpaces(int n) {
        // Takes effect on the next init.
        text = " ".repeat(n) + text;
    }

    /** Breaks the text into its lines. */
    public void init() {
        String s = text;
        lines.removeAllElements();
        while (s.length() > cols) {
            // The last space at or before index cols is where the line breaks. For example, with
            // cols 10, "hello world foo" gives "hello" and "world foo".
            int i = s.lastIndexOf(' ', cols);
            // When there is no usable space, or the only space is at index 0, the line is cut at
            // exactly cols characters.
            if (i <= 0) i = cols;
            lines.addElement(s.substring(0, i));
            s = s.substring(i).trim();
        }
        lines.addElement(s);
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        // Width allows for cols characters the width of 'n'. Height is one font line per wrapped
        // line plus 4 pixels of padding.
        return new Dimension(fm.charWidth('n') * cols, fm.getHeight() * lines.size() + 4);
    }

    public void paint(Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        for (int i = 0; i < lines.size(); i++)
            g.drawString((String)lines.elementAt(i), 2, 2 + fm.getAscent() + i * fm.getHeight());
    }
}
