package ibm.upgrader.gui;

import com.shafir.jct.JctTab;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Vector;

/** The Scheduler tab of the Clients tab (skeleton). */
public class ClientSchedTab extends JctTab implements TreeListener {
    public ClientSchedTab(WorkGroupMgrApp applet, String caption, ClientTab ct, Image img, Dimension size) {
        super(caption, img, size);
    }

    public static void askSchedule(WorkGroupMgrApp applet, int task, Vector machineIds, Vector updateIds) { }
    public void layoutRender() { }
    public void handleTree(Object nodes) { }
}
