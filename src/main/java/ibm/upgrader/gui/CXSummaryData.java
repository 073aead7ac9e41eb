package ibm.upgrader.gui;

import java.awt.Image;
import java.util.Enumeration;

/** What a summary tab shows: its header buttons, its bunches (rows) and whether it applies or removes. */
public interface CXSummaryData {
    Image getSelectAllGif();
    Image getUnSelectAllGif();
    String getSelectAllTip();
    String getUnSelectAllTip();
    String getSelectAllCmd();
    String getUnSelectAllCmd();
    String getMList(SummaryBunch sb);
    Enumeration allOfTheBunch();
    SummaryBunch getOneBunch(String key);
    int getBunchSize();
    boolean applyTab();
    void fillBunch();
}
