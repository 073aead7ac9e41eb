/*
 * Starts the whole manager once, in a temporary base folder, and drives its AWT console through
 * listeners and menu command labels. A command that opens a modal dialog runs on its own thread.
 * The test thread meanwhile polls for the showing Dialog, types into its TextFields and presses OK
 * through the event queue, then joins the command thread. All tests share one app, one set of
 * databases and the counter n. Each test therefore makes fresh names with name() and finds its own
 * groups, machines and updates by id.
 */
package ibm.upgrader.gui;

import static org.junit.Assert.*;

import com.shafir.jct.JctButton;
import com.shafir.jct.JctNode;
import ibm.upgrader.sched.SchedDB;
import ibm.upgrader.sched.SchedRun;
import ibm.upgrader.workgroup.*;

import java.awt.*;
import java.awt.event.*;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;
import org.junit.*;

/** The console under Xvfb, driven through its listeners, with the dialogs answered. */
public class ConsoleTest {
    /**
     * The console panel, taken as the first component of its frame.
     */
    static WorkGroupMgrApp app;
    /**
     * Never reset, so names stay unique across every test in the run.
     */
    static int n;

    /** Started as the manager is, with a strings file in its base folder (not in SA mode). */
    @BeforeClass
    public static void open() throws Exception {
        String base = Files.createTempDirectory("console").toString();
        // The CBX strings file in the base folder overrides the Make Group label, which
        // menuCommands asserts.
        Files.write(new File(base, "CBX").toPath(), "menu.addgroup.label=Make Group\ncxgui.mode=WG\n".getBytes());
        // Binding to port 0 picks a free port. The socket is closed before main so the server can
        // bind that port. Both keys get the same port through SettingsDB's system-property
        // precedence.
        ServerSocket s = new ServerSocket(0);
        System.setProperty("port", "" + s.getLocalPort());
        System.setProperty("mgr.port", "" + s.getLocalPort());
        s.close();
        // Run without -client, main also starts the scheduler and opens the console before
        // returning.
        WorkGroupMgr.main(new String[] {"-base", base});
        app = (WorkGroupMgrApp)WorkGroupMgrApp.getFrame(null).getComponent(0);
    }

    static String name() { return "n" + n++; }

    /**
     * Searches only the root's children and grandchildren, matching on user data, and returns null
     * when nothing matches.
     */
    static JctNode node(String id) {
        JctNode r = app.clientTab.treeView.getRoot();
        for (int i = 0; i < r.getNumChildren(); i++) {
            if (id.equals(r.getChildAt(i).getUserData())) return r.getChildAt(i);
            for (int j = 0; j < r.getChildAt(i).getNumChildren(); j++)
                if (id.equals(r.getChildAt(i).getChildAt(j).getUserData())) return r.getChildAt(i).getChildAt(j);
        }
        return null;
    }

    /**
     * Gives false when the group node itself is missing.
     */
    static boolean inGroup(String gid, String mid) {
        JctNode g = node(gid);
        for (int i = 0; g != null && i < g.getNumChildren(); i++) if (mid.equals(g.getChildAt(i).getUserData())) return true;
        return false;
    }

    /**
     * The selection is set first, then the tree listeners are told, so the console reacts as it
     * would to a selection.
     */
    static void select(JctNode node) {
        Vector v = new Vector(Collections.singleton(node));
        app.clientTab.setSelectedNodes(v);
        app.clientTab.notifyTreeListeners(v);
    }

    /**
     * Runs the menu command on the calling thread. A command that opens a modal dialog would block
     * here, which is why start exists.
     */
    static void cmd(String label) {
        app.menuListener.actionPerformed(new ActionEvent(app, ActionEvent.ACTION_PERFORMED, label));
    }

    /** Runs a command that asks in a modal dialog; the caller answers it. */
    static Thread start(String label) {
        Thread t = new Thread(() -> cmd(label));
        t.start();
        return t;
    }

    /**
     * Depth-first: each component comes before its own children.
     */
    static ArrayList<Component> all(Container c, ArrayList<Component> l) {
        for (Component x : c.getComponents()) {
            l.add(x);
            if (x instanceof Container) all((Container)x, l);
        }
        return l;
    }

    /**
     * k counts matches from 0 in the order all gives, so k = 1 returns the second TextField. Gives
     * null when there are fewer matches.
     */
    static <T> T find(Container c, Class<T> type, int k) {
        for (Component x : all(c, new ArrayList<>())) if (type.isInstance(x) && k-- == 0) return type.cast(x);
        return null;
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 s, and takes the first showing Dialog it finds.
     * texts[k] goes into that dialog's k-th TextField. Called with no texts, it only returns the
     * dialog.
     */
    static Dialog fill(String... texts) throws Exception {
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing()) {
                    for (int k = 0; k < texts.length; k++) find((Dialog)w, TextField.class, k).setText(texts[k]);
                    return (Dialog)w;
                }
        throw new AssertionError("no dialog");
    }

