/*
 * Builds the console as an applet placed in a Frame: a menu bar, a toolbar, four tabs, a status
 * bar and a scrolling status log. Menu items, toolbar buttons and outside popups all go through
 * menuListener into command(). command() finds the index of the command string in lab and runs
 * that action against the current selection in the Clients tree. handleTree is called with that
 * selection and turns menu items and toolbar buttons on or off. It also fills the status bar.
 * openConsole must run first: it sets the static frame and calls init, and init needs that frame
 * for the menu bar and dialogs.
 */
package ibm.upgrader.gui;

import com.shafir.jct.JctButton;
import com.shafir.jct.JctNode;
import com.shafir.jct.JctTabPanel;

import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.MachineGroup;
import ibm.upgrader.workgroup.MachineUpdate;
import ibm.upgrader.workgroup.MgrEngine;
import ibm.upgrader.workgroup.MgrGlobal;
import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.PoolsDB;
import ibm.upgrader.workgroup.SettingsDB;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The console: menu bar, toolbar, the Tour, Clients, Updates and Status tabs, a status bar and a
 * status log. menuListener carries out the menu, toolbar and popup commands on the selection of
 * the Clients tree.
 */
public class WorkGroupMgrApp extends Applet implements TreeListener {
    public ClientTab clientTab;
    public UpdateTab updateTab;
    public StatusTab statusTab;
    public Image folder_image, client_image, client_down_image;
    /**
     * The action command of an event is passed to command(). For an AWT MenuItem the action
     * command defaults to its label, which is what command() looks up in lab.
     */
    public ActionListener menuListener = e -> command(e.getActionCommand());

    /**
     * Set once by openConsole. getFrame falls back to it when a component is not inside a Frame.
     */
    private static Frame frame;
    /** Command labels, the same keys and defaults as ClientTab; 0-9 are the main menu indexes. */
    private String[] lab = {
        NLSStrings.getString("menu.addgroup.label", "Create Group"),
        NLSStrings.getString("menu.editgroup.label", "Edit Group"),
        NLSStrings.getString("menu.delgroup.label", "Remove Group"),
        NLSStrings.getString("menu.crepoolup.label", "Create Pool from Updates"),
        NLSStrings.getString("menu.discovery.label", "Discover Updates"),
        NLSStrings.getString("menu.apply.label", "Apply Updates"),
        NLSStrings.getString("menu.remove.label", "Remove Updates"),
        NLSStrings.getString("menu.swview.label", "Switch View"),
        NLSStrings.getString("menu.addmachine.label", "Create Machine"),
        NLSStrings.getString("menu.delmachine.label", "Remove Machine"),
        NLSStrings.getString("menu.schedule.discover.label", "Schedule Discovery"),
        NLSStrings.getString("menu.schedule.apply.label", "Schedule Apply"),
        NLSStrings.getString("menu.schedule.remove.label", "Schedule Remove"),
        "Backup", "Restore", "Exit"};
    /**
     * Indexed like lab. init fills every entry, because menuItems names each index from 0 to 15.
     */
    private MenuItem[] items = new MenuItem[lab.length];
    /** Toolbar commands; the first is the insert button. */
    private int[] tools = {0, 8, 4, 5, 6};
    /**
     * Parallel to tools. toolButtons[i] runs the command lab[tools[i]].
     */
    private JctButton[] toolButtons = new JctButton[tools.length];
    private JctTabPanel tabPanel;
    Label statusTitle = new Label(), statusInfo = new Label();
    /**
     * The list shows four rows. addStatusLog keeps the newest line in view.
     */
    List statusLog = new List(4);

    /** Makes the console window, shows it and starts the Clients tree refresh. */
    public static Frame openConsole() {
        frame = new Frame("Workgroup Manager");
        frame.addWindowListener(new WindowAdapter() {
            // Closing the console window ends the whole process.
            public void windowClosing(WindowEvent e) { System.exit(0); }
        });
        WorkGroupMgrApp app = new WorkGroupMgrApp();
        frame.add(app);
        // init is called after frame.add, because init sets the menu bar on the Frame found
        // through this component's parents.
        app.init();
        frame.setSize(900, 650);
        frame.setVisible(true);
        // The Clients tree refresh starts only after the window is visible.
        ClientTab.startRefresh();
        return frame;
    }

