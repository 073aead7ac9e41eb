package ibm.upgrader.gui;

import com.shafir.jct.JctButton;

import java.awt.Dimension;
import java.awt.Image;

/** A button of a summary row (skeleton). */
public class SummaryJB extends JctButton {
    public SummaryJB(String caption, Image image, Dimension imageSize, Dimension size, int style,
            String toolTip, Object o7, Object o8) {
        super(caption, image, imageSize, size, style, toolTip, o7, o8);
    }

    public void setButtonType(int t) { }
    public void adjust(SummaryBunch sb, boolean inApplyTab) { }
    public void setStyle(int s) { }
    public void setiID(String id) { }
    public void setiInfo(String info) { }
    public void setiText(String text) { }
    public void setInClientTab(boolean b) { }
}
