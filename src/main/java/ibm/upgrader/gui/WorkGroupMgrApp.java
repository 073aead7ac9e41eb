package ibm.upgrader.gui;

import com.shafir.jct.JctTabPanel;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.util.Vector;

/** The console (skeleton). */
public class WorkGroupMgrApp extends Applet implements TreeListener {
    public ClientTab clientTab;
    public UpdateTab updateTab;
    public StatusTab statusTab;
    public Image folder_image, client_image, client_down_image;
    public ActionListener menuListener;

    public static Frame openConsole() { return null; }
    public static Image getImage(String path) { return null; }
    public static Frame getFrame(Component c) { return null; }
    public static void addPopupItem(PopupMenu menu, String label, ActionListener listener) { }
    public Vector getSelectedMachineIDs() { return null; }
    public JctTabPanel getPanel() { return null; }
    public void setStatusInfo(String s) { }
    public void setStatusTitle(String s) { }
    public void enableMainMenuItem(int item, boolean enable) { }
    public void toolbarEnable(boolean enable) { }
    public void toolbarInsertOn() { }
    public void addStatusLog(String s) { }
    public void handleTree(Object nodes) { }
}
