/*
 * Remove variant of the summary tab. fillBunch puts the updates of the machines selected in the
 * client tree into BunchOfUpdates, and allOfTheBunch keeps only those with at least one installed,
 * removable pair. The base class shows them, pages them and changes their remove selection.
 */
package ibm.upgrader.gui;

import com.shafir.jct.JctNode;

import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.NLSStrings;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

/** The Remove tab of the Clients tab: a row per installed removable update of the selected machines. */
public class RemoveAloneTab extends CXSummaryBehavior implements CXSummaryData {
    public RemoveAloneTab(WorkGroupMgrApp wmApplet, String caption, ClientTab ct, Image i, Dimension d) {
        super(wmApplet, caption, ct, i, d);
        // The base constructors do not build the grid, and it must exist before any handleTree or
        // redraw.
        setupTab();
    }

    public Image getSelectAllGif() { return WorkGroupMgrApp.getImage("gifs/sallad.gif"); }
    public Image getUnSelectAllGif() { return WorkGroupMgrApp.getImage("gifs/unsallad.gif"); }
    public String getSelectAllTip() { return NLSStrings.getString("clientupdatetab.selrd.tiptext", "Select all updates that can be removed"); }
    public String getUnSelectAllTip() { return NLSStrings.getString("clientupdatetab.unselrd.tiptext", "Unselect all updates that can be removed"); }
    public String getSelectAllCmd() { return NLSStrings.getString("clientupdatetab.removeson", "Removes on"); }
    public String getUnSelectAllCmd() { return NLSStrings.getString("clientupdatetab.removesoff", "Removes off"); }
    /**
     * The base class shows this in the box for button type 4.
     */
    public String getMList(SummaryBunch sb) { return sb.getRemoveText(); }

    public Enumeration allOfTheBunch() {
        Vector v = new Vector();
        for (Enumeration e = BunchOfUpdates.getAll(); e.hasMoreElements();) {
            SummaryBunch sb = (SummaryBunch) e.nextElement();
            // A bunch with no removable pair gets no row: an update installed everywhere but not
            // removable is left out.
            if (sb.getCanBeRemoved() > 0) v.addElement(sb);
        }
        return v.elements();
    }

    public SummaryBunch getOneBunch(String key) { return (SummaryBunch) SummaryBunch.allUpdates.get(key); }
    public int getBunchSize() { return SummaryBunch.getBunchSize(); }
    /**
     * false makes the base class use remove counts, remove titles and setSelectedRemove.
     */
    public boolean applyTab() { return false; }

    /** The updates of the selected machines, a group standing for its machines. */
    public void fillBunch() {
        // Clears the shared update table first, so rows reflect only the current selection.
        BunchOfUpdates.cleanup();
        JctNode root = clientTab.treeView.getRoot();
        for (Enumeration e = lastNodes.elements(); e.hasMoreElements();) {
            JctNode n = (JctNode) e.nextElement();
            if (n == root || n == null) continue;
            // A child of the root is a group whose children are machines, each named by its user
            // data as machine id.
            boolean group = n.getParent() == root;
            // A group loops over its children; a machine node runs once, for itself.
            for (int i = 0; i < (group ? n.getNumChildren() : 1); i++)
                BunchOfUpdates.doMachine(GroupsDB.getMachine((String) (group ? n.getChildAt(i) : n).getUserData()));
        }
    }
}
