/*
 * Lists the scheduled runs in SchedDB that touch any machine selected in the client tree, one row
 * per run with its operation, target machine names and time, and deletes the selected runs from
 * SchedDB. The tab registers as a SchedDB listener and keeps the last selection so it can rebuild
 * against it. A rebuild happens only when the tab is showing, current and marked stale. The static
 * askSchedule opens a modal dialog for a date and time and adds a run only when a valid time was
 * entered.
 */
package ibm.upgrader.gui;

import com.shafir.jct.Jct3DPanel;
import com.shafir.jct.JctButton;
import com.shafir.jct.JctNode;
import com.shafir.jct.JctPanel;
import com.shafir.jct.JctTab;
import com.shafir.jct.JctViewContainer;

import ibm.upgrader.sched.SchedDB;
import ibm.upgrader.sched.SchedRun;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Scheduler tab of the Clients tab: the scheduled runs that concern the selected machines
 * (a group standing for its machines), with a button that removes the selected runs.
 */
public class ClientSchedTab extends JctTab implements TreeListener, ActionListener {
    /**
     * Indexed by a run's task number, so tasks run 1 to 3; askSchedule also titles its dialog with
     * it.
     */
    static final String[] OPS = { "", "Discover", "Apply", "Remove" };
    /**
     * Used both to list runs and to read typed times, so a shown time can be typed back as is.
     */
    static final String FORMAT = "yyyy-MM-dd HH:mm";
    ClientTab clientTab;
    JctViewContainer detailView;
    JctButton removeButton;
    /**
     * The last selection from handleTree, kept for rebuilds after SchedDB changes; starts empty.
     */
    Object treeNodes = new Vector();
    /**
     * Set by each handleTree and cleared by a rebuild, so a layoutRender with nothing new does no
     * work.
     */
    boolean renderNeeded = true;

    public ClientSchedTab(WorkGroupMgrApp applet, String caption, ClientTab ct, Image img, Dimension size) {
        super(" " + caption, img, size);
        clientTab = ct;
        setLayout(new BorderLayout());
        detailView = new JctViewContainer(4, 3);
        detailView.setSelectedColor(Color.black);
        detailView.setMultiSelect(true);
        detailView.setDetailsColumnHeader(0, new Label("Operation"));
        detailView.setDetailsColumnHeader(1, new Label("Target"));
        detailView.setDetailsColumnSize(1, 300);
        detailView.setDetailsColumnHeader(2, new Label("Time"));
        detailView.setDetailsColumnSize(2, 130);
        detailView.setDetailsBorderStyle(5);
        add(detailView, "Center");

        JctPanel controlBox = new JctPanel();
        // Null layout: the remove button sits at fixed pixel bounds inside its 3D frame.
        controlBox.setLayout(null);
        controlBox.setBounds(0, 0, 100, 45);
        controlBox.setBackground(Color.lightGray);
        Jct3DPanel removeBox = new Jct3DPanel(1, 1, 0, 0, 0, null);
        removeBox.setBounds(10, 10, 31, 32);
        removeBox.setLayout(null);
        controlBox.add(removeBox);
        removeButton = new JctButton(null, WorkGroupMgrApp.getImage("gifs/delsel.gif"), null, null, 1,
                "Remove Selected", null, null);
        removeButton.setBounds(3, 3, 25, 25);
        removeButton.addActionListener(this);
        removeBox.add(removeButton);
        add(controlBox, "South");
        SchedDB.addListener(this);
    }

    /**
     * Synchronized like layoutRender, so a selection change and a rebuild do not interleave.
     */
    public synchronized void handleTree(Object nodes) {
        treeNodes = nodes;
        renderNeeded = true;
        layoutRender();
    }

    /** The remove button, or a change of SchedDB (null event). */
    public void actionPerformed(ActionEvent ae) {
        if (ae == null) {
            // Goes through handleTree to mark the view stale and rebuild for the same selection.
            handleTree(treeNodes);
            return;
        }
        // Each node's user data is its run id; this loop only deletes and does not rebuild the
        // list itself.
        for (Enumeration e = detailView.getSelected().elements(); e.hasMoreElements();)
            SchedDB.delRun((String)((JctNode)e.nextElement()).getUserData());
    }

