/*
 * Builds and drives a paged summary grid used by the apply and remove tabs. setupTab lays out a
 * header row and getBunchSize() BunchLine rows; handleTree stores the tree selection; layoutRender
 * refills the bunches through fillBunch, sorts them by text and shows one page of them. Subclasses
 * supply the data through CXSummaryData. setupTab must run before handleTree, layoutRender or any
 * button event, since those use lines, prevJB and nextJB. Every button event goes to
 * actionPerformed, which changes the page or the selection and then redraws.
 */
package ibm.upgrader.gui;

import com.shafir.jct.JctButton;
import com.shafir.jct.JctTab;

import ibm.upgrader.net.Comm;
import ibm.upgrader.tools.Help;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.SettingsDB;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The shared apply/remove summary tab: a header with select-all/unselect-all and paging, then
 * one BunchLine row per bunch (update or machine) that CXSummaryData gives.
 */
public abstract class CXSummaryBehavior extends JctTab implements TreeListener, ActionListener, CXSummaryData {
    /**
     * The tree nodes last given to handleTree; subclasses read them in fillBunch.
     */
    Vector lastNodes = new Vector();
    WorkGroupMgrApp applet;
    ClientTab clientTab;
    UpdateTab updateTab;
    BunchLine[] lines;
    JctButton prevJB, nextJB;
    String[] titles;
    /**
     * Zero-based page; with 8 rows, page 2 shows sorted bunches 16 to 23.
     */
    int page;

    public CXSummaryBehavior(WorkGroupMgrApp applet, String caption, ClientTab ct, Image img, Dimension size) {
        super(caption, img, size);
        this.applet = applet;
        clientTab = ct;
    }

    public CXSummaryBehavior(WorkGroupMgrApp applet, String caption, UpdateTab ut, Image img, Dimension size) {
        super(caption, img, size);
        this.applet = applet;
        updateTab = ut;
    }

    public void setupTab() {
        setLayout(new BorderLayout());
        Panel head = new Panel(new FlowLayout(FlowLayout.LEFT));
        head.add(button(getSelectAllCmd(), getSelectAllGif(), getSelectAllTip()));
        head.add(button(getUnSelectAllCmd(), getUnSelectAllGif(), getUnSelectAllTip()));
        head.add(prevJB = button("<", null, null));
        head.add(nextJB = button(">", null, null));
        Panel grid = new Panel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(1, 2, 1, 2);
        String what = applyTab() ? "applied" : "removed";
        // actionPerformed also titles its message boxes with titles[buttonType - 1], so button
        // types follow these columns.
        titles = new String[] {"", "", clientTab != null ? "Update" : "Machine", "Can be " + what, "Can be removed", "Will be " + what};
        lines = new BunchLine[getBunchSize()];
        // Row 0 holds the titles and rows 1 to lines.length the BunchLines, so the loop runs one
        // past lines.length; each BunchLine starts flattened until layoutRender fills it.
        for (c.gridy = 0; c.gridy <= lines.length; c.gridy++) {
            BunchLine l = c.gridy == 0 ? null : (lines[c.gridy - 1] = new BunchLine(this, applyTab()));
            Component[] row = l == null ? null : new Component[] {l.getCheckJB(), l.getImageJB(), l.getNameJB(), l.getApplyJB(), l.getExistsJB(), l.getSelectJB()};
            for (c.gridx = 0; c.gridx < titles.length; c.gridx++) {
                // Only the name column takes spare width.
                c.weightx = c.gridx == 2 ? 1 : 0;
                grid.add(l == null ? new Label(titles[c.gridx]) : row[c.gridx], c);
            }
            if (l != null) l.flatOut();
        }
        Panel top = new Panel(new BorderLayout());
        top.add(head, BorderLayout.NORTH);
        top.add(grid, BorderLayout.CENTER);
        add(top, BorderLayout.NORTH);
    }

    JctButton button(String caption, Image img, String tip) {
        JctButton b = new JctButton(caption, img, null, null, 1, tip, null, null);
        b.addActionListener(this);
        return b;
    }

    /** Keeps the selection; the tab shown by its parent redraws at once. */
    public void handleTree(Object nodes) {
        // A different Vector object, not different content, resets to the first page.
        if (nodes != lastNodes) page = 0;
        lastNodes = (Vector) nodes;
        // Other tabs only store the nodes.
        if (this == (clientTab != null ? clientTab.getCurrentTab() : updateTab.getCurrentTab())) layoutRender();
    }

    public void layoutRender() {
        // fillBunch rebuilds the static tables in SummaryBunch, so the rebuild and read are done
        // under its class lock.
        synchronized (SummaryBunch.class) {
            fillBunch();
            Vector all = bunches();
            all.sort(Comparator.comparing(b -> ((SummaryBunch) b).getText()));
            // A page past the end falls back to page 0: page 2 with 8 rows and 15 bunches gives 16
            // >= 15.
            if (page * lines.length >= all.size()) page = 0;
            for (int i = 0; i < lines.length; i++) {
                int k = page * lines.length + i;
                if (k < all.size()) lines[i].adjust((SummaryBunch) all.elementAt(k)); else lines[i].flatOut();
            }
            prevJB.setEnabled(page > 0);
            // Next is enabled only while a bunch lies beyond this page: page 0, 8 rows, 9 bunches
            // gives 8 < 9.
            nextJB.setEnabled((page + 1) * lines.length < all.size());
        }
        validate();
    }

    Vector bunches() {
        Vector all = new Vector();
        for (Enumeration e = allOfTheBunch(); e.hasMoreElements();) all.addElement(e.nextElement());
        return all;
    }

    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        // Paging does no bounds check here; the buttons' enabled state and the reset in
        // layoutRender keep page in range.
        if (o == prevJB) page--;
        else if (o == nextJB) page++;
        else if (o instanceof SummaryJB) {
            SummaryJB b = (SummaryJB) o;
            // Type 1 toggles the whole bunch: it selects every eligible pair while fewer than all
            // of them are selected, otherwise unselects them.
            if (b.buttonType == 1) {
                SummaryBunch sb = getOneBunch(b.iID);
                sb.select(applyTab(), applyTab() ? sb.getWillBeApplied() < sb.getCanBeApplied() : sb.getWillBeRemoved() < sb.getCanBeRemoved());
            } else if (b.buttonType == 2) {
                try {
                    String path = (String) Comm.httpRequestMgr("GetUpdateInfo", "POST", "", b.iID).content;
                    new Help().gotoPage("http://" + SettingsDB.get("mgr.host") + ":" + SettingsDB.get("mgr.port") + "/" + path, true);
                } catch (Exception ex) {
                    Util.log(ex);
                }
            } else {
                // Other types show a box titled by their column; type 4 lists getMList of the
                // bunch, the rest show the button's iInfo.
                MessageBox mb = new MessageBox(WorkGroupMgrApp.getFrame(this), titles[b.buttonType - 1],
                        b.buttonType == 4 ? getMList(getOneBunch(b.iID)) : b.iInfo, "OK", -1);
                mb.display();
                mb.dispose();
            }
        } else {
            // Any other source is a header button: a command equal to select-all turns every shown
            // bunch on, any other turns it off.
            for (Enumeration en = bunches().elements(); en.hasMoreElements();)
                ((SummaryBunch) en.nextElement()).select(applyTab(), getSelectAllCmd().equals(e.getActionCommand()));
        }
        // Every event ends with a redraw, which also pulls page back into range.
        layoutRender();
    }
}
