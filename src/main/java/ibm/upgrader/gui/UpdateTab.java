/*
 * Shows the pools in a multi-select tree and passes each new tree selection to two inner tabs: an
 * Apply summary and a Log. The tree is built from PoolsDB. The pool named by getAllPoolName is
 * pinned first, and other pools and each pool's updates are sorted by caption. The tab registers
 * itself with PoolsDB as a pools listener. Each call to updatePools rebuilds the tree from scratch
 * and restores the earlier selection by matching string keys. Choosing an inner tab makes that tab
 * lay itself out again.
 */
package ibm.upgrader.gui;

import com.shafir.jct.JctNode;
import com.shafir.jct.JctSplitterPanel;
import com.shafir.jct.JctTab;
import com.shafir.jct.JctTabPanel;
import com.shafir.jct.JctViewContainer;

import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.PoolsDB;
import ibm.upgrader.workgroup.PoolsListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The Updates tab: a tree of the pools (ALL first) and their updates beside its own tabs, the
 * machines of the selected updates (UpdateApplySummTab) and their log (UpdateLogTab).
 */
public class UpdateTab extends JctTab implements ActionListener, ItemListener, PoolsListener {
    WorkGroupMgrApp applet;
    /**
     * Multi-select is on, so getSelected can return several pools and updates. That whole vector
     * goes to both inner tabs.
     */
    JctViewContainer treeView;
    JctNode treeRoot;
    JctTabPanel tabPanel;
    UpdateApplySummTab summTab;
    UpdateLogTab logTab;

    public UpdateTab(WorkGroupMgrApp app, String caption, Image img, Dimension size) {
        super(" " + caption, img, size);
        applet = app;
        try {
            setLayout(new BorderLayout());
            JctSplitterPanel splitterPanel = new JctSplitterPanel(1);
            // The tree side gets 25 percent of the split. The inner tab panel takes the rest.
            splitterPanel.setSplitterPercent(25);
            add(splitterPanel, BorderLayout.CENTER);
            treeView = new JctViewContainer(5);
            treeView.setSelectedColor(Color.black);
            treeView.setMultiSelect(true);
            tabPanel = new JctTabPanel();
            tabPanel.setBackground(Color.lightGray);
            splitterPanel.add(treeView);
            splitterPanel.add(tabPanel);
            Dimension tabImageSize = new Dimension(16, 16);
            tabPanel.add(summTab = new UpdateApplySummTab(app, "Apply", this, WorkGroupMgrApp.getImage("gifs/Apply.gif"), tabImageSize));
            tabPanel.add(logTab = new UpdateLogTab(app, NLSStrings.getString("clienttab.logtab.label", "Log"), this,
                    WorkGroupMgrApp.getImage("gifs/Logs.gif"), tabImageSize));
            // Inner tab changes come to actionPerformed below.
            tabPanel.addActionListener(this);
            treeRoot = new JctNode(NLSStrings.getString("panel.updates.label", "Update View"), BunchLine.updateImg);
            treeRoot.setExpanded(true);
            treeView.setRoot(treeRoot);
            treeView.addItemListener(this);
            // The tab is registered as a pools listener before the first build, then the tree is
            // filled once here.
            PoolsDB.addPoolsListener(this);
            updatePools();
        } catch (Exception e) {
            // Any failure while building goes to Util.fail, so the tab may be left partly built.
            Util.fail(e, "UpdateTab: ");
        }
    }

    public JctTab getCurrentTab() {
        return tabPanel.getCurrentTabControl();
    }

    /** A tab of its own was chosen: redraw it. */
    public void actionPerformed(ActionEvent e) {
        // Any current tab other than summTab is taken to be the log tab.
        if (getCurrentTab() == summTab) summTab.layoutRender(); else logTab.layoutRender();
    }

    /**
     * The event is not read, so updatePools can call this with null.
     */
    public void itemStateChanged(ItemEvent ie) {
        Vector v = treeView.getSelected();
        summTab.handleTree(v);
        logTab.handleTree(v);
    }

    /** Rebuilds the tree, keeping the selection of the pools and updates still there. */
    public synchronized void updatePools() {
        Vector keys = new Vector();
        // Selection keys are collected before the children are removed, because the old nodes are
        // discarded and new nodes are built.
        for (Enumeration e = treeView.getSelected().elements(); e.hasMoreElements();) keys.addElement(key((JctNode) e.nextElement()));
        treeRoot.removeAllChildren();
        // The all-pools entry is added first, at index 0, so it stays at the top.
        addPool(PoolsDB.getAllPoolName(), keys);
        for (Enumeration e = PoolsDB.getPoolNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            // The all-pools name is skipped here so it does not appear twice.
            if (!name.equals(PoolsDB.getAllPoolName())) addPool(name, keys);
        }
        treeView.refresh();
        // Pushes the restored selection to both inner tabs, as if the user had selected it.
        itemStateChanged(null);
    }

    String key(JctNode n) {
        // The root's key is "", a pool's key is its caption, and an update's key is its pool
        // caption, a newline, then its update id. For example, update "U7" in pool "Web" gives
        // "Web\nU7". Using the id rather than the caption keeps the match when an update's text
        // changes.
        return n == treeRoot ? "" : n.getParent() == treeRoot ? n.getCaption() : n.getParent().getCaption() + "\n" + n.getUserData();
    }

    /** Inserts by caption from position k on, as ClientTab orders its nodes. */
    void insert(JctNode parent, JctNode n, int k) {
        while (k < parent.getNumChildren() && n.getCaption().compareTo(parent.getChildAt(k).getCaption()) >= 0) k++;
        // The scan stops at the first child whose caption sorts after the new one, so captions
        // that are equal keep their insertion order.
        parent.insertChildAt(n, k);
    }

    void addPool(String name, Vector keys) {
        JctNode p = new JctNode(name, applet.folder_image);
        // Later pools are sorted from index 1 on, which keeps the all-pools node first. For
        // example, with [ALL, B], pool "A" is placed at index 1, giving [ALL, A, B].
        insert(treeRoot, p, treeRoot.getNumChildren() == 0 ? 0 : 1);
        p.setExpanded(true);
        for (Enumeration e = PoolsDB.getUpdateIDs(name); e.hasMoreElements();) {
            String uid = (String) e.nextElement();
            String text = PoolsDB.getUpdateText(uid);
            // When PoolsDB has no text for the update, its id is shown instead.
            JctNode u = new JctNode(text == null ? uid : text, BunchLine.updateImg);
            u.setUserData(uid);
            insert(p, u, 0);
            // The key is computed after the node has been inserted under p, because key() reads
            // the parent's caption.
            u.setSelected(keys.contains(key(u)));
        }
        p.setSelected(keys.contains(name));
    }
}
