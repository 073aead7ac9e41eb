package ibm.upgrader.gui;

import com.shafir.jct.JctTab;
import com.shafir.jct.JctViewContainer;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Updates tab (skeleton). */
public class UpdateTab extends JctTab implements ActionListener {
    JctViewContainer treeView;

    public UpdateTab(WorkGroupMgrApp app, String caption, Image img, Dimension size) {
        super(caption, img, size);
    }

    public JctTab getCurrentTab() { return null; }
    public void actionPerformed(ActionEvent e) { }
}
