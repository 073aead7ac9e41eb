package ibm.upgrader.gui;

import com.shafir.jct.JctButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * A button of a summary row. Its type tells CXSummaryBehavior what a press does: 1 check,
 * 2 image, 4/5/6 the counts; iID is the row's id, iInfo the names behind a count.
 */
public class SummaryJB extends JctButton {
    static final Image CHECKED = box(true), UNCHECKED = box(false);
    int buttonType, style;
    String iID, iInfo, iText;
    boolean inClientTab;

    public SummaryJB(String caption, Image image, Dimension imageSize, Dimension size, int style,
            String toolTip, Object o7, Object o8) {
        super(caption, image, imageSize, size, style, toolTip, o7, o8);
    }

    static Image box(boolean on) {
        BufferedImage i = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics g = i.getGraphics();
        g.setColor(Color.black);
        g.drawRect(1, 1, 13, 13);
        if (on) { g.drawLine(4, 8, 7, 11); g.drawLine(7, 11, 12, 4); }
        return i;
    }

    public void setButtonType(int t) { buttonType = t; }

    /** Checked when every pair of the row that can be applied (removed) is selected. */
    public void adjust(SummaryBunch sb, boolean inApplyTab) {
        iID = sb.getID();
        int can = inApplyTab ? sb.getCanBeApplied() : sb.getCanBeRemoved();
        setImage(can > 0 && can == (inApplyTab ? sb.getWillBeApplied() : sb.getWillBeRemoved()) ? CHECKED : UNCHECKED);
        setEnabled(can > 0);
    }

    public void setStyle(int s) { style = s; }
    public void setiID(String id) { iID = id; }
    public void setiInfo(String info) { iInfo = info; }
    public void setiText(String text) { iText = text; }
    public void setInClientTab(boolean b) { inClientTab = b; }
}