    public void init() {
        folder_image = getImage("gifs/Folder.gif");
        client_image = getImage("gifs/Client.gif");
        client_down_image = getImage("gifs/ClientDown.gif");
        setLayout(new BorderLayout());

        String[] menus = {"File", "Groups", "Machines", "Updates", "View"};
        // One row per menu in menus. Each number is an index into lab, and -1 stands for a
        // separator.
        int[][] menuItems = {{13, 14, -1, 15}, {0, 1, 2, 3}, {8, 9}, {4, 5, 6, -1, 10, 11, 12}, {7}};
        MenuBar mb = new MenuBar();
        for (int m = 0; m < menus.length; m++) {
            Menu menu = new Menu(menus[m]);
            for (int i : menuItems[m])
                if (i < 0) menu.addSeparator();
                else items[i] = addItem(menu, lab[i], menuListener);
            mb.add(menu);
        }
        getFrame(this).setMenuBar(mb);

        Panel toolbar = new Panel(new FlowLayout(FlowLayout.LEFT));
        for (int i = 0; i < tools.length; i++) {
            // The label is both the caption and the tooltip, with no image.
            toolButtons[i] = new JctButton(lab[tools[i]], null, null, null, 1, lab[tools[i]], null, null);
            toolButtons[i].addActionListener(menuListener);
            toolbar.add(toolButtons[i]);
        }
        add(toolbar, BorderLayout.NORTH);

        Dimension d = new Dimension(16, 16);
        tabPanel = new JctTabPanel();
        tabPanel.add(new TourTab(this, "Tour", getImage("gifs/Tour.gif"), d));
        tabPanel.add(clientTab = new ClientTab(this, "Clients", getImage("gifs/ClientView.gif"), d));
        tabPanel.add(updateTab = new UpdateTab(this, "Updates", getImage("gifs/CyberExpress.gif"), d));
        tabPanel.add(statusTab = new StatusTab(this, "Status", getImage("gifs/status.gif"), d));
        // When there are no groups yet the console opens on the Tour tab, otherwise on the Clients
        // tab.
        tabPanel.setCurrentTab(GroupsDB.isEmpty() ? 0 : 1);
        // the shown tab's current page renders what changed while it was hidden
        tabPanel.addActionListener(e -> {
            clientTab.redrawCurrentTab();
            updateTab.actionPerformed(e);
        });
        add(tabPanel, BorderLayout.CENTER);

        Panel south = new Panel(new BorderLayout());
        Panel bar = new Panel(new BorderLayout(8, 0));
        bar.add(statusTitle, BorderLayout.WEST);
        bar.add(statusInfo, BorderLayout.CENTER);
        south.add(bar, BorderLayout.NORTH);
        south.add(statusLog, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
        // Sets the menu, toolbar and status bar for the initial Clients selection.
        handleTree(clientTab.getSelectedNodes());
    }

    /** Class-path resource "/"+path, else the file at path or under the base folder; else null. */
    public static Image getImage(String path) {
        // For example, "gifs/Folder.gif" is tried first as class-path resource "/gifs/Folder.gif".
        URL u = WorkGroupMgrApp.class.getResource("/" + path);
        if (u != null) return Toolkit.getDefaultToolkit().getImage(u);
        File f = new File(path);
        // The base folder string is joined to the path as it is, with no separator inserted.
        if (!f.exists()) f = new File(MgrGlobal.getBaseDir() + path);
        return f.exists() ? Toolkit.getDefaultToolkit().getImage(f.getPath()) : null;
    }

    /** The Frame holding the component, or the console's frame. */
    public static Frame getFrame(Component c) {
        while (c != null && !(c instanceof Frame)) c = c.getParent();
        // Walks up the parent chain. If no Frame is found, the static console frame is returned,
        // which is null before openConsole has run.
        return c == null ? frame : (Frame)c;
    }

    public static void addPopupItem(PopupMenu menu, String label, ActionListener listener) {
        addItem(menu, label, listener);
    }

    private static MenuItem addItem(Menu menu, String label, ActionListener listener) {
        MenuItem mi = new MenuItem(label);
        mi.addActionListener(listener);
        menu.add(mi);
        return mi;
    }

    /** Machine ids of the Clients tree selection (a group standing for its machines), each once. */
    public Vector getSelectedMachineIDs() {
        return selectedIds(false);
    }

    /** Ids of the selected machines, or of the selected groups (a machine's group for a machine). */
    private Vector selectedIds(boolean groups) {
        // For example, selecting group G (machines m1 and m2) together with machine m1 gives [m1,
        // m2]. contains() drops repeats, so each id appears once, in the order it was first met.
        Vector ids = new Vector();
        JctNode root = clientTab.treeView.getRoot();
        for (Enumeration e = clientTab.getSelectedNodes().elements(); e.hasMoreElements();) {
            JctNode n = (JctNode)e.nextElement();
            // The root stands for no group or machine, so it adds nothing.
            if (n == root) continue;
            Vector v = new Vector();
            // With groups true, a selected machine gives its parent group. This means the group of
            // any selected machine is counted as selected.
            if (groups) v.addElement(n.getParent() == root ? n : n.getParent());
            else if (n.getParent() == root) for (int i = 0; i < n.getNumChildren(); i++) v.addElement(n.getChildAt(i));
            else v.addElement(n);
            for (int i = 0; i < v.size(); i++) {
                // A node's user data holds its group or machine id.
                Object id = ((JctNode)v.elementAt(i)).getUserData();
                if (!ids.contains(id)) ids.addElement(id);
            }
        }
        return ids;
    }

    public JctTabPanel getPanel() {
        return tabPanel;
    }

    public void setStatusInfo(String s) {
        statusInfo.setText(s);
        // validate() lets the layout take the new text width.
        validate();
    }

    public void setStatusTitle(String s) {
        statusTitle.setText(s);
        validate();
    }

    public void enableMainMenuItem(int item, boolean enable) {
        items[item].setEnabled(enable);
    }

    public void toolbarEnable(boolean enable) {
        for (int i = 0; i < toolButtons.length; i++) toolButtons[i].setEnabled(enable);
    }

    /** Enables the insert (Create Group) button. */
    public void toolbarInsertOn() {
        toolButtons[0].setEnabled(true);
    }

    public void addStatusLog(String s) {
        // Each line starts with the local time, for example "14:03:27 ".
        statusLog.add(new SimpleDateFormat("HH:mm:ss ").format(new Date()) + s);
        statusLog.makeVisible(statusLog.getItemCount() - 1);
    }

    /** Keeps the status bar, toolbar and menu in step with the Clients tree selection. */
    public void handleTree(Object nodes) {
        // clientTab is assigned only after ClientTab's constructor returns, so calls made before
        // that do nothing.
        if (clientTab == null) return;
        Vector v = (Vector)nodes;
        JctNode root = clientTab.treeView.getRoot();
        // The kind of selection is judged from the first selected node only. A mixed selection
        // follows whatever comes first.
        boolean any = !v.isEmpty() && v.firstElement() != root;
        boolean group = any && ((JctNode)v.firstElement()).getParent() == root, machine = any && !group;
        enableMainMenuItem(1, group);
        // Remove Group stays enabled with nothing selected or with a group first. It is disabled
        // only when a machine comes first.
        enableMainMenuItem(2, !machine);
        enableMainMenuItem(8, any);
        enableMainMenuItem(9, machine);
        // With nothing selected, every toolbar button is turned off and then the insert button is
        // turned back on.
        toolbarEnable(any);
        if (!any) {
            toolbarInsertOn();
            setStatusTitle(root.getCaption());
            // For example: "Client View contains 3 groups".
            setStatusInfo(NLSStrings.getString("statusbar.detail.cvcontents", "Client View contains") + " " + root.getNumChildren() + " " + NLSStrings.getString("clienttab.groups.label", "groups"));
            return;
        }
        String title = "";
        // Captions are joined with ", ", for example "Lab, pc1".
        for (int i = 0; i < v.size(); i++) title += (i == 0 ? "" : ", ") + ((JctNode)v.elementAt(i)).getCaption();
        setStatusTitle(title);
        // The count comes from getSelectedMachineIDs, so a selected group counts all of its
        // machines, each machine once.
        setStatusInfo(getSelectedMachineIDs().size() + " machine(s) selected");
    }

    /** Carries out a menu, toolbar or popup command on the Clients tree selection. */
    private void command(String cmd) {
        // An unknown command gives -1, which matches no case, so nothing happens.
        int c = Arrays.asList(lab).indexOf(cmd);
        Vector gids = selectedIds(true), mids = getSelectedMachineIDs();
        // Only the first selected group is used by Edit Group and by Create Machine.
        String gid = gids.isEmpty() ? null : (String)gids.firstElement();
        String[] in;
        switch (c) {
            case 0:
                if ((in = ask(cmd, new String[] {"Group name:"}, new String[] {""}, null)) != null)
                    GroupsDB.addGroup(in[0], "");
                break;
            case 1:
                if (gid == null) break;
                List list = new List(8, true);
                Vector all = new Vector();
                // all and the list rows stay in step, so row i is machine all[i]. Current members
                // are preselected.
                for (Enumeration e = GroupsDB.getMachines(); e.hasMoreElements();) {
                    Machine m = (Machine)e.nextElement();
                    all.addElement(m.getID());
                    list.add(m.getName() + " (" + m.getAddress() + ")");
                    if (GroupsDB.getGroup(gid).hasMachine(m.getID())) list.select(all.size() - 1);
                }
                if ((in = ask(cmd, new String[] {"Group name:"}, new String[] {GroupsDB.getGroup(gid).getName()}, list)) == null) break;
                // machines join and leave the group one by one; a new name is an edit of the group
                String ids = "";
                MachineGroup g = GroupsDB.getGroup(gid);
                for (int i = 0; i < all.size(); i++) {
                    String mid = (String)all.elementAt(i);
                    // Builds the member string, for example "m1;m3;". It is passed to editGroup
                    // only when the name has changed.
                    if (list.isIndexSelected(i)) ids += mid + ";";
                    if (list.isIndexSelected(i) && !g.hasMachine(mid)) GroupsDB.addMachineToGroups(mid, gid);
                    else if (!list.isIndexSelected(i) && g.hasMachine(mid)) GroupsDB.delMachineFromGroups(mid, gid);
                }
                if (!in[0].equals(g.getName())) GroupsDB.editGroup(gid, in[0], ids);
                break;
            case 2:
                // Because gids includes the group of any selected machine, those groups are
                // removed as well.
                for (int i = 0; i < gids.size(); i++) GroupsDB.delGroup((String)gids.elementAt(i));
                break;
            case 3:
                if ((in = ask(cmd, new String[] {"Pool name:"}, new String[] {""}, null)) == null) break;
                PoolsDB.addPool(in[0], "");
                // The new pool gets every update listed on each selected machine.
                for (int i = 0; i < mids.size(); i++)
                    for (Enumeration e = GroupsDB.getMachine((String)mids.elementAt(i)).getUpdates(); e.hasMoreElements();)
                        PoolsDB.addUpdate(in[0], ((MachineUpdate)e.nextElement()).getID());
                break;
            case 4: case 5: case 6:
                // Items 4, 5 and 6 become DISCOVER plus 0, 1 and 2. The code relies on the task
                // codes being consecutive in that order.
                new MgrEngine().startTask(MgrEngine.DISCOVER + c - 4, mids, null);
                break;
            case 7:
                clientTab.changeViews();
                break;
            case 8:
                // The default address is localhost with the port setting. The machine joins the
                // first selected group, or gets "" when none is selected.
                if ((in = ask(cmd, new String[] {"Machine name:", "Address (host:port):"}, new String[] {"", "localhost:" + SettingsDB.get("port")}, null)) != null)
                    GroupsDB.addMachine(in[0], in[1], gid == null ? "" : gid);
                break;
            case 9:
                // The loop walks a copy of the selection, so changes made to it while deleting do
                // not disturb the loop. Root and group nodes are skipped.
                for (Object o : (Vector)clientTab.getSelectedNodes().clone()) {
                    JctNode n = (JctNode)o, root = clientTab.treeView.getRoot();
                    if (n != root && n.getParent() != root) GroupsDB.delMachine((String)n.getUserData());
                }
                break;
            case 10: case 11: case 12:
                int task = MgrEngine.DISCOVER + c - 10;
                // Discovery gets no update list. Apply and Remove collect entries such as "m3:U7"
                // for the updates marked for that task on each selected machine.
                Vector uids = task == MgrEngine.DISCOVER ? null : new Vector();
                for (int i = 0; uids != null && i < mids.size(); i++)
                    for (Enumeration e = GroupsDB.getMachine((String)mids.elementAt(i)).getUpdates(); e.hasMoreElements();) {
                        MachineUpdate u = (MachineUpdate)e.nextElement();
                        if (task == MgrEngine.APPLY ? u.isSelectedApply() : u.isSelectedRemove())
                            uids.addElement(mids.elementAt(i) + ":" + u.getID());
                    }
                ClientSchedTab.askSchedule(this, task, mids, uids);
                break;
            case 13:
                new BackupDialog(getFrame(this), "Backup", true).setVisible(true);
                break;
            case 14:
                new RestoreDialog(getFrame(this), "Restore", true).setVisible(true);
                break;
            case 15:
                System.exit(0);
        }
    }

    /**
     * Asks for texts in a small modal dialog, with a multiple-choice list under them if given.
     * OK (or Enter) with an empty field is refused. Returns the trimmed texts, null if cancelled.
     */
    private String[] ask(String title, String[] prompts, String[] texts, List list) {
        Dialog d = new Dialog(getFrame(this), title, true);
        Panel p = new Panel(new GridLayout(0, 2, 4, 4));
        TextField[] tf = new TextField[prompts.length];
        // An array, so the listener lambda can set the result.
        boolean[] ok = {false};
        Button cancel = new Button("Cancel");
        ActionListener al = e -> {
            // OK or Enter does nothing while any field is blank after trimming. Cancel skips this
            // check.
            for (int i = 0; e.getSource() != cancel && i < tf.length; i++) if (tf[i].getText().trim().length() == 0) return;
            ok[0] = e.getSource() != cancel;
            d.dispose();
        };
        for (int i = 0; i < prompts.length; i++) {
            p.add(new Label(prompts[i]));
            p.add(tf[i] = new TextField(texts[i], 24));
            tf[i].addActionListener(al);
        }
        d.add(p, BorderLayout.NORTH);
        if (list != null) d.add(list, BorderLayout.CENTER);
        Panel b = new Panel(new FlowLayout(FlowLayout.RIGHT));
        for (Button bt : new Button[] {new Button("OK"), cancel}) {
            bt.addActionListener(al);
            b.add(bt);
        }
        d.add(b, BorderLayout.SOUTH);
        d.addWindowListener(new WindowAdapter() {
            // Closing the dialog window leaves ok false, so ask returns null, the same as Cancel.
            public void windowClosing(WindowEvent e) { d.dispose(); }
        });
        d.pack();
        Locator.center(getFrame(this).getBounds(), d);
        // The dialog is modal, so this call blocks until a listener disposes it.
        d.setVisible(true);
        if (!ok[0]) return null;
        String[] r = new String[tf.length];
        for (int i = 0; i < tf.length; i++) r[i] = tf[i].getText().trim();
        // The caller reads the choices in the list after this returns, because the List keeps its
        // selection.
        return r;
    }
}