    /**
     * invokeAndWait makes press return only after the handler has run on the event thread.
     */
    static void press(Component c, String label) throws Exception {
        EventQueue.invokeAndWait(() -> c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, label)));
    }

    /**
     * Presses every Button whose trimmed label is OK.
     */
    static void ok(Dialog d) throws Exception {
        for (Component c : all(d, new ArrayList<>()))
            if (c instanceof Button && ((Button)c).getLabel().trim().equals("OK")) press(c, "OK");
    }

    @Test
    public void treeFollowsGroupsDB() {
        String a = GroupsDB.addGroup(name(), ""), b = GroupsDB.addGroup(name(), "");
        // Group ids are joined with ";" to put the machine in both groups.
        String m = GroupsDB.addMachine(name(), "h:1", a + ";" + b);
        assertTrue(inGroup(a, m) && inGroup(b, m));
        GroupsDB.editGroup(a, "renamed", m);
        assertEquals("renamed", node(a).getCaption());
        // Passing a + "0" instead of a leaves m in group a, as the next assertion expects.
        GroupsDB.delMachineFromGroups(m, a + "0");
        assertTrue(inGroup(a, m));
        GroupsDB.delMachineFromGroups(m, b);
        assertTrue(inGroup(a, m) && !inGroup(b, m));
        GroupsDB.delGroup(b);
        assertNull(node(b));
    }

    @Test
    public void treePopupOutsideSAMode() throws Exception {
        app.getPanel().setCurrentTab(1);
        select(node(GroupsDB.addMachine(name(), "h:1", GroupsDB.addGroup(name(), ""))));
        // A right-button release with the popup-trigger flag set, at (5,5), on the tree.
        MouseEvent e = new MouseEvent(app.clientTab.treeView, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3);
        EventQueue.invokeAndWait(() -> app.clientTab.treeView.dispatchEvent(e));
        // The WG mode from the CBX file is expected to disable item 1 of the group popup.
        assertFalse(app.clientTab.mGroupPopup.getItem(1).isEnabled());
    }

    @Test
    public void menuCommands() throws Exception {
        String g = name(), m = name(), other = GroupsDB.addMachine(name(), "h:2", ""), uid = name();
        // Menu 1, item 0 takes its label from the CBX file written in open.
        assertEquals("Make Group", WorkGroupMgrApp.getFrame(app).getMenuBar().getMenu(1).getItem(0).getLabel());
        JctButton make = button(app, 0);
        // Pressing and releasing the first toolbar button opens the modal Make Group dialog, so
        // this runs off the test thread.
        Thread t = new Thread(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
                make.dispatchEvent(new MouseEvent(make, id, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
        });
        t.start();
        Dialog d = fill("  ");
        assertEquals("Make Group", d.getTitle());
        // OK with a blank name leaves the dialog showing. Only the second fill, with g, closes it.
        ok(d);
        assertTrue(d.isShowing());
        ok(fill(g));
        t.join();
        String gid = null;
        for (Object o : Collections.list(GroupsDB.getGroups())) if (((MachineGroup)o).getName().equals(g)) gid = ((MachineGroup)o).getID();
        select(node(gid));
        assertEquals(g, app.statusTitle.getText());
        // The new machine goes into the selected group, so it becomes that group's first child
        // node.
        t = start("Create Machine");
        ok(fill(m, "h:1"));
        t.join();
        String mid = (String)node(gid).getChildAt(0).getUserData();

        t = start("Edit Group");
        d = fill("edited");
        List l = find(d, List.class, 0);
        // List items start with the machine's name and a space. Selecting other adds it to the
        // group while the group is renamed.
        for (int i = 0; i < l.getItemCount(); i++) if (l.getItem(i).startsWith(GroupsDB.getMachine(other).getName() + " ")) l.select(i);
        ok(d);
        t.join();
        assertEquals("edited", GroupsDB.getGroup(gid).getName());
        assertTrue(GroupsDB.getGroup(gid).hasMachine(mid) && inGroup(gid, other));

        // Switch View toggles machine captions between host and name. Two toggles restore the
        // name.
        cmd("Switch View");
        assertEquals("h:1", node(mid).getCaption());
        cmd("Switch View");
        assertEquals(m, node(mid).getCaption());

        // An update marked for apply on the machine and recorded in the ALL pool lets the pool and
        // schedule commands find it.
        MachineUpdate u = new MachineUpdate(uid, "update");
        u.setSelectedApply(true);
        GroupsDB.addMachineUpdate(mid, u);
        PoolsDB.addUpdateMachine(PoolsDB.getAllPoolName(), uid, mid);
        select(node(gid));
        t = start("Create Pool from Updates");
        ok(fill("pool" + uid));
        t.join();
        assertTrue(PoolsDB.getPool("pool" + uid).containsKey(uid));
        t = start("Schedule Apply");
        ok(fill());
        t.join();
        SchedRun run = null;
        // The run is found by machine id. Its update ids have the form mid + ":" + uid.
        for (Object o : Collections.list(SchedDB.getRuns())) if (((SchedRun)o).getMachineIDs().contains(mid)) run = (SchedRun)o;
        assertEquals(MgrEngine.APPLY, run.getTask());
        assertEquals(new Vector(Collections.singleton(mid + ":" + uid)), run.getUpdateIDs());
        // Discover Updates is expected to add exactly one StatusDB task.
        int tasks = Collections.list(StatusDB.getTasks()).size();
        cmd("Discover Updates");
        assertEquals(tasks + 1, Collections.list(StatusDB.getTasks()).size());

        select(node(mid));
        cmd("Remove Machine");
        assertNull(GroupsDB.getMachine(mid));
        assertNull(node(mid));
        select(node(gid));
        cmd("Remove Group");
        assertNull(GroupsDB.getGroup(gid));
        assertNull(node(gid));
    }

    static JctButton button(Container c, int k) { return find(c, JctButton.class, k); }

    @Test
    public void logTabs() throws Exception {
        String gid = GroupsDB.addGroup(name(), ""), m1 = GroupsDB.addMachine(name(), "h:1", gid), m2 = GroupsDB.addMachine(name(), "h:2", gid);
        String u = name(), keep = name();
        GroupsDB.addMachineLog(m1, u, "Apply", "Success", "");
        GroupsDB.addMachineLog(m1, keep, "Apply", "Success", "");
        GroupsDB.addMachineLog(m1, keep, "Remove", "Status", "");
        GroupsDB.addMachineLog(m2, u, "Remove", "Success", "");
        app.getPanel().setCurrentTab(1);
        // Inner tab 2 of the client tab is the ClientLogTab cast below.
        app.clientTab.tabPanel.setCurrentTab(2);
        select(node(m1));
        ClientLogTab cl = (ClientLogTab)app.clientTab.getCurrentTab();
        // m1 has three log rows: u Apply, keep Apply and keep Remove.
        assertEquals(3, cl.detailView.getRoot().getNumChildren());
        // With the first row selected, button 0 removes one row, leaving 2. Button 1 then clears
        // all of m1's rows.
        cl.detailView.getRoot().getChildAt(0).setSelected(true);
        cl.actionPerformed(new ActionEvent(button(cl, 0), 0, ""));
        assertEquals(2, GroupsDB.getMultipleMachinesLog(" " + m1, -1).size());
        cl.actionPerformed(new ActionEvent(button(cl, 1), 0, ""));
        assertEquals(0, GroupsDB.getMultipleMachinesLog(" " + m1, -1).size());

        GroupsDB.addMachineLog(m1, u, "Apply", "Failure", "");
        GroupsDB.addMachineLog(m1, keep, "Apply", "Success", "");
        GroupsDB.addMachineLog(m2, u, "Remove", "System", "");
        PoolsDB.setUpdateText(u, "text");
        PoolsDB.addUpdateMachine(PoolsDB.getAllPoolName(), u, m1);
        app.getPanel().setCurrentTab(2);
        app.updateTab.tabPanel.setCurrentTab(1);
        JctNode all = app.updateTab.treeView.getRoot().getChildAt(0);
        app.updateTab.treeView.setAllSelected(false);
        // Only u is selected under the ALL node. itemStateChanged(null) then makes the update tab
        // reload its views.
        for (int i = 0; i < all.getNumChildren(); i++) all.getChildAt(i).setSelected(u.equals(all.getChildAt(i).getUserData()));
        app.updateTab.treeView.getRoot().setSelected(true);
        app.updateTab.itemStateChanged(null);
        UpdateLogTab ul = app.updateTab.logTab;
        // Three rows for u: m2's earlier Remove Success, which survived clearing m1, plus m1
        // Failure and m2 System.
        assertEquals(3, ul.detailView.getRoot().getNumChildren());
        // A right-button press and release on the detail view is expected to set sortOrder[0].
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
            EventQueue.invokeAndWait(() -> ul.detailView.dispatchEvent(new MouseEvent(ul.detailView, id, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
        assertTrue(ul.sortOrder[0]);
        // A log added while the tab is showing is expected to enable button 7.
        GroupsDB.addMachineLog(m2, u, "Apply", "Success", "");
        assertTrue(button(ul, 7).isEnabled());
        // Button 1 clears all of u's rows. keep's Apply row from 1058 stays, so its count is 1.
        ul.actionPerformed(new ActionEvent(button(ul, 1), 0, ""));
        assertEquals(0, GroupsDB.getMultipleUpdatesLog(" " + u, -1).size());
        assertEquals(1, GroupsDB.getMultipleUpdatesLog(" " + keep, -1).size());
    }

    @Test
    public void statusTab() throws Exception {
        String mid = GroupsDB.addMachine(name(), "h:1", "");
        // A task with total 2 whose target is " " + mid.
        String id = StatusDB.addTask("t", "Discover Updates", " " + mid, 2);
        StatusTab st = app.statusTab;
        app.getPanel().setCurrentTab(3);
        st.statusView.setAllSelected(false);
        JctNode row = null;
        for (int i = 0; i < st.statusView.getRoot().getNumChildren(); i++)
            if (st.statusView.getRoot().getChildAt(i).getCaption().equals(id)) row = st.statusView.getRoot().getChildAt(i);
        row.setSelected(true);
        // Buttons 5 to 8 suspend, resume, stop and delete the selected row's task. That gives
        // states 2, 1 and 3, then 0 once the task is unknown.
        st.actionPerformed(new ActionEvent(button(st, 5), 0, ""));
        assertEquals(2, StatusDB.getState(id));
        st.actionPerformed(new ActionEvent(button(st, 6), 0, ""));
        assertEquals(1, StatusDB.getState(id));
        st.actionPerformed(new ActionEvent(button(st, 7), 0, ""));
        assertEquals(3, StatusDB.getState(id));
        String[] log = app.statusLog.getItems();
        // The status log shows the machine's name, not its id.
        assertTrue(log[log.length - 1].endsWith("Stopped Discover Updates for " + GroupsDB.getMachine(mid).getName()));
        st.actionPerformed(new ActionEvent(button(st, 8), 0, ""));
        assertEquals(0, StatusDB.getState(id));
        assertNull(row.getParent());
    }

    @Test
    public void backupThenRestore() throws Exception {
        String gid = GroupsDB.addGroup(name(), ""), file = name();
        Thread t = start("Backup");
        ok(fill(file));
        t.join();
        // Deleting the group after the backup lets the restore below prove it brings the group
        // back.
        GroupsDB.delGroup(gid);
        assertNull(node(gid));
        t = start("Backup");
        // A 300-character name makes Backup show a MessageBox.
        Dialog b = fill(String.join("", Collections.nCopies(300, "x")));
        // ok waits for its handler, which shows the box. So it runs on its own thread while the
        // test finds the box and presses its first button.
        new Thread(() -> {
            try { ok(b); } catch (Exception e) { }
        }).start();
        Window box = null;
        for (int i = 0; i < 100 && box == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows()) if (w instanceof MessageBox && w.isShowing()) box = w;
        press(find(box, Button.class, 0), "OK");
        t.join();
        t = start("Restore");
        // The restore dialog lists backups. backupFile added ".zip", so the entry is found by the
        // file + "." prefix.
        List l = find(fill(), List.class, 0);
        for (int i = 0; i < l.getItemCount(); i++) if (l.getItem(i).startsWith(file + ".")) l.select(i);
        // An action event on the list, carrying its selected item, starts the restore.
        press(l, l.getSelectedItem());
        t.join();
        assertNotNull(node(gid));
    }

    @Test
    public void tourAndRebootPrompt() throws Exception {
        File out = new File(MgrGlobal.getBaseDir(), "out"), page = new File(MgrGlobal.getBaseDir(), "help/sld001.htm");
        out.mkdir();
        page.getParentFile().mkdirs();
        page.createNewFile();
        // SettingsDB's browser key is set to a copy command, so opening a page copies it into out.
        System.setProperty("browser", "cp -t " + out);
        app.getPanel().setCurrentTab(0);
        ((TourTab)app.getPanel().getCurrentTabControl()).actionPerformed(null);
        // The tour action is expected to switch to tab 1 and to open help/sld001.htm, polled for
        // up to 5 s below.
        assertEquals(1, app.getPanel().getCurrentTab());
        for (int i = 0; i < 50 && !new File(out, "sld001.htm").exists(); i++) Thread.sleep(100);
        assertTrue(new File(out, "sld001.htm").exists());

        // With 1 as the last argument and nobody answering, display returns empty.
        assertEquals("", new MessageBox(null, "t", "m", "Cancel Reboot", 1).display());
        // Presses the first Button of the box shown with 30 as the last argument, so display
        // returns "Reboot".
        new Thread(() -> {
            try { press(find(fill(), Button.class, 0), "Reboot"); } catch (Exception e) { }
        }).start();
        assertEquals("Reboot", new MessageBox(null, "t", "m", "Cancel Reboot", 30).display());
    }
}
