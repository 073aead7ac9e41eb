/*
 * Builds a temporary group "Lab" holding two machines and three updates, opens the manager
 * console, and drives its apply, remove and updates summary tabs through their public fields and
 * action handlers. setUp fills GroupsDB and PoolsDB before the console opens, so the tabs are
 * built from that data. All tests share the static console and database state. For that reason the
 * remove test switches back to tab 0 when it finishes, and the apply test ends by unselecting
 * everything.
 */
package ibm.upgrader.gui;

import static org.junit.Assert.*;

import com.shafir.jct.JctNode;
import ibm.upgrader.workgroup.*;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

public class SummaryTabsTest {
    static WorkGroupMgrApp app;
    static String gid, m1, m2;

    /**
     * Stores an applicable update on one machine in GroupsDB and lists that machine under the
     * update in the all-updates pool. The summary tabs and the updates tree therefore both see it.
     */
    static void mu(String mid, String id, String text, boolean inst, boolean rem) {
        MachineUpdate u = new MachineUpdate(id, text);
        u.setApplicable(true);
        u.setInstalled(inst);
        u.setRemoveable(rem);
        GroupsDB.addMachineUpdate(mid, u);
        PoolsDB.addUpdateMachine(PoolsDB.getAllPoolName(), id, mid);
    }

    @BeforeClass
    public static void setUp() throws Exception {
        MgrGlobal.setBaseDir(Files.createTempDirectory("sum").toString());
        // Port 0 makes the system pick a free port. The socket is closed right away so the console
        // can bind that number when it reads it from "mgr.port".
        ServerSocket s = new ServerSocket(0);
        System.setProperty("mgr.port", "" + s.getLocalPort());
        s.close();
        GroupsDB.loadDB();
        new PoolsDB();
        gid = GroupsDB.addGroup("Lab", "");
        m1 = GroupsDB.addMachine("alpha", "localhost:1", gid);
        m2 = GroupsDB.addMachine("beta", "localhost:2", gid);
        // U1 is pending on both machines. U2 is installed on alpha only, and both machines can
        // remove it. U3 is installed on beta only and cannot be removed. From this the tests
        // expect U1 to be applicable on 2 machines, U2 applicable on 1 (beta) and removable on 1
        // (alpha), and U3 applicable on 0.
        mu(m1, "U1", "BIOS", false, false);
        mu(m2, "U1", "BIOS", false, false);
        mu(m1, "U2", "Net", true, true);
        mu(m2, "U2", "Net", false, true);
        mu(m2, "U3", "Video", true, false);
        PoolsDB.addPool("Drivers", "");
        PoolsDB.addUpdate("Drivers", "U2");
        app = (WorkGroupMgrApp) WorkGroupMgrApp.openConsole().getComponent(0);
    }

    /**
     * Selects the tree root and the first group, then notifies the tree listeners so the current
     * tab rebuilds its rows for that selection.
     */
    static void selectGroup() {
        Vector v = new Vector();
        v.addElement(app.clientTab.treeView.getRoot());
        v.addElement(app.clientTab.treeView.getRoot().getChildAt(0));
        app.clientTab.setSelectedNodes(v);
        app.clientTab.notifyTreeListeners();
    }

    /**
     * Returns the text of the name label in the given row of a summary tab.
     */
    static String name(CXSummaryBehavior t, int row) {
        return t.lines[row].getNameJB().getText();
    }

    @Test
    public void applyTabCountsAndSelectAll() {
        CXSummaryBehavior aa = (CXSummaryBehavior) app.clientTab.tabPanel.getCurrentTabControl();
        assertTrue(aa instanceof ApplyAloneTab);
        selectGroup();
        // Rows follow the update order BIOS, Net, Video, so Video is in row 2.
        assertEquals("BIOS", name(aa, 0));
        assertEquals("Video", name(aa, 2));
        SummaryBunch u1 = aa.getOneBunch("U1"), u2 = aa.getOneBunch("U2");
        assertEquals(2, u1.getCanBeApplied());
        assertEquals(1, u2.getCanBeApplied());
        assertEquals(1, u2.getCanBeRemoved());
        assertEquals(0, aa.getOneBunch("U3").getCanBeApplied());
        MachineUpdate r = GroupsDB.getMachine(m1).getUpdate("U2");
        // Alpha's U2 is marked for removal before select-all, and the check that follows expects
        // select-all to leave it unselected for apply.
        r.setSelectedRemove(true);
        GroupsDB.addMachineUpdate(m1, r);
        aa.actionPerformed(new ActionEvent(aa, 0, aa.getSelectAllCmd()));
        assertEquals(2, aa.getOneBunch("U1").getWillBeApplied());
        // Row 1 (Net) lists only beta in its selection info, because U2 is already installed on
        // alpha.
        assertEquals("beta\n", aa.lines[1].getSelectJB().iInfo);
        assertFalse(GroupsDB.getMachine(m1).getUpdate("U2").isSelectedApply());
        // The event comes from row 0's check box, and the test expects it to clear U1's apply
        // selection while U2 stays selected.
        aa.actionPerformed(new ActionEvent(aa.lines[0].getCheckJB(), 0, null));
        assertFalse(GroupsDB.getMachine(m2).getUpdate("U1").isSelectedApply());
        assertTrue(GroupsDB.getMachine(m2).getUpdate("U2").isSelectedApply());
        aa.actionPerformed(new ActionEvent(aa, 0, aa.getUnSelectAllCmd()));
        assertEquals(0, aa.getOneBunch("U2").getWillBeApplied());
    }

