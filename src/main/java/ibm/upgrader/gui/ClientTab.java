/*
 * Shows a tree of machine groups and their machines, built from GroupsDB, beside a tab panel that
 * holds apply, remove, log and scheduler sub-tabs. GroupsDB change callbacks arrive through
 * IGroupsAdapter. It either patches the tree in place or rebuilds it with initializeTree, then
 * increments refreshFlag, which the RefreshTimer thread polls before repainting the view. Tree
 * selection events go through itemStateChanged, which narrows the selection to siblings under one
 * parent, stores it in selectedNodes and hands it to every registered TreeListener. A right-click
 * sets which popup items are enabled from the same selection. startRefresh works only after a
 * ClientTab has been constructed, because the constructor creates the timer.
 */
package ibm.upgrader.gui;

import com.shafir.jct.JctNode;
import com.shafir.jct.JctPanel;
import com.shafir.jct.JctSplitterPanel;
import com.shafir.jct.JctTab;
import com.shafir.jct.JctTabPanel;
import com.shafir.jct.JctViewContainer;

import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.Groups;
import ibm.upgrader.workgroup.GroupsAdapter;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.MachineGroup;
import ibm.upgrader.workgroup.NLSStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Handles tree item events in itemStateChanged and sub-tab switches in actionPerformed, and passes
 * the node selection on to the sub-tabs and the applet as TreeListeners.
 */
public class ClientTab extends JctTab implements ItemListener,ActionListener {
	WorkGroupMgrApp applet;
	JctSplitterPanel  splitterPanel;
	JctViewContainer treeView;
	JctPanel panel;
	JctTabPanel tabPanel;
	/**
	 * currNode is the anchor of the last single selection; itemStateChanged compares the first
	 * selected node against it to choose a direction.
	 */
	JctNode treeRoot, currNode;
	/**
	 * selectedNodes is the selection last passed to tree listeners. setSelectedNodes replaces it
	 * by reference, getSelectedNodes returns it, and the groups adapter edits it in place.
	 */
	Vector selectedNodes;
	/**
	 * direction is DOWN when the first selected node equals currNode and UP otherwise; it decides
	 * which end of a multi-selection the kept sibling run starts from.
	 */
	int direction;
	final static int DOWN = 0;
	final static int UP = 1;

	/**
	 * On a popup trigger, enables or disables each popup item according to the selection, then
	 * shows the popup where the mouse was released.
	 */
	static class IMouseAdapter extends MouseAdapter {
		private ClientTab owner;
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				Vector vSel = null;
				JctNode root = owner.treeView.getRoot();
				JctNode cn = null;
				int cnt = 0;
				// one means at least one node is selected and many means more than one. bg and bm
				// say whether element 0 is a group (a child of root) or a machine; only that first
				// element decides.
				boolean one = false, many = false, bg = false, bm = false;
				vSel = owner.getSelectedNodes();
				switch(vSel.size()) {
					case 0: break;
					case 1:
						one = true;
						break;
					default:
						one = true;
						many = true;
				}
				if (one) {
					cn = (JctNode)vSel.elementAt(cnt);
					if (cn == root) {
						// root: neither the group nor the machine entries apply
					} else if (cn.getParent() == root) bg = true;
					else bm =true;
				}
				// get the menu items from here; outside SA mode the popup has no machine entries
				// (nor their separator), so detached items stand in for them
				int k = owner.szMode.equals("SA") ? 0 : 3;
				// Indexes follow the order the constructor adds items, separators included. In SA
				// mode: 0-2 group items, 3 separator, 4 pool item, 5 separator, 6-7 machine items,
				// 8 separator, 9-11 update items, 12 separator, 13-15 schedule items. Without SA,
				// k=3 shifts the schedule items to 10-12, so 13-k=10.
				MenuItem miag = owner.mGroupPopup.getItem(0);
				MenuItem mimg = owner.mGroupPopup.getItem(1);
				MenuItem mirg = owner.mGroupPopup.getItem(2);
				MenuItem miap = owner.mGroupPopup.getItem(4);
				MenuItem miam = k == 0 ? owner.mGroupPopup.getItem(6) : new MenuItem();
				MenuItem mirm = k == 0 ? owner.mGroupPopup.getItem(7) : new MenuItem();
				MenuItem midd = owner.mGroupPopup.getItem(13 - k);
				MenuItem miau = owner.mGroupPopup.getItem(14 - k);
				MenuItem mirr = owner.mGroupPopup.getItem(15 - k);

				// Every item starts enabled, and the selection branches below switch some off. The
				// remove-group item stays enabled only while the root has at least one group.
				miag.setEnabled(true);
				mimg.setEnabled(true);
				if (root.getNumChildren() > 0) {
					mirg.setEnabled(true);
				} else {
					mirg.setEnabled(false);
				}
				miap.setEnabled(true);
				miam.setEnabled(true);
				mirm.setEnabled(true);
				// Main menu item 9 follows mirm in every branch: it is enabled only when a machine
				// is the first selected node.
				owner.applet.enableMainMenuItem(9, true);
				midd.setEnabled(true);
				miau.setEnabled(true);
				mirr.setEnabled(true);