    /** Rebuilds the view when it is showing, current and something changed. */
    public synchronized void layoutRender() {
        // A hidden or non-current tab leaves renderNeeded set, so a later call while showing and
        // current still rebuilds.
        if (!isShowing() || this != clientTab.getCurrentTab() || !renderNeeded) return;
        renderNeeded = false;
        // Machine id to the node that selected it; only the keys are used.
        Hashtable mids = new Hashtable();
        JctNode root = clientTab.treeView.getRoot();
        // A child of the root is a group and stands for all its children's machine ids; a deeper
        // node is one machine; the root adds nothing.
        for (Enumeration e = ((Vector)treeNodes).elements(); e.hasMoreElements();) {
            JctNode n = (JctNode)e.nextElement();
            if (n.getParent() == root)
                for (int i = 0; i < n.getNumChildren(); i++)
                    mids.put(n.getChildAt(i).getUserData(), n);
            else if (n != root)
                mids.put(n.getUserData(), n);
        }
        detailView.removeAll();
        SimpleDateFormat fmt = new SimpleDateFormat(FORMAT);
        for (Enumeration e = SchedDB.getRuns(); e.hasMoreElements();) {
            SchedRun r = (SchedRun)e.nextElement();
            String target = "";
            boolean shown = false;
            // A run shows when any of its machines is selected, yet target lists all of them: a
            // run on A and B with only A selected shows target " A B".
            for (Enumeration m = r.getMachineIDs().elements(); m.hasMoreElements();) {
                Object mid = m.nextElement();
                shown |= mids.containsKey(mid);
                target += " " + mid;
            }
            if (!shown) continue;
            // The run id, which actionPerformed passes to SchedDB.delRun.
            JctNode node = new JctNode(OPS[r.getTask()], null);
            node.setUserData(r.getID());
            node.setDetailAt(0, new Label(StatusGUIImpl.returnPretty(target)));
            node.setDetailAt(1, new Label(fmt.format(r.getDate())));
            detailView.addNode(node);
        }
        // Asks for a repaint within 1000 ms.
        repaint(1000);
    }

    /** Asks for the date and time of a run of the task on the machines, then adds it. */
    public static void askSchedule(WorkGroupMgrApp applet, int task, Vector machineIds, Vector updateIds) {
        final Frame f = WorkGroupMgrApp.getFrame(applet);
        final String title = "Schedule " + OPS[task];
        // Without machines there is nothing to schedule, so only a message is shown.
        if (machineIds == null || machineIds.isEmpty()) {
            new MessageBox(f, title, "No machines are selected.", "OK", -1).display();
            return;
        }
        final SimpleDateFormat fmt = new SimpleDateFormat(FORMAT);
        // Non-lenient, so an out-of-range field such as month 13 fails to parse instead of rolling
        // over.
        fmt.setLenient(false);
        final Dialog d = new Dialog(f, title, true);
        // Prefilled with the current time plus one minute.
        final TextField tf = new TextField(fmt.format(new Date(System.currentTimeMillis() + 60000)), 16);
        final Button ok = new Button("     OK    "), cancel = new Button("  Cancel  ");
        // A one-element array lets the listener hand back the result; it stays null on cancel or
        // window close.
        final Date[] when = new Date[1];
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Enter in the field and OK both parse; a failure shows a message and returns
                // without disposing, so the dialog stays open.
                if (e.getSource() != cancel) {
                    try {
                        when[0] = fmt.parse(tf.getText().trim());
                    } catch (Exception ex) {
                        new MessageBox(f, title, "Cannot read the time \"" + tf.getText() + "\"; use " + FORMAT + ".", "OK", -1).display();
                        return;
                    }
                }
                d.dispose();
            }
        };
        Panel p = new Panel(new FlowLayout(FlowLayout.LEFT));
        p.add(new Label("Date and time (" + FORMAT + "):"));
        p.add(tf);
        d.add(p, "Center");
        p = new Panel(new FlowLayout(FlowLayout.RIGHT));
        p.add(ok);
        p.add(cancel);
        d.add(p, "South");
        tf.addActionListener(al);
        ok.addActionListener(al);
        cancel.addActionListener(al);
        d.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                d.dispose();
            }
        });
        d.pack();
        d.setLocationRelativeTo(f);
        // The dialog is modal, so this blocks until it is disposed; only then is when[0] checked.
        d.setVisible(true);
        if (when[0] != null)
            SchedDB.addRun(task, machineIds, updateIds, when[0]);
    }
}