    @Test
    public void removeTabShowsRemovableUpdates() {
        app.clientTab.tabPanel.setCurrentTab(1);
        CXSummaryBehavior ra = (CXSummaryBehavior) app.clientTab.tabPanel.getCurrentTabControl();
        assertTrue(ra instanceof RemoveAloneTab);
        selectGroup();
        assertEquals("Net", name(ra, 0));
        // Only Net is installed and removable, so the remove tab fills row 0 and leaves row 1 with
        // no name.
        assertNull(name(ra, 1));
        ra.actionPerformed(new ActionEvent(ra, 0, ra.getSelectAllCmd()));
        // Select-all on the remove tab marks U2 only where it is installed, which is alpha and not
        // beta.
        assertTrue(GroupsDB.getMachine(m1).getUpdate("U2").isSelectedRemove());
        assertFalse(GroupsDB.getMachine(m2).getUpdate("U2").isSelectedRemove());
        ra.actionPerformed(new ActionEvent(ra, 0, ra.getUnSelectAllCmd()));
        // Switches back to the apply tab so the shared console is left in the state the other
        // tests expect.
        app.clientTab.tabPanel.setCurrentTab(0);
    }

    @Test
    public void updatesTabTreeAndMachines() {
        UpdateTab ut = app.updateTab;
        JctNode root = ut.treeView.getRoot(), all = root.getChildAt(0);
        assertEquals(PoolsDB.getAllPoolName(), all.getCaption());
        assertEquals("Drivers", root.getChildAt(1).getCaption());
        // The all-updates pool holds U1, U2 and U3, with U2 (Net) second.
        assertEquals(3, all.getNumChildren());
        JctNode net = all.getChildAt(1);
        assertEquals("U2", net.getUserData());
        // Selecting the root and the Net node, then firing itemStateChanged, fills the summary
        // with one row per machine for U2. In this tab, bunches are keyed by machine ID.
        root.setSelected(true);
        net.setSelected(true);
        ut.itemStateChanged(null);
        assertEquals("alpha", name(ut.summTab, 0));
        assertEquals("beta", name(ut.summTab, 1));
        assertEquals(1, ut.summTab.getOneBunch(m1).getCanBeRemoved());
        // Adding U3 to "Drivers" gives that pool node 2 children, and the machine rows already
        // shown stay the same.
        PoolsDB.addUpdate("Drivers", "U3");
        assertEquals(2, ut.treeView.getRoot().getChildAt(1).getNumChildren());
        assertEquals("beta", name(ut.summTab, 1));
    }

    @Test
    public void clientRowShowsMachineNameBeforeLayout() {
        // Resets the shared client bunches and rebuilds them for U1 before a standalone row is
        // tested.
        BunchOfClients.cleanup();
        BunchOfClients.doUpdate("U1");
        BunchLine l = new BunchLine(app.updateTab.summTab, true);
        l.getNameJB().setFont(new Font("Dialog", Font.PLAIN, 12));
        l.adjust((SummaryBunch) SummaryBunch.allClients.get(m1));
        // While the label still has zero size, the row shows "..." instead of the machine name.
        // Once the label is 200 by 20, the full name "alpha" fits.
        assertEquals("...", l.getNameJB().getText());
        l.getNameJB().setSize(200, 20);
        l.adjust((SummaryBunch) SummaryBunch.allClients.get(m1));
        assertEquals("alpha", l.getNameJB().getText());
    }
}