				if (one) {
					if (many) {
						miam.setEnabled(false);
					}
					// First selected node is a group. The pool item stays enabled only if every
					// machine in the group reports at least one update. The first machine with
					// none, or whose lookup throws, disables it. An empty group leaves it enabled.
					if (bg) {
						mirm.setEnabled(false);
						owner.applet.enableMainMenuItem(9, false);

						for(int i = 0; i < cn.getNumChildren(); i++) {
							JctNode jn = cn.getChildAt(i);
							String mid = (String)jn.getUserData();
							Enumeration myEnum = null;
							try {
								myEnum = GroupsDB.getMachine(mid).getUpdates();
							} catch(Exception ex3) {
							}
							if (myEnum != null && myEnum.hasMoreElements()) {
							} else {
								miap.setEnabled(false);
								break;
							}
						}
						
					} else if (bm) {
						// First selected node is a machine. The pool item depends on that
						// machine's own updates, and editing a group is disabled.
						String mid = (String)cn.getUserData();
						Enumeration myEnum = null;
						try {
							myEnum = GroupsDB.getMachine(mid).getUpdates();
						} catch(Exception ex3) {
						}
						if (myEnum != null && myEnum.hasMoreElements()) {
						} else {
							miap.setEnabled(false);
						}

						mimg.setEnabled(false);
						if (root.getNumChildren() > 0) {
							mirg.setEnabled(true);
						} else {
							mirg.setEnabled(false);
						}
						midd.setEnabled(true);
						miau.setEnabled(true);
						mirr.setEnabled(true);
					} else {
						// Root is selected. Group creation, group removal (when groups exist), the
						// update items and the schedule items remain enabled.
						mimg.setEnabled(false);
						if (root.getNumChildren() > 0) {
							mirg.setEnabled(true);
						} else {
							mirg.setEnabled(false);
						}
						mirm.setEnabled(false);
						owner.applet.enableMainMenuItem(9, false);
						miap.setEnabled(false);
						miam.setEnabled(false);
					}
				} else {
					// Nothing is selected. The item states are the same as for the root.
					mimg.setEnabled(false);
					if (root.getNumChildren() > 0) {
						mirg.setEnabled(true);
					} else {
						mirg.setEnabled(false);
					}
					mirm.setEnabled(false);
					owner.applet.enableMainMenuItem(9, false);
					miap.setEnabled(false);
					miam.setEnabled(false);
				}

