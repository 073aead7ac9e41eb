package ibm.upgrader.gui;

import com.shafir.jct.JctTab;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/** The shared apply/remove summary tab (skeleton). */
public class CXSummaryBehavior extends JctTab implements TreeListener, ActionListener {
    Vector lastNodes;
    WorkGroupMgrApp applet;
    ClientTab clientTab;
    UpdateTab updateTab;

    public CXSummaryBehavior(WorkGroupMgrApp applet, String caption, ClientTab ct, Image img, Dimension size) {
        super(caption, img, size);
    }

    public CXSummaryBehavior(WorkGroupMgrApp applet, String caption, UpdateTab ut, Image img, Dimension size) {
        super(caption, img, size);
    }

    public void setupTab() { }
    public void layoutRender() { }
    public void handleTree(Object nodes) { }
    public void actionPerformed(ActionEvent e) { }
}
