package ibm.upgrader.gui;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Enumeration;

/** The Remove tab of the Clients tab (skeleton). */
public class RemoveAloneTab extends CXSummaryBehavior implements CXSummaryData {
    public RemoveAloneTab(WorkGroupMgrApp wmApplet, String caption, ClientTab ct, Image i, Dimension d) {
        super(wmApplet, caption, ct, i, d);
    }

    public Image getSelectAllGif() { return null; }
    public Image getUnSelectAllGif() { return null; }
    public String getSelectAllTip() { return null; }
    public String getUnSelectAllTip() { return null; }
    public String getSelectAllCmd() { return null; }
    public String getUnSelectAllCmd() { return null; }
    public String getMList(SummaryBunch sb) { return null; }
    public Enumeration allOfTheBunch() { return null; }
    public SummaryBunch getOneBunch(String key) { return null; }
    public int getBunchSize() { return 0; }
    public boolean applyTab() { return false; }
    public void fillBunch() { }
}