				// The popup was added to treeView in the constructor, so the event's coordinates
				// are used relative to the tree.
				owner.mGroupPopup.show(owner.treeView, e.getPoint().x, e.getPoint().y);
			}
		}
		IMouseAdapter(ClientTab owner) {
			super();
			this.owner = owner;
		}
	}
	
	/**
	 * Background poller that repaints the tree after changes. It coalesces bursts of refreshFlag
	 * increments so that a busy stream of GroupsDB callbacks triggers one refresh instead of one
	 * per change.
	 */
	static class RefreshTimer extends Thread {
		private ClientTab owner;
		int REFRESH_FREQUENCY;
		boolean isRefreshing;

		public RefreshTimer(ClientTab owner)
		{
        	// Create timer
        		super();
        		this.owner = owner;
        		REFRESH_FREQUENCY = 1500;//milliseconds
			isRefreshing = false;
		}

		public void run()
		{
			// The first check happens ten seconds after start; an interrupt during this wait is
			// ignored.
			try {
        			// initial delay before the first refresh check
        			Thread.sleep(10000);
			} catch(Exception ex) {
			}
        		// The loop never exits. An InterruptedException from the sleep is swallowed and
        		// polling continues.
        		while (true) {
        		    try {
        			//timer is a controlled infinite loop
        			Thread.sleep(REFRESH_FREQUENCY);

				// Worked trace: a tick sees refreshFlag=3 while idle, so it sets isRefreshing and
				// resets the flag to 0. The next tick sees 0, refreshes once and clears
				// isRefreshing. If that tick had instead seen 2, it would wait another tick. A
				// flag of exactly 1 refreshes at once.
				if ((owner.refreshFlag > 0) || (isRefreshing)) {
				     if (isRefreshing) {
					if (owner.refreshFlag == 0) {
						Util.log("DBG: CT: M: refresh="+owner.refreshFlag);
						System.out.println("DBG: CT: M: refresh="+owner.refreshFlag);
						owner.treeView.refresh();
						isRefreshing = false;
					} else {
						System.out.println("DBG: CT: M: not refreshing refresh="+owner.refreshFlag);
					}
				     } else {
					//
					// we are not in refresh, so lets see if we need to 
					// refresh
					//
					if (owner.refreshFlag > 1) {
						//
						// we should hold of, setup to refresh
						//
						System.out.println("DBG: CT: isRefreshing=true  refresh="+owner.refreshFlag);
						isRefreshing = true;
					} else {
						//
						// lets do the quick refresh
						//
						Util.log("DBG: CT: isRefreshing=false refresh="+owner.refreshFlag);
						System.out.println("DBG: CT: isRefreshing=false refresh="+owner.refreshFlag);
						owner.treeView.refresh();
					}
				     }
				     // The reset happens only inside this branch, so each counted change is
				     // consumed by exactly one check.
				     owner.refreshFlag = 0;
				}
        		    }catch(InterruptedException ex1) {
            			//child thread interrupted!!??
            		}
        		}
		};
	};

	/**
	 * Inner class, so each callback reaches the tab's tree, selection and flags directly. The
	 * constructor registers it with GroupsDB. Every callback ends by raising refreshFlag or by
	 * calling initializeTree, which raises it too; the only exception is the early return in
	 * updateDelGroup.
	 */
	class IGroupsAdapter extends GroupsAdapter {
		
		/**
		 * Builds a group node whose user data is gid, with one child per ";"-separated machine ID.
		 * Each child is inserted in caption order, then the group is placed among the root's
		 * children by name. ret_code is not consulted.
		 */
		public void updateAddGroup(int ret_code, String gid, String grp_name, String machine_ids) {
			StringTokenizer machine_list;
			JctNode newG, mac_node;
			String mid, machineName;
			int loop;
			Machine sm = null; 

			// For example, "m1;m2" yields m1 and m2. StringTokenizer skips empty tokens, so
			// "m1;;m2" yields the same two.
			machine_list = new StringTokenizer(machine_ids,";");
			newG = new JctNode(grp_name,applet.folder_image);
			newG.setUserData(gid);
			while(machine_list.hasMoreTokens()) {
				mid = machine_list.nextToken();
				sm = GroupsDB.getMachine(mid.trim());
				// The caption is the machine name in the pretty view and its address otherwise;
				// the node's user data is always the machine ID.
				if (currentViewIsPretty) { 
					machineName = sm.getName();
				} else { 
					machineName = sm.getAddress();
				}
				if (sm.isStatusUp()) {
					mac_node = new JctNode(machineName,applet.client_image);
				} else {
					mac_node = new JctNode(machineName,applet.client_down_image);
				}
				mac_node.setUserData(sm.getID());
				// The empty-body loop stops at the first child whose caption is greater than
				// machineName, using case-sensitive compareTo. Equal captions therefore go after
				// existing ones. With children "a", "c" and new "b", loop stops at 1.
				for (loop = 0;loop < newG.getNumChildren() &&
						machineName.compareTo(newG.getChildAt(loop).getCaption()) >= 0;
					loop++);
				newG.insertChildAt(mac_node,loop);
			}
			newG.setExpanded(true);
			// Groups are ordered here with a case-sensitive comparison, while initializeTree
			// compares upper-cased names, so the order can change after a rebuild.
			for (loop = 0;loop < treeRoot.getNumChildren() && grp_name.compareTo(treeRoot.getChildAt(loop).getCaption()) >= 0;loop++);
			treeRoot.insertChildAt(newG,loop);
			refreshFlag++;
		}
		
		/**
		 * An edit rebuilds the whole tree, which also resets the selection to the root and
		 * notifies listeners.
		 */
		public void updateEditGroup(int ret_code, String gid, String grp_name, String machine_ids) {
			initializeTree(treeRoot);
			Util.log("ClientTab.updateEditGroup:"+gid+":"+grp_name+":"+machine_ids);
		}
		
		/**
		 * Finds the group by trimmed ID, then removes the group and its machine nodes from the
		 * selection before removing the group from the tree.
		 */
		public void updateDelGroup(int ret_code, String gid) {
			int loop, num_children;
			boolean remFlag = false;
			System.out.println("clienttab.updateDelGroup:"+ret_code+":"+gid);

			gid = gid.trim();

			num_children = treeRoot.getNumChildren();
			for (loop=0;loop < num_children;loop++) {
				if (((String)treeRoot.getChildAt(loop).getUserData()).trim().equals(gid)) {
					JctNode mNode = treeRoot.getChildAt(loop);
					mNode.setSelected(false);

					// remFlag records whether any removed node was part of the selection, so
					// listeners are notified only when their input changed.
					remFlag = selectedNodes.removeElement(mNode);
					for (int i = 0; i < mNode.getNumChildren(); i++)
						remFlag |= selectedNodes.removeElement(mNode.getChildAt(i));
					treeRoot.removeChildAt(loop);
					break;
				}
			}
			// loop equals num_children only when no group matched, since a match breaks early. In
			// that case a non-empty tree is left untouched and refreshFlag is not raised. If the
			// tree is empty, execution continues to the root fallback.
			if (treeRoot.getNumChildren() != 0 && loop == num_children) {
				Util.log("DBG:ClientTab.updateDelGroup:"+gid);
				System.out.println("!!!!!DEBUG ME!!!!!!!:ClientTab.updateDelGroup:"+gid);
				return;
			}

			// if nothing selected, select root
			if (selectedNodes.size() == 0) {
				treeRoot.setSelected(true);
				selectedNodes.addElement(treeRoot);
			}
			if (remFlag) {
				notifyTreeListeners(selectedNodes);
			}
			refreshFlag++;
		}
		
		/**
		 * Ret codes 0, -1 and -2 are ignored. Otherwise a node for mid is inserted under each
		 * listed group that exists in the tree. mname and mip are not used; the caption comes from
		 * GroupsDB.
		 */
		public void updateAddMachine(int ret_code, String mid, String mname, String mip, String machine_groups) {
			int loop, glv;
			boolean notify = false;

			Util.log("clienttab.updateAddMachine:"+ret_code+":"+mid+":"+mname+":"+mip+":"+machine_groups);
			System.out.println("clienttab.updateAddMachine1-"+ret_code+"-"+mid+":"+mname+"-"+mip+"-"+machine_groups);

			if ((ret_code == 0) || (ret_code == -1) || (ret_code == -2)) return;
			String gid_list = machine_groups;
			// Appending ";" does not change the tokens, because StringTokenizer drops the empty
			// trailing token: "g1;g2" and "g1;g2;" both give g1 and g2.
			if (!gid_list.endsWith(";")) {
				gid_list = gid_list + ";";
			}
			Util.log("gid_list="+gid_list);
			System.out.println("gid_list="+gid_list);
			StringTokenizer tokens = new StringTokenizer(gid_list,";");

			JctNode newF, mac_node;
			String gid;

			JctNode ln = treeView.getSelectedNode();
			JctNode lastF = null;
			if (ln != null) {
				lastF = ln.getParent();
			}

			while (tokens.hasMoreTokens()) {
				gid = tokens.nextToken();
				
				// The empty-body loop compares trimmed user-data IDs and leaves loop equal to the
				// child count when no group matches.
				for (loop = 0; loop < treeRoot.getNumChildren() && !((String)treeRoot.getChildAt(loop).getUserData()).trim().equals(gid.trim());loop++);
				// A group ID not in the tree (such as the hidden "All") is skipped and the next
				// one is tried.
				if (loop == treeRoot.getNumChildren()) {
					Util.log("DBG:ClientTab.updateAddMachine:"+gid);
					System.out.println("DBG:ClientTab.updateAddMachine:"+gid);
					continue;
				}

				newF = treeRoot.getChildAt(loop);


				if (newF!=null) {
					String machineName;
					if (currentViewIsPretty) { 
						machineName = GroupsDB.getMachine(
							mid).getName();
					} else { 
						machineName = GroupsDB.getMachine(
							mid).getAddress();
					}
					if (GroupsDB.getMachine(mid).isStatusUp()) {
						mac_node = new JctNode(machineName,
							applet.client_image);
					} else {
						mac_node = new JctNode(machineName,
							applet.client_down_image);
					}
					mac_node.setUserData(mid);
					for (glv = 0; 
						glv < newF.getNumChildren() &&
						machineName.compareTo(newF.getChildAt(glv).getCaption()) >= 0;
						glv++);
				
					newF.insertChildAt(mac_node,glv);
					// Listeners are notified only if a group that gained the machine is itself
					// selected, because its displayed contents changed.
					notify |= selectedNodes.contains(newF);
					// The group is expanded so that the new machine is visible.
					if (!newF.isExpanded()) {
						newF.setExpanded(true);
					}
				}
			}

			if (notify) {
				notifyTreeListeners(selectedNodes);
			}
			System.out.println("ClientTab.updateAddMachine.treeNeedsHandling: "+notify);
			refreshFlag++;
		}
		
		/**
		 * Same flow as the five-argument form, but the machine is looked up once into sm2 instead
		 * of once per target group.
		 */
		public void updateAddMachine(int ret_code, String mid, String machine_groups) {

			Util.log("clienttab.updateAddMachine:"+ret_code+":"+mid+":"+machine_groups);
			System.out.println("clienttab.updateAddMachine-"+ret_code+"-"+mid+"-"+machine_groups);
			if ((ret_code == 0) || (ret_code == -1) || (ret_code == -2)) return;
			Machine sm2 =  GroupsDB.getMachine(mid);
			String gid_list = machine_groups;
			if (!gid_list.endsWith(";")) {
				gid_list = gid_list + ";";
			}
			Util.log("gid_list="+gid_list);
			System.out.println("gid_list="+gid_list);
			StringTokenizer tokens = new StringTokenizer(gid_list,";");

			JctNode newF, mac_node;
			String gid;
			int loop,glock;

			boolean needNotify = false;
			while (tokens.hasMoreTokens()) {
				gid = tokens.nextToken();
				
				for (loop = 0; loop < treeRoot.getNumChildren() && !((String)treeRoot.getChildAt(loop).getUserData()).trim().equals(gid.trim());loop++);
				if (loop == treeRoot.getNumChildren()) {
					Util.log("DBG:ClientTab.updateAddMachine:"+gid);
					System.out.println("!!!!!DEBUG ME!!!!!!!:ClientTab.updateAddMachine:"+gid);
					continue;
				}

				newF = treeRoot.getChildAt(loop);


				if (newF!=null) {
					String machineName;
					if (currentViewIsPretty) { 
						machineName = sm2.getName();
					} else { 
						machineName = sm2.getAddress();
					}
					if (sm2.isStatusUp()) {
						mac_node = new JctNode(machineName,applet.client_image);
					} else {
						mac_node = new JctNode(machineName,applet.client_down_image);
					}
					mac_node.setUserData(mid);
					for (glock = 0;glock < newF.getNumChildren() &&
							machineName.compareTo(newF.getChildAt(glock).getCaption()) >= 0;
							glock++);
				
					newF.insertChildAt(mac_node,glock);
					needNotify |= selectedNodes.contains(newF);
					if (!newF.isExpanded()) {
						newF.setExpanded(true);
					}
				}
			}

			if (needNotify) {
				notifyTreeListeners(selectedNodes);
			}
			System.out.println("ClientTab.updateAddMachine.treeNeedsHandling: "+needNotify);
			refreshFlag++;
		}
		
		/**
		 * Like group edits, a machine edit rebuilds the tree and resets the selection to the root.
		 */
		public void updateEditMachine(int ret_code, String mid, String mname, String mip, String machine_groups) {
			initializeTree(treeRoot);
			Util.log("ClientTab.updateEditMachine:"+mname+":"+machine_groups);
		}
		
		/**
		 * Removes the machine's node from every group. The break stops after the first match
		 * within each group. n ends as the last group touched, or else the parent of the selected
		 * node, or else the root. n becomes the selection if nothing else remains selected.
		 */
		public void updateDelMachine(int ret_code, String mid) {
			int loop, loop1;
			JctNode n = null;
			String mg_id;
			boolean changed = false;

			JctNode ln = treeView.getSelectedNode();
			if (ln != null) {
				n = ln.getParent();
			}
			
			System.out.println("clienttab.updateDelMachine:"+ret_code+":"+mid);

			mid = mid.trim();

			for (loop=0;loop < treeRoot.getNumChildren() ;loop++) {
				JctNode gNode = treeRoot.getChildAt(loop);
				for (loop1=0;loop1 < gNode.getNumChildren();loop1++) {
					mg_id = (String)gNode.getChildAt(loop1).getUserData();
					if (mg_id.equals(mid)) {
						JctNode mNode = gNode.getChildAt(loop1);
						mNode.setSelected(false);

						changed |= selectedNodes.removeElement(mNode);
						// A selected group also counts as a change, because its list of machines
						// just shrank.
						changed |= selectedNodes.contains(gNode);
						gNode.removeChildAt(loop1);
						n = gNode;

						break;
					}
				}
			}

			if (n == null) {
				n = treeRoot;
			}
			if (selectedNodes.size() == 0) {
				n.setSelected(true);
				selectedNodes.addElement(n);
			}
			if (changed) {
				notifyTreeListeners(selectedNodes);
			}
			System.out.println("clientTab.updateDelMachine.treeNeedsH: "+changed);
			refreshFlag++;
		}
		
		/**
		 * Like the two-argument form, but only groups whose ID appears in machine_groups are
		 * searched.
		 */
		public void updateDelMachine(int ret_code, String mid, String machine_groups) {
			System.out.println("clienttab.updateDelMachine-"+ret_code+"-"+mid+"-"+machine_groups);
			int loop, loop1;
			JctNode n = null;
			String mg_id;
			boolean changed = false;

			JctNode ln = treeView.getSelectedNode();
			if (ln != null) {
				n = ln.getParent();
			}
			
			mid = mid.trim();

			for (loop=0;loop < treeRoot.getNumChildren() ;loop++) {
				JctNode gNode = treeRoot.getChildAt(loop);
				// Membership matches whole IDs of the ";"-separated machine_groups.
				if ((";"+machine_groups+";").indexOf(";"+gNode.getUserData()+";") >= 0) {
					for (loop1=0;loop1 < gNode.getNumChildren();loop1++) {
						mg_id = (String)gNode.getChildAt(loop1).getUserData();
						if (mg_id.equals(mid)) {
							JctNode mNode = gNode.getChildAt(loop1);
							mNode.setSelected(false);

							changed |= selectedNodes.removeElement(mNode);
							changed |= selectedNodes.contains(gNode);
							gNode.removeChildAt(loop1);
							n = gNode;
							break;
						}
					}
				}
			}

			if (n == null) {
				n = treeRoot;
			}
			if (selectedNodes.size() == 0) {
				n.setSelected(true);
				selectedNodes.addElement(n);
			}
			if (changed) {
				notifyTreeListeners(selectedNodes);
			}
			System.out.println("clientTab.updateDelMachine.treeNeedsH: "+changed);
			refreshFlag++;
		}

		/**
		 * A full group list replaces the tree through a rebuild.
		 */
		public void updateGroups(int ret_code, Groups grps) {
			initializeTree(treeRoot);
		}

		/**
		 * Changes only the icon of each node with this machine ID. Status 1 shows client_image and
		 * any other value shows client_down_image; captions and the selection are untouched.
		 */
		public void updateMachineStatus(int ret_code, String mid, int status) {

			int loop, loop1;
			JctNode gNode;
			String mg_id;

			mid = mid.trim();

			for (loop=0;loop < treeRoot.getNumChildren() ;loop++) {
				gNode = treeRoot.getChildAt(loop);
				for (loop1=0;loop1 < gNode.getNumChildren();loop1++) {
					mg_id = (String)gNode.getChildAt(loop1).getUserData();
					if (mg_id.equals(mid)) {
						if (status == 1) {
							gNode.getChildAt(loop1).setImage(applet.client_image);
						} else {
							gNode.getChildAt(loop1).setImage(applet.client_down_image);
						}
						break;
					}
				}
			}
			refreshFlag++;
		}

		/**
		 * The tree is not changed. The current selection is re-sent so that the sub-tabs reload
		 * the machine's updates.
		 */
		public void updateAddMachineUpdate(int ret_code, String mid,String uid, String machine, boolean isIfix, boolean isAppl, boolean isUninstable, boolean isRepair) {
			System.out.println("ClientTab.updateAddMachineUpdate");
			notifyTreeListeners(selectedNodes);
		}
	}

	BorderLayout bl = new BorderLayout();
	IMouseAdapter mouseAdapter;
	IGroupsAdapter groupsAdapter;
	/**
	 * Listeners receive handleTree in registration order: the apply, remove, log and scheduler
	 * tabs, then the applet.
	 */
	private Vector listeners = new Vector();
	protected PopupMenu mGroupPopup;
	private String nmButtLab;
	private String rmButtLab;
	private String ngButtLab;
	private String egButtLab;
	private String rgButtLab;
	private String npButtLab;
	private String udButtLab;
	private String auButtLab;
	private String ruButtLab;
	private String sdButtLab;
	private String syButtLab;
	private String srButtLab;
	private String saButtLab;
	private String exButtLab;
	private String svButtLab;
	/**
	 * true means machine captions show names and false means they show addresses. Only changeViews
	 * flips it, and every node-building path reads it.
	 */
	private boolean currentViewIsPretty = true;
	private String puButtLab;
	private JctTab lastCurTab;
	//Client Panes
	private ClientLogTab cltab;
	private ClientSchedTab cstab;
	private ApplyAloneTab aatab;
	private RemoveAloneTab ratab;
	private String lastCaption;

	/**
	 * Read from NLS key cxgui.mode with default "SA". It decides whether the popup gets the
	 * machine items, and IMouseAdapter derives its item offset from it.
	 */
	private String szMode;

	//
	// refreshFlag is used by the timed refresh 
	//
	int refreshFlag;
	/**
	 * Static, so each new ClientTab replaces it and startRefresh starts whichever timer was
	 * created last. Starting the same Thread twice throws IllegalThreadStateException.
	 */
	static RefreshTimer rt;

	/**
	 * Builds the layout, the four sub-tabs, the tree and the popup. Order matters: tabPanel must
	 * exist before initializeTree, because its notification calls actionPerformed. Any exception
	 * goes to Util.fail and leaves the fields after that point unset.
	 */
	public ClientTab(WorkGroupMgrApp app,String caption,Image img,Dimension tabImgSize) {
		super(" "+caption,img,tabImgSize);
		applet = app;

		try {
			nmButtLab = NLSStrings.getString("menu.addmachine.label","Create Machine");
			rmButtLab = NLSStrings.getString("menu.delmachine.label","Remove Machine");
			ngButtLab = NLSStrings.getString("menu.addgroup.label","Create Group");
			rgButtLab = NLSStrings.getString("menu.delgroup.label","Remove Group");
			npButtLab = NLSStrings.getString("menu.addpool.label","Create Pool");
			udButtLab = NLSStrings.getString("menu.discovery.label","Discover Updates");
			auButtLab = NLSStrings.getString("menu.apply.label","Apply Updates");
			ruButtLab = NLSStrings.getString("menu.remove.label","Remove Updates");
			sdButtLab = NLSStrings.getString("menu.schedule.discover.label","Schedule Discovery");
			syButtLab = NLSStrings.getString("menu.schedule.apply.label","Schedule Apply");
			srButtLab = NLSStrings.getString("menu.schedule.remove.label","Schedule Remove");

			egButtLab = NLSStrings.getString("menu.editgroup.label","Edit Group");
			puButtLab = NLSStrings.getString("menu.crepoolup.label","Create Pool from Updates");

			svButtLab = NLSStrings.getString("menu.swview.label","Switch View");

			setLayout(bl);
			splitterPanel = new JctSplitterPanel(1);
			splitterPanel.setSplitterPercent(25);
			add(splitterPanel,BorderLayout.CENTER);
			panel = new JctPanel();
			panel.setLayout(new GridLayout(1,1));

			// create tabArea with a defined orientation
			tabPanel = new JctTabPanel();
			splitterPanel.add(panel);
			splitterPanel.add(tabPanel);

			tabPanel.setOrientation(4);
			tabPanel.setBackground(Color.lightGray);
			//
			// add action listener to switch between tabs and respond accordingly
			//
			tabPanel.addActionListener(this);

			int imgHeight = 16;		// somewhat arbitrary, as images check themselves 
			int imgWidth = 16;		// max size to clip to
			Dimension tabImageSize = new Dimension(imgWidth,imgHeight);

			Image img2 = applet.getImage("gifs/Apply.gif");
			//Sample Tab Settings
			aatab=new ApplyAloneTab(applet,"Apply",this,img2,tabImageSize);
			//Append the tab to the tabPanel
			tabPanel.add(aatab);
			// Each sub-tab is registered as a tree listener, so it receives every selection the
			// tab publishes.
			addTreeListener(aatab);

			Image img4 = applet.getImage("gifs/Remove.gif");
			//Sample Tab Settings
			ratab=new RemoveAloneTab(applet,"Remove",this,img4,tabImageSize);
			//Append the tab to the tabPanel
			tabPanel.add(ratab);
			addTreeListener(ratab);

			Image img5 = applet.getImage("gifs/Logs.gif");
			//Sample Tab Settings
			cltab=new ClientLogTab(applet,NLSStrings.getString("clienttab.logtab.label","Log"),this,img5,tabImageSize);
			//Append the tab to the tabPanel
			tabPanel.add(cltab);
			addTreeListener(cltab);

			Image img6 = applet.getImage("gifs/Scheduler.gif");
			//Sample Tab Settings
			cstab=new ClientSchedTab(applet,NLSStrings.getString("clienttab.schedtab.label","Scheduler"),this,img6,tabImageSize);
			//Append the tab to the tabPanel
			tabPanel.add(cstab);
			addTreeListener(cstab);

			// Create the tree
			treeView = new JctViewContainer(5);
			treeView.setSelectedColor(Color.black);
			treeView.setMultiSelect(true);
			panel.add(treeView);
			szMode = NLSStrings.getString("cxgui.mode","SA");

			Image img3 = applet.getImage("gifs/ClientView.gif");
			treeRoot = new JctNode(NLSStrings.getString("panel.clients.label","Client View"),img3);
			treeView.setRoot(treeRoot);
			treeRoot.setExpanded(true);

			// The first build runs before this tab's item listener is attached and before the
			// applet is registered as a tree listener, so only the sub-tabs receive its
			// notification.
			initializeTree(treeRoot);
			treeView.addItemListener(this);

			applet.setStatusTitle(NLSStrings.getString("statusbar.tab.default.label","Client View"));
			applet.setStatusInfo(NLSStrings.getString("statusbar.detail.default.label","Details of Clients"));

			// The order of items added from here fixes the indexes that IMouseAdapter reads back.
			// Inserting or reordering items requires changing those indexes too.
			String groupStrings[] = { ngButtLab,egButtLab,rgButtLab};
			mGroupPopup = new PopupMenu();
			for (int i = 0; i < groupStrings.length; i++) {
				WorkGroupMgrApp.addPopupItem(mGroupPopup, groupStrings[i],applet.menuListener);
			}

			mGroupPopup.addSeparator();
			WorkGroupMgrApp.addPopupItem(mGroupPopup, puButtLab,applet.menuListener);
	
			String machineStrings[] = { nmButtLab, rmButtLab};

			if (szMode.equals("SA")) {
				mGroupPopup.addSeparator();
				for (int i = 0; i < machineStrings.length; i++) {
					WorkGroupMgrApp.addPopupItem(mGroupPopup, machineStrings[i],applet.menuListener);
				}
			}
			String updateStrings[] = { udButtLab,auButtLab,ruButtLab};
			mGroupPopup.addSeparator();
			for (int i = 0; i < updateStrings.length; i++) {
				WorkGroupMgrApp.addPopupItem(mGroupPopup, updateStrings[i],applet.menuListener);
			}

			String scheduleStrings[] = { sdButtLab,syButtLab,srButtLab};
			mGroupPopup.addSeparator();
			for (int i = 0; i < scheduleStrings.length; i++) {
				WorkGroupMgrApp.addPopupItem(mGroupPopup, scheduleStrings[i],applet.menuListener);
			}
		
			mGroupPopup.addSeparator();
			WorkGroupMgrApp.addPopupItem(mGroupPopup, svButtLab,applet.menuListener);

			treeView.add(mGroupPopup);
			mouseAdapter = new IMouseAdapter(this);
			treeView.addMouseListener(mouseAdapter);
			groupsAdapter = new IGroupsAdapter();
			GroupsDB.addGroupsListener(groupsAdapter);
			// This replaces the root-only vector that initializeTree built, so selectedNodes
			// leaves the constructor empty while the root is shown as selected.
			selectedNodes = new Vector();

			addTreeListener(applet);
			rt = new RefreshTimer(this);

			treeView.setAllSelected(false);
			treeRoot.setSelected(true);
		} catch (Exception e) {
			Util.fail(e,"ClientTab: ");
		}

	}
	
	/**
	 * Throws NullPointerException if no ClientTab has been constructed, because rt is still null.
	 */
	public static void startRefresh() {
		rt.start();
	}

	public void addTreeListener(TreeListener l) {
		listeners.addElement(l);
	}

	public void notifyTreeListeners() {
		this.notifyTreeListeners(getSelectedNodes());
	}

	/**
	 * Hands the same object to every listener, without copying it. It then calls
	 * actionPerformed(null), which redraws only when the current sub-tab differs from the last one
	 * seen; the null event is never read.
	 */
	public void notifyTreeListeners(Object vec) {

		for (Enumeration e2 = listeners.elements();e2.hasMoreElements();) {
			TreeListener elem = (TreeListener) e2.nextElement();
			elem.handleTree(vec);
		}
		// redraw current tab
		actionPerformed(null);
	}

	/**
	 * Also the tab panel's switch handler. It makes a newly current sub-tab visible and redraws
	 * it, and repeated events for the same sub-tab do nothing.
	 */
	public void actionPerformed(ActionEvent ae) {
		JctTab curTab = tabPanel.getCurrentTabControl();
		if (curTab == lastCurTab) return;
		curTab.setTabVisible(true);
		redrawCurrentTab();
		lastCurTab = curTab;
	}

	public Dimension getCurTabSize() {
		JctTab curTab = tabPanel.getCurrentTabControl();
		return curTab.getSize();
	}

	/**
	 * Dispatches on the runtime type to the stored field for that sub-tab; any other tab type is
	 * not redrawn.
	 */
	public void redrawCurrentTab() {
		// redraw current tab
		JctTab curTab = tabPanel.getCurrentTabControl();
		if (curTab instanceof ClientLogTab) {
			cltab.layoutRender();
		} else if (curTab instanceof ApplyAloneTab) {
			aatab.layoutRender();
		} else if (curTab instanceof RemoveAloneTab) {
			ratab.layoutRender();
		} else if (curTab instanceof ClientSchedTab) {
			cstab.layoutRender();
		}
	}

	public JctTab getCurrentTab() {
		JctTab curTab = null;
		// Returns null instead of propagating an exception from the tab panel.
		try {
			curTab = tabPanel.getCurrentTabControl();
		} catch(Exception ex) {
			curTab = null;
		}
		return curTab;
	}

	public void setCurrNode(JctNode currNode) {
	      this.currNode = currNode;
	}

	public JctNode getCurrNode() {
	      return this.currNode;
	}

	/**
	 * Stores the caller's vector by reference, so later edits by either side are shared.
	 */
	public void setSelectedNodes(Vector selectedNodes) {
	      this.selectedNodes = selectedNodes;
	}

	public Vector getSelectedNodes() {
	      return selectedNodes;
	}

	// ItemListener method
	public void itemStateChanged(ItemEvent ie)
	{
		// Turns tree selection events into a selection of sibling nodes under one parent, updates
		// the main menu and notifies listeners. Any exception is printed to stdout and leaves the
		// selection in whatever state it reached.
		try {
		int loop;
		JctNode curNode;
		System.out.println("ClientTab.itemStateChanged: "+ie.toString());
		if (ie.getSource() != treeView) return;
		boolean singleSelect = false;
		JctNode newNode;
		JctNode cNode;
		Vector selectedNodes1 = new Vector();

		JctNode lastNode = (JctNode)ie.getItem();

		// Clicking the root publishes an empty vector rather than one containing the root. It
		// enables main menu items 0 and 2, disables 1, 8 and 9, and reports the group count, for
		// example "Client View contains 3 groups".
		if (lastNode == treeRoot ) {
			setSelectedNodes(selectedNodes1);
			notifyTreeListeners(selectedNodes1);

			lastCaption = treeRoot.getCaption();

			applet.toolbarEnable(false);
			applet.toolbarInsertOn();

			applet.enableMainMenuItem(0, true);
			applet.enableMainMenuItem(2, true);
			applet.enableMainMenuItem(1, false);
			applet.enableMainMenuItem(8, false);
			applet.enableMainMenuItem(9, false);

			applet.setStatusInfo(NLSStrings.getString("statusbar.detail.cvcontents","Client View contains")+" "+lastNode.getNumChildren()+" "+NLSStrings.getString("clienttab.groups.label","groups"));
			return;
		} else {
			// A group enables main menu items 0, 2, 1 and 8. A machine enables 0, 8 and 9.
			if (lastNode.getParent() == treeRoot) {
				applet.enableMainMenuItem(0, true);
				applet.enableMainMenuItem(2, true);
				applet.enableMainMenuItem(1, true);
				applet.enableMainMenuItem(8, true);
				applet.enableMainMenuItem(9, false);
			} else {
				applet.enableMainMenuItem(0, true);
				applet.enableMainMenuItem(2, false);
				applet.enableMainMenuItem(1, false);
				applet.enableMainMenuItem(8, true);
				applet.enableMainMenuItem(9, true);
			}
		}

		if (ie.getStateChange() == ItemEvent.SELECTED )
		{
			JctNode curNode1 = treeView.getLastSelected();
			Vector selectedNodes2 = treeView.getSelected();

			// With a single node selected, a repeat click on the node whose ID equals lastCaption
			// is stored as the selection and returns without notifying listeners. Any other single
			// node updates lastCaption to its ID.
			if (selectedNodes2.size() == 1) {
				String nodeID = "";
				try {
					nodeID = (String)curNode1.getUserData();
				} catch(Exception ex) {
				}
				if (nodeID.equals(lastCaption)) {
					selectedNodes1.addElement(curNode1);
					setSelectedNodes(selectedNodes1);
					return;
				}
				lastCaption = "";
				try {
					lastCaption = (String)curNode1.getUserData();
				} catch(Exception ex) {
				}
			}
			// If the tree's last selected node is not in its selection list, the selection
			// collapses to just that node and singleSelect is set.
			if (curNode1 == null) {
			} else if (selectedNodes2.indexOf(curNode1) == -1) {
				selectedNodes2.removeAllElements();
				selectedNodes2.addElement(curNode1);
				singleSelect = true;
			}

			// In a multi-selection, only the event for the node the tree reports as its selected
			// node continues; the others return here.
			if (!singleSelect && lastNode != treeView.getSelectedNode())
			{
				return;
			}

			selectedNodes1 = new Vector();
			curNode = treeView.getLastSelected();

			newNode = null;

			// If the selection is empty, firstElement throws and direction keeps its previous
			// value.
			try {
				if (selectedNodes2.firstElement() == currNode) {
					direction = DOWN;
				} else {
					direction = UP;
				}
			} catch(Exception ex2) {
			}

			int numSel = selectedNodes2.size();
			// Example: selection [g1/m1, g1/m2, g2/m3] with currNode g1/m1 gives DOWN, scanning
			// back from m3. Its parent is g2, and m2's parent differs, so only m3 is kept. UP
			// would scan forward from m1 and keep m1 and m2.
			if (direction == UP) {
				newNode = (JctNode)selectedNodes2.firstElement();
				cNode = newNode.getParent();

				for (loop = 0;loop < numSel;loop++) {
					JctNode pNode = (JctNode)selectedNodes2.elementAt(loop);
					if (pNode.getParent() == cNode) {
						selectedNodes1.addElement(pNode); 
					} else { 
						break; 		
					} 
				}
			} else {
				newNode = (JctNode)selectedNodes2.lastElement();
				cNode = newNode.getParent();

				for (loop = numSel-1; loop >= 0; loop--) {
					JctNode pNode = (JctNode)selectedNodes2.elementAt(loop);
					if (pNode.getParent() == cNode) {
						selectedNodes1.addElement(pNode);
					} else {
						break;
					}
				}
			}

			// A lone selected node becomes both the selection and the new currNode.
			if (selectedNodes2.size() == 1) {
				selectedNodes1 = new Vector ();
				selectedNodes1.addElement(newNode);
				setSelectedNodes(selectedNodes1);
				setCurrNode(newNode);
			}

			if (singleSelect)
			{
				// Starts from the tree's own selection plus curNode, then unselects and drops
				// every node whose parent differs from curNode's.
				selectedNodes1 = treeView.getSelected();
				selectedNodes1.addElement(curNode);
				cNode = curNode.getParent();

				for (Enumeration e2 = treeView.getSelected().elements();e2.hasMoreElements();)
				{
					JctNode node1 = (JctNode) e2.nextElement();
					if (node1.getParent() != cNode ) {
						node1.setSelected(false);
						selectedNodes1.removeElement(node1);
					}
				}

				setSelectedNodes(selectedNodes1);
				setCurrNode(curNode);
			}
			else
			{
				// Otherwise the tree's highlight is reset to exactly the kept sibling run.
				treeView.setAllSelected(false);

				for (Enumeration e2 = selectedNodes1.elements();e2.hasMoreElements();)
				{
					JctNode node1 = (JctNode) e2.nextElement();
					node1.setSelected(true);
				}
			}

			setSelectedNodes(selectedNodes1);

			notifyTreeListeners(selectedNodes1);
		}
		else if (ie.getStateChange() == ItemEvent.DESELECTED )
		{
			// A deselection only removes the node from the tree's current selection; listeners are
			// not notified.
			selectedNodes1 = treeView.getSelected();
			selectedNodes1.removeElement(lastNode);
			setSelectedNodes(selectedNodes1);
		}
		else
		{
		Util.log("ClientTab.itemStateChanged??:"+ie.getSource().toString()+"::"+ie.getItem().toString()+"::"+Integer.toString(ie.getStateChange()));
		}
		} catch(Exception ex) {
		System.out.println("DBG: error in selection="+ex.toString());
		}
	}

	/**
	 * Logs the caption of each node the tree view currently reports as selected.
	 */
	void printSelections() {
		Enumeration selected = treeView.getSelected().elements();
		Util.log("treeView.selected:");
		while(selected.hasMoreElements()) {
			JctNode node = (JctNode)selected.nextElement();
			Util.log(node.getCaption()+" ");
		}
	}

	/**
	 * Synchronized and disabled while it runs, so a rebuild does not overlap another rebuild. It
	 * always clears treeRoot's children but inserts into curNode and sorts against treeRoot, which
	 * agree because every call passes treeRoot. Groups whose ID equals "All" in any case are
	 * skipped.
	 */
	public synchronized void initializeTree(JctNode curNode) {
		JctNode grpNode;
		String machineName;
		int loop;
		JctNode mNode;

		treeView.setEnabled(false);
		treeRoot.removeAllChildren();

		// With an empty database the tree stays empty. The selection, the listeners and
		// refreshFlag are left unchanged.
		if (GroupsDB.isEmpty()) {
               		treeView.setEnabled(true);
 			return;
 		}

		for (Enumeration e2 = GroupsDB.getGroups();e2.hasMoreElements();) {
			MachineGroup mg = (MachineGroup) e2.nextElement();
			if (mg.getID().equalsIgnoreCase("All")) continue;
			System.out.println("DBG: grpname="+mg.getName());
			grpNode = new JctNode(mg.getName(),applet.folder_image);

			grpNode.setUserData(mg.getID());
			// Groups are ordered by upper-cased name, so "beta" sorts before "Gamma". Machines
			// below are ordered case-sensitively.
			for (loop = 0; loop < treeRoot.getNumChildren() &&
				mg.getName().toUpperCase().compareTo(treeRoot.getChildAt(loop).getCaption().toUpperCase()) >= 0;
				loop++);
			curNode.insertChildAt(grpNode,loop);

			for (Enumeration e3 = mg.getMachines();e3.hasMoreElements();) {
				Machine sm2 = (Machine) e3.nextElement();
				if (currentViewIsPretty) { 
					machineName = sm2.getName();
				} else { 
					machineName = sm2.getAddress();
				}

				if (sm2.isStatusUp()) {
					mNode = new JctNode(machineName, applet.client_image);
				} else {
					mNode = new JctNode(machineName, applet.client_down_image);
				}

				mNode.setUserData(sm2.getID());
				mNode.setCaptionColor(Color.black);
				for (loop = 0; loop < grpNode.getNumChildren() &&
					machineName.compareTo(grpNode.getChildAt(loop).getCaption()) >= 0;
					loop++);


				grpNode.insertChildAt(mNode,loop);
			}

		}
		// After a rebuild only the root is selected, and listeners are told so.
		selectedNodes = new Vector();
		selectedNodes.addElement(treeRoot);
		treeRoot.setSelected(true);
		lastCaption = treeRoot.getCaption();
		notifyTreeListeners(selectedNodes);
		treeView.setEnabled(true);
		refreshFlag++;
	}

	/**
	 * Maps the localized default-group caption to the internal ID "All"; any other caption is
	 * returned unchanged.
	 */
	String getInternalCaption(String caption) {
		String internalString = "All";
		if (caption.equals(NLSStrings.getString("default.group.text",""))) {
			return internalString;
		}
		return caption;
	}


	/**
	 * Relabels every machine node with the opposite of the current mode and then flips the flag,
	 * so captions and flag agree afterward. Example: in the pretty view, captions become addresses
	 * and the flag becomes false. Group captions do not change.
	 */
	public void changeViews(){
		JctNode rootnode = treeRoot;

		for (int i= 0; i < rootnode.getNumChildren(); i++) {
			JctNode childNode = rootnode.getChildAt(i);
			for (int j = 0; j < childNode.getNumChildren(); j++){
				JctNode machNode = childNode.getChildAt(j);
				String mid = (String) machNode.getUserData();
				if (currentViewIsPretty){
				    machNode.setCaption(GroupsDB.getMachine(mid).getAddress());
				} else {
				    machNode.setCaption(GroupsDB.getMachine(mid).getName());
				}
			}
		}

		if (currentViewIsPretty) {
			currentViewIsPretty = false;
		} else {
			currentViewIsPretty = true;
		}
		refreshFlag++;
	}


}
