/*
 * Shows the update log entries of the machines selected in the client tree in a multi-column view,
 * and lets the user remove, sort, print, save or open them in a browser. handleTree stores the
 * selected tree nodes and marks the view dirty. layoutRender turns those nodes into a set of
 * machine IDs, asks GroupsDB for their logs and adds one node per entry, but only while this tab
 * is showing and is the client tab's current tab. A GroupsDB listener watches log changes on the
 * displayed machines and either enables the get-new button or marks a re-render. Buttons and popup
 * items all route through actionPerformed, and HTML export goes through writeLogToFile.
 */
package ibm.upgrader.gui;

import com.ibm.NetFinity.util.CommandLine;
import com.shafir.jct.Jct3DPanel;
import com.shafir.jct.JctButton;
import com.shafir.jct.JctMsgBox;
import com.shafir.jct.JctNode;
import com.shafir.jct.JctPanel;
import com.shafir.jct.JctTab;
import com.shafir.jct.JctViewContainer;

import ibm.upgrader.tools.Help;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.GroupsAdapter;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.LogEntry;
import ibm.upgrader.workgroup.NLSStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Acts as the action listener for every toolbar button and popup item it creates.
 */
public class ClientLogTab extends JctTab implements TreeListener, ActionListener
{
	public static final int MAX_LINES			= 30;
	
	WorkGroupMgrApp 		applet;
	/**
	 * Owner tab whose tree view root and current tab are consulted when building the machine list.
	 */
	ClientTab 				clientTab;
	BorderLayout 			bl			 		= new BorderLayout();
	JctPanel 				panel;
	
	// table displaying the log entries
	JctViewContainer 		detailView;
	/**
	 * Tree nodes last rendered or acted on; the get-new button re-renders from this vector.
	 */
	Vector 					lastNodes;	

	/**
	 * Number of entries in result_strings that are matched against an entry's result text.
	 */
	static final int 		NRESULTS			= 10;
	/**
	 * Number of images loaded into result_images, equal to the length of result_image_names: the
	 * ten result images plus the two removal images.
	 */
	static final int 		NRESULTS_IMAGE_CNT	= 12;
	/**
	 * Used when a result matches none of result_strings; it points at unknown.gif.
	 */
	static final int		UNKNOWN_IMAGE_INDEX	= 5;

	/**
	 * Localized result labels; a label's index here is the index of its image in result_images.
	 */
	static String[] result_strings =
	{
		NLSStrings.getString("logtab.applicable.label"	, "Applicable"),
		NLSStrings.getString("logtab.notapplicable.label"	, "Not Applicable"),
		NLSStrings.getString("logtab.reconnected.label"	, "Reconnected"),
		NLSStrings.getString("logtab.lostconnection.label"	, "Lost Connection"),
		NLSStrings.getString("logtab.attributes.label"	, "Attributes"),
		NLSStrings.getString("logtab.unknown.label"		, "Unknown"),
		NLSStrings.getString("logtab.failure.label"		, "Failure"),
		NLSStrings.getString("logtab.success.label"		, "Success"),
		NLSStrings.getString("logtab.status.label"	, "Status"),
		NLSStrings.getString("logtab.system.label"	, "System"),
	};

	// one image per entry of result_strings, followed by the images for removal results
	static String[] 		result_image_names = 
	{
		"applic.gif"		,
		"notapplic.gif"		,
		"reconnected.gif"	,
		"lost.gif"			,
		"attrib.gif"		,
		"unknown.gif"		,
		"failure.gif"		,
		"success.gif"		,
		"status.gif"		,
		"system.gif"		,
		"remfail.gif"		,
		"remsucc.gif"
	};
	
	/**
	 * Static, so shared by all instances; each constructor reloads every slot.
	 */
	static Image[] 			result_images = new Image[result_image_names.length];

	// sort direction per detail view column
	boolean[] 			sortOrder = new boolean[6];
	
	// buttons/menus
	PopupMenu popup;
	MenuItem displayMI;
	MenuItem saveMI;
	MenuItem printMI;
	
	private JctPanel 	controlBox;
	private JctButton 	listBt,
						smicBt,
						lgicBt,
						detlBt;
	private JctButton 	seeAllBt; // displays the whole log in HTML
	private JctButton 	getNewBt; // gets new entries

	
	// var used for tree listening
	private Object 		treeNodes;
	/**
	 * Set by handleTree and by log deletions for displayed machines; layoutRender only rebuilds
	 * the view when it is true.
	 */
	boolean renderNeeded = false;
	/**
	 * Set of machine IDs currently displayed, keyed and valued by the ID; the groups listener
	 * ignores changes for machines not in it.
	 */
	Hashtable machIDsHash;
	/**
	 * Space-separated machine IDs with a leading space, e.g. " m1 m2", passed to GroupsDB to fetch
	 * their logs.
	 */
	String machIDsStr;
	/**
	 * Reset on each render; writeLogToFile reads it and fetches again when it holds fewer entries
	 * than asked for.
	 */
	Vector currentLogs;
	/**
	 * Entry limit passed to writeLogToFile by the save, browser and full-log actions.
	 */
	public static final int FULL_LOG = 50000;

	// Update Selection
	private JctButton 	removeButton;
	private JctButton 	removeAllButton;

	// event listeners
	IMouseAdapter mouseAdapter;
	IGroupsAdapter groupsAdapter;

	
	// inner class
	static class IMouseAdapter extends MouseAdapter
	{
		private ClientLogTab owner;
		
		IMouseAdapter(ClientLogTab owner)
		{
			this.owner = owner;
		}

		/**
		 * On a popup trigger, enables the display and save items only when the view has a root
		 * node, then shows the menu at the click point; the print item is left as it is.
		 * Otherwise, in details mode (4), a header click sorts that column and flips its stored
		 * direction, so the first click on a column sorts with true and the next with false.
		 * Exceptions from the view are caught and printed so a click never propagates them.
		 */
		public void mouseReleased(MouseEvent e)
		{
			synchronized (this)
			{
				try
				{				
					if (e.isPopupTrigger())
					{
					 	if (owner.popup == null) 
					 		{
						 		System.out.println("DBG: popup null.");
					 		}
					 	if (owner.detailView == null) 
					 		{
						 		System.out.println("DBG: dV null.");
					 		}
									 	if (owner.detailView.getRoot() == null)
									 	{
										 	owner.popup.getItem(0).setEnabled(false);
					 						owner.popup.getItem(1).setEnabled(false);
									 	}
									 	else
									 	{
										 	owner.popup.getItem(0).setEnabled(true);
										 	owner.popup.getItem(1).setEnabled(true);
									 	}
					 	owner.popup.show(owner.detailView, e.getX(), e.getY());
					 	
					}
					else
					{
						// only the details mode can be sorted
						if (owner.detailView.getMode() != 4)
							return;
	
						// get the clicked column
						int listColumnIndex = owner.detailView.getDetailsColumnClicked();
						// getDetailsNodeClicked is null when the header, not a row, was clicked;
						// exceptions from the sort itself are swallowed here.
						try{
						// sort only when a column header was clicked
						if (owner.detailView.getDetailsNodeClicked() == null)
						{
							// get sorted column info
							boolean bDir = owner.sortOrder[listColumnIndex];
						
						// sort locally
						owner.detailView.sortByDetailsColumn(listColumnIndex, bDir);
	
						// set sorted column info to NOT(old)
						owner.sortOrder[listColumnIndex] = !(bDir);
						}
						}
						catch (Exception e2)
						{
							System.out.println("DBG: caught a shafir bug!");
						} 
					}
				}
				catch(Exception exc)
				{
					// guard against exceptions thrown by the view component
					exc.printStackTrace();
				}
			}
		}
	} // ClientLogTab.IMouseAdapter
	
	// inner class
	class IGroupsAdapter extends GroupsAdapter
	{
		/**
		 * A new entry only enables the get-new button when its machine is displayed; the view is
		 * not rebuilt until the user presses it.
		 */
		public void updateAddMachineLog(int frameNum, LogEntry entry)
		{
			String machineID = entry.getMachineID();
			System.out.println("DBG: add log entry for: " + machineID);
			if ( (machIDsHash.get(machineID)) == null) return;
			getNewBt.setEnabled(true);
			return;

		} // public void updateAddMachineLog(int frameNum)

		/**
		 * A deletion for a displayed machine only marks the view dirty; the rebuild happens on the
		 * next layoutRender call, such as from handleTree.
		 */
		public void updateDelMachineLog(int frameNum, String machineID, Vector logIndexes)
		{
			System.out.println("updateDelMachineLog " + logIndexes.size());
			if ( (machIDsHash.get(machineID)) == null) return;
			renderNeeded = true;
		} // public void updateDelMachineLog(int frameNum)
		
	} // class IGroupsAdapter extends GroupsAdapter
	
	/**
	 * Writes the full log to a file under the executable's cbx folder and opens it with Help; the
	 * caller must start the thread.
	 */
	static class IRunHelp extends Thread
	{
		private ClientLogTab owner;
		String url;
		IRunHelp(ClientLogTab owner, String filename)
		{
			this.owner = owner;
			// The path is built with the platform separator.
			url = CommandLine.EXEPath() + "cbx" + java.io.File.separator + filename;
		}

		public void run()
		{
			if (!owner.writeLogToFile(url, FULL_LOG))
				return;
			new Help().gotoPage(url, true);
		}
	}
	
	/**
	 * Unlike IRunHelp, starts itself in the constructor, writes the full log under the cbx folder
	 * and then reports the path in a message box, disposing it once display returns.
	 */
	static class IRun extends Thread
	{
		private ClientLogTab owner;
		String url;
		
		IRun(ClientLogTab owner, String filename)
		{
			this.owner = owner;
			url = CommandLine.EXEPath() + "cbx" + java.io.File.separator + filename;
			start();
		}

		public void run()
		{
			if (!owner.writeLogToFile(url, FULL_LOG))
				return;
			MessageBox mb = new MessageBox(null, NLSStrings.getString("logtab.fsaved.", "File Saved"), NLSStrings.getString("logtab.fsavedto.label", "File Saved to: ") + url, NLSStrings.getString("dialog.ok.label", "OK"), -1);
			mb.display();
			mb.setVisible(false);				
			mb.dispose();
		}
	} // class IRun extends Thread

	/**
	 * Builds the toolbar with absolute bounds and a six-column details view with its popup menu,
	 * registers the groups listener and loads the result images. The call to handleTree with an
	 * empty vector clears the view if the tab is already showing. Any exception is logged with
	 * curImage, the last image path tried, and leaves the tab partly built.
	 */
	public ClientLogTab(WorkGroupMgrApp applet
						, String title
						, ClientTab clientTab
						, Image image
						, Dimension dim
						)
	{		
		super(" " + title, image, dim);
		
		this.applet = applet;
		this.clientTab = clientTab;
		
		String curImage= "";

		try
		{
			// init layout and obj vars
			this.setLayout(bl);
			
			machIDsHash = new Hashtable();
			machIDsStr = "";
			currentLogs = new Vector();
			
			//panel for detail view whole tab
			panel = new JctPanel();
			panel.setLayout(new BorderLayout());
	
			// toolsbar
			controlBox = new JctPanel();
			// Null layout: every child below is placed by setBounds, so positions are offsets from
			// the insets.
			controlBox.setLayout(null);
			controlBox.setBounds(insets().left + 1, insets().top + 15, 350, 45);
			controlBox.setBackground(Color.lightGray);
	
			// add the whole project panel first
			add(panel	, "Center");
			add(controlBox	, "South");
			
			Jct3DPanel removeBox = new Jct3DPanel (1,1,0,0,0,null);
			removeBox.setBounds(insets().left + 300, insets().top + 10, 59, 32);
			removeBox.setBackground(new Color(192, 192, 192));
			removeBox.setLayout(null);
			controlBox.add(removeBox );
			
			// Remove Selected button
		    removeButton = new JctButton(
		                            null,
		                            WorkGroupMgrApp.getImage("gifs/delsel.gif"),
		                            null, null, 1,
		                            NLSStrings.getString("toolbar.removesel.tooltip" 	, "Remove Selected"),
		                            null,null);

            removeButton.setBounds(insets().left + 3, insets().top + 3, 25, 25);
			removeButton.setFont(new Font("Dialog", Font.BOLD, 12));
			removeButton.setBackground(new Color(192, 192, 192));
			removeButton.addActionListener(this);
			removeBox.add(removeButton);

			//	Remove All button
		    removeAllButton = new JctButton(
		                            null,
		                            WorkGroupMgrApp.getImage("gifs/delall.gif"),
		                            null, null, 1,
		                            NLSStrings.getString("toolbar.removeall.tooltip" 	, "Remove All"),
		                            null,null);

            removeAllButton.setBounds(insets().left + 31, insets().top + 3, 25, 25);
			removeAllButton.setFont(new Font("Dialog", Font.BOLD, 12));
			removeAllButton.setBackground(new Color(192, 192, 192));
			removeAllButton.addActionListener(this);
			removeBox.add(removeAllButton);

			Jct3DPanel modeBox = new Jct3DPanel (1,1,0,0,0,null);
			modeBox.setBounds(insets().left + 70, insets().top + 10, 172, 32);
			modeBox.setBackground(new Color(192, 192, 192));
			modeBox.setLayout(null);
			controlBox.add(modeBox );
			
			// list button
			listBt = new JctButton(null, 
								   WorkGroupMgrApp.getImage("gifs/ListIcons.gif"),
								   null, null, 1,
		                           NLSStrings.getString("toolbar.modelist.tooltip" 	, "Show in List mode"),
		                           null,null);

			listBt.setBounds(insets().left + 3, insets().top + 3, 25, 25);
			listBt.addActionListener(this);
			modeBox.add(listBt);
			
			// small icons button
			smicBt = new JctButton(null, 
								   WorkGroupMgrApp.getImage("gifs/SmallIcons.gif"),
								   null, null, 1,
		                           NLSStrings.getString("toolbar.modesmall.tooltip"	, "Show in small icons mode"), 
		                           null,null);
			smicBt.setBounds(insets().left + 31, insets().top + 3, 25, 25);
			smicBt.addActionListener(this);
			modeBox.add(smicBt);
			
			// large icons button
			lgicBt = new JctButton(null, 
								   WorkGroupMgrApp.getImage("gifs/LargeIcons.gif"),
								   null, null, 1,
		                           NLSStrings.getString("toolbar.modelarge.tooltip"	, "Show in Large icons mode"), 
		                           null,null);
			lgicBt.setBounds(insets().left + 59, insets().top + 3, 25, 25);
			lgicBt.addActionListener(this);
			modeBox.add(lgicBt);
	
			// details button
			detlBt = new JctButton(null, 
								   WorkGroupMgrApp.getImage("gifs/DetailsIcons.gif"),
								   null, null, 1,
		                           NLSStrings.getString("toolbar.modedetails.tooltip"	, "Show in details mode"), 
		                           null,null);
			detlBt.setBounds(insets().left + 87, insets().top + 3, 25, 25);
			detlBt.addActionListener(this);
			modeBox.add(detlBt);
			
			// 'see whole log' button
			seeAllBt = new JctButton(null, 
								   WorkGroupMgrApp.getImage("gifs/fullog.gif"),
								   null, null, 1,
		                           NLSStrings.getString("toolbar.fulllog.tooltip"	, "Show FULL logs for current selection in a browser"), 
		                           null,null);
			seeAllBt.setBounds(insets().left + 115, insets().top + 3, 25, 25);
			seeAllBt.addActionListener(this);
			seeAllBt.setEnabled(true);
			modeBox.add(seeAllBt);

			// 'Get new Data' button
			getNewBt = new JctButton(null, 
								   WorkGroupMgrApp.getImage("gifs/uplog.gif"),
								   null, null, 1,
		                           NLSStrings.getString("toolbar.getnewlog.tooltip"	, "Get new log entries"), 
		                           null,null);
			getNewBt.setBounds(insets().left + 140, insets().top + 3, 25, 25);
			getNewBt.addActionListener(this);
			getNewBt.setEnabled(false);
			modeBox.add(getNewBt);
			
			// details mode with 6 columns
			detailView = new JctViewContainer(4, 6);
			detailView.setSelectedColor(Color.black);
			// create detail view columns
			Label updateTB	= new Label ("Updates");
			Label machineTB	= new Label ("Machine");
			Label oTB		= new Label ("Operations");
			Label resultTB	= new Label ("Results");
			Label descTB	= new Label ("Descriptions");
			Label dateTB	= new Label ("Date");

			// Header 0 shows the node's own label, the update ID; node details 0 to 4 fill headers
			// 1 to 5 in layoutRender.
			detailView.setDetailsColumnHeader(0, updateTB);
			detailView.setDetailsColumnHeader(1, machineTB);
			detailView.setDetailsColumnHeader(2, oTB);
			detailView.setDetailsColumnHeader(3, resultTB);
			detailView.setDetailsColumnHeader(4, descTB);
			detailView.setDetailsColumnSize(4, 300);
			detailView.setDetailsColumnHeader(5, dateTB);
			
			detailView.setDetailsBorderStyle(5);	// scrolled border
			detailView.setBackground(Color.white);
			panel.add(detailView, "Center");
			
			lastNodes = new Vector();
			handleTree(lastNodes);
			// add mouse listeners
			mouseAdapter = new IMouseAdapter(this);
			detailView.addMouseListener(mouseAdapter);
			
			popup = new PopupMenu();
			// The mouse adapter enables or disables items 0 and 1 by index, so this order matters.
			popup.add(displayMI = new MenuItem("Display Log in Browser"));
			displayMI.addActionListener(this);
			popup.add(saveMI = new MenuItem("Save Log as HTML file      "));
			saveMI.addActionListener(this);
			popup.add(printMI = new MenuItem("Print Log"));
			printMI.addActionListener(this);

			detailView.add(popup);
			// popup processing for the tables etc is in the mouseListener.
			
			// add group attrib change listeners
			groupsAdapter = new IGroupsAdapter();
			// Registered after the buttons exist because the callbacks touch getNewBt and
			// machIDsHash.
			GroupsDB.addGroupsListener(groupsAdapter);
			
			// build list of update icons
			for(int i = 0 ; i < NRESULTS_IMAGE_CNT ; i++)
			{
 				curImage = "gifs/"+result_image_names[i];
				result_images[i] = WorkGroupMgrApp.getImage(curImage);
			}
			
			// true is the first sort direction for every column.
			for(int i = 0; i < sortOrder.length; i++)
			{ 
				sortOrder[i] = true;
			}
			
		}
		catch(Exception exc)
		{
			Util.log("ClientLogTab: " + curImage );
		}
		
	} // ClientLogTab constructor

	// passed to the object when tree changes during initial display
	// also called when selected node returns to a machine/group in the tree and log tab is on screen
	//
	public synchronized void handleTree(Object treeNodes)
	{
		// Stores the nodes for layoutRender and forces a rebuild; if the tab is hidden or not
		// current, renderNeeded stays true until layoutRender can run.
		this.treeNodes = treeNodes;
		renderNeeded = true;
		layoutRender();
	}

	/**
	 * Deletes the logs of every machine in the current selection and clears the view. A group node
	 * directly under the root counts as all its child machines, any other node as one machine, and
	 * the Hashtable drops duplicates. If the root itself is selected, it returns before deleting
	 * anything. Each machine is passed the same empty index vector.
	 */
	private void removeAllRows()
	{
		Hashtable machTable = new Hashtable();
		JctNode node;
		String machineID;
		Vector logIndexVector = new Vector();
		
		// Uses the tree nodes given to handleTree, not the rows shown.
		lastNodes = (Vector)treeNodes;
		Enumeration elems = lastNodes.elements();

		// get the root node of the tree
		JctNode tRoot = this.clientTab.treeView.getRoot();
		while(elems.hasMoreElements())
		{
			node = (JctNode)elems.nextElement();
			if (node == tRoot)
			{
				return;
			}
			else if (node.getParent() == tRoot)
			{
				int nums = node.getNumChildren();
				for(int i = 0 ; i < nums ; i++)
				{
					JctNode childNode = node.getChildAt(i);
					machineID = (String)childNode.getUserData();
					machTable.put(machineID, machineID);
				}
			}
			else  //  this is a machine, get its machine ID
			{
				machineID = (String)node.getUserData();
				machTable.put(machineID, machineID);
			}
		}
		
		Enumeration machEnum = machTable.keys();
		while(machEnum.hasMoreElements())
		{
			machineID = (String) machEnum.nextElement();
			GroupsDB.delMachineLog(machineID, logIndexVector);
		}
		
		this.detailView.removeAll();

		this.repaint(2000);
		
	}
	
	/**
	 * Deletes only the selected rows: each node carries a LogEntryIDs, and indexes are grouped per
	 * machine so GroupsDB is called once per machine. For example, entries 3 and 7 of m1 and entry
	 * 2 of m2 give m1 -> [3, 7] and m2 -> [2]. Rows leave the view before the database calls.
	 */
	private void removeRow()
	{
		Hashtable machTable = new Hashtable();
		
		Vector vec = this.detailView.getSelected();
		// Nothing selected: neither the view nor the database changes.
		if (vec.isEmpty() ) return;

		String machineID;
		int machineEntryIndex;
		
		// send log to be removed to DB
		 Vector v = new Vector();
		 Enumeration e = vec.elements();
		 while (e.hasMoreElements()) 
		 {
			 JctNode node = (JctNode) e.nextElement();
			 		 LogEntryIDs leIDs = (LogEntryIDs)node.getUserData();
			         machineID = leIDs.getMachineID();
			         machineEntryIndex = leIDs.getMachineEntryIndex();
			         // Appends to the vector already collected for this machine, or starts a new
			         // one.
			         v = (Vector)machTable.get(machineID);
			         if (v == null)
			         {
			         	v = new Vector();
			         }
			         	
			         	v.addElement(new Integer(machineEntryIndex));
			         	this.detailView.removeNode(node);
			         	machTable.put(machineID, v);
		 }
		 
		// delete the collected log entries per machine
		Enumeration machEnum = machTable.keys();
		while(machEnum.hasMoreElements())
		{
			machineID = (String) machEnum.nextElement();
			GroupsDB.delMachineLog(machineID, (Vector)machTable.get(machineID));
		}
		
		this.repaint(2000);
		
	}

	
	/**
	 * Refreshes the details layout before the base class paints.
	 */
	public synchronized void paintG(Graphics g)
	{
		System.out.println("ClientLogTab.paintG");
		this.detailView.detailsRefresh();
		super.paintG(g);
	}
	
	/**
	 * Rebuilds the rows from treeNodes. It does nothing unless the tab is showing, is the client
	 * tab's current tab and renderNeeded is set. renderNeeded is cleared before the work, so an
	 * exception leaves it false. The machine IDs gathered here are kept in machIDsHash and
	 * machIDsStr for the groups listener and writeLogToFile.
	 */
	public void layoutRender()
	{
		// basic exception trapper
		try
		{
			if (!isShowing()) return;
			if (this != this.clientTab.getCurrentTab()) return;
			if (!renderNeeded) return;
			
			renderNeeded = false;
			
			System.out.println("DBG: doing log layout.");
			
			// Disabled because the rows are about to reflect every entry.
			getNewBt.setEnabled(false);
			lastNodes = (Vector)treeNodes;
			
			// nothing selected - enumeration and machine id get would fail
			if (lastNodes.isEmpty())
			{
				this.detailView.removeAll();
				return;
			}
			
			// Reset before the nodes are scanned so that machines no longer selected stop counting
			// as displayed.
			machIDsHash = new Hashtable();
			machIDsStr = "";
			currentLogs = new Vector();
			
			System.out.println("ClientLogTab.start forming machids");
			
			this.detailView.removeAll();
			
			Enumeration elems = lastNodes.elements();
			
	        // get the root node of the tree
			JctNode tRoot = this.clientTab.treeView.getRoot();
			
			while(elems.hasMoreElements())
			{
				JctNode node = (JctNode)elems.nextElement();
				
				// Selecting the root shows no rows: the view was cleared above and the loop ends
				// here.
				if (node == tRoot)
				{
					repaint(1000);
					return;
				}
				else if (node.getParent() == tRoot)
				{
					// A node whose parent is the root is a group, and each child holds a machine
					// ID as user data; a group with m1 and m2 adds " m1 m2" to machIDsStr.
					int nums = node.getNumChildren();
					for(int i = 0 ; i < nums ; i++)
					{
						String ms;
						ms = (String)node.getChildAt(i).getUserData();
						machIDsStr = machIDsStr + " " + ms;
						machIDsHash.put(ms, ms);
					}
				}
				else  //  this is a machine, get its machine ID
				{
					String ms;
					ms = (String)node.getUserData();
					machIDsStr = machIDsStr + " " + ms;
					machIDsHash.put(ms, ms);
				}
			}  // end elems.hasMoreElements()
			System.out.println("ClientLogTab.end forming machids");
			System.out.println("the machidstr is: " + machIDsStr);
    

			// get requested machine logs
			Vector logVect = GroupsDB.getMultipleMachinesLog(machIDsStr, -1);
			
			System.out.println("ClientLogTab.logsz " + logVect.size());
			
			Enumeration entries = logVect.elements();

			System.out.println("ClientLogTab.render.filling detailView");
			
			while(entries.hasMoreElements())
			{					
				LogEntry entry = (LogEntry)entries.nextElement();
				
				Label operationLbl = new Label(entry.getOperation());
				String installResult = entry.getResult();				
				Label resultLbl = new Label(installResult);
				
				// The comparison is against the localized labels. A "Remove" Failure (6) or Success
				// (7) takes the removal image 4 places on: 10 (remfail.gif) or 11 (remsucc.gif).
				Image resultImg = result_images[UNKNOWN_IMAGE_INDEX];
				for(int x=0; x<NRESULTS; x++ )
				{
					if (installResult.equals(result_strings[x]))
					{
						resultImg = result_images[x];
						
						// removal operations use the removal variant of the image
						if (entry.getOperation().equals("Remove") && (x == 6 || x == 7))
							resultImg = result_images[x+4];

						break;
					}
				}
				
				Label detailLbl	= new Label(entry.getDescription());
				Label modifiedLbl = new Label(entry.getDate());
				
				String machineID = entry.getMachineID();
				// If getMachine gives no machine for an ID, the NullPointerException ends the
				// render in the catch below, keeping the rows added so far.
				String machineName = GroupsDB.getMachine(machineID).getName();
				
				Label machineLbl = new Label(machineName);				

				String resID = entry.getUpdateID();
				
				JctNode recNode = new JctNode(resID, resultImg);
				
				// The ID pair lets removeRow map a selected row back to its machine and entry
				// index.
				recNode.setUserData(new LogEntryIDs(machineID,entry.getIndex()));
				recNode.setDetailAt(0, machineLbl);
				recNode.setDetailAt(1, operationLbl);	
				recNode.setDetailAt(2, resultLbl);
				recNode.setDetailAt(3, detailLbl);
				recNode.setDetailAt(4, modifiedLbl);
				
				detailView.addNode(recNode);
				
			} // while(entries.hasMoreElements())
			
			System.out.println("ClientLogTab.end adding nodes");

			if (this.isShowing())
				repaint(2000);
			
			System.out.println("ClientLogTab.end detailsRefresh");

			return;
		}
		catch(Exception exc)
		{
			Util.log("ClientLogTab.handleTree:");
			exc.printStackTrace();
			return;
		}
		
	} // public void layoutRender()

	/**
	 * Skips setMode when the view is already in that mode.
	 */
	public void setDetailViewMode(int mode)
	{
		if(mode	== detailView.getMode())
		{
			return;
		}
		else
		{
			detailView.setMode(mode);
		}
	}
	
	/**
	 * Runs under the tab's lock, which handleTree and paintG also take. The mode numbers are 3 for
	 * list, 1 for small icons, 2 for large icons and 4 for details, the only sortable mode.
	 */
	public void actionPerformed(ActionEvent e)
	{
		synchronized(this)
		{
		if (e.getSource() == displayMI)
		{
			// create a unique filename
			String fileName = CommandLine.EXEPath() + Util.uniqueFilename("clog",".html");
			// Writes on this thread, then opens the file in the browser only if writing succeeded.
			if (writeLogToFile(fileName, FULL_LOG))
				new Help().gotoPage(fileName, false);					
		}
		else if (e.getSource() == saveMI)
		{
				// IRun starts itself, so no start call is needed.
				new IRun(this, Util.uniqueFilename("Log",".html"));
		}
		else if (e.getSource() == printMI)
		{
			Util.log("printing log....");
			printLog();
		}
		else if (e.getSource()== listBt)
		{
			detailView.setMode(3);
		}
		else if (e.getSource() == smicBt)
		{
			detailView.setMode(1);
		} 
		else if (e.getSource() == lgicBt)
		{
			    detailView.setMode(2);
		}
		else if (e.getSource() == detlBt)
		{
	         	detailView.setMode(4);
		} 
		else if (e.getSource() == seeAllBt)
		{ 
			new IRunHelp(this, Util.uniqueFilename("flog",".html")).start();
		}
		else if (e.getSource() == getNewBt)
		{ 
			// Re-renders the same selection to pull in entries announced by the groups listener.
			this.handleTree(this.lastNodes);
		}
		else if (e.getSource() == removeButton)
		{ 
			this.removeRow();
		}
		else if (e.getSource() ==  removeAllButton)
		{ 
			this.removeAllRows();
		}
		
		}
	}
	
	
	/**
	 * Writes the displayed machines' logs as an HTML table to filename, asking GroupsDB again for
	 * up to lognum entries when fewer are cached. Errors are shown in a message box and give false.
	 */
	boolean writeLogToFile(String filename, int lognum)
	{
		PrintStream ps;
		FileOutputStream ls;
		StringBuffer log;
		LogEntry le;
		
		try
		{
			log = new StringBuffer("");

		    log.append("<HTML>\n<HEAD>\n");
			log.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=iso-8859-1\">\n");
			log.append("<TITLE>try</TITLE>\n</HEAD>\n<BODY>\n&nbsp;\n<TABLE BORDER COLS=5 WIDTH=\"85%\" >\n");
			log.append("<CAPTION><B><I><FONT COLOR=\"#408080\"><FONT SIZE=+2>");
			log.append(NLSStrings.getString("clientlogtab.html.title", "Update Connector Manager Log") + "\n</FONT></FONT></I></B></CAPTION>\n");
			log.append("<TR>\n");
			log.append("<B><I><FONT COLOR=\"#3333FF\"><FONT SIZE=+1>");
			// Header cells are in the same order as the data cells appended for each entry.
			log.append("<TD>Update</TD>\n<TD>Machine</TD>\n<TD>Operation</TD>\n<TD>Result</TD>\n<TD>Description</TD>\n<TD>Date</TD>\n");
			log.append("</FONT></FONT></I></B></TR>\n");

			System.out.println("forming HTML table"); 
								
			Enumeration entries = currentLogs.elements();
			// must re-get logs in case of full log
			if (currentLogs.size() < lognum)
			{
				// With FULL_LOG as lognum, this fetch happens unless 50000 or more entries are
				// cached.
				Vector logVect = GroupsDB.getMultipleMachinesLog(machIDsStr, lognum);
				entries = logVect.elements();
			}
			
			while(entries.hasMoreElements())
			{					
				le = (LogEntry)entries.nextElement();

				StringBuffer data = new StringBuffer("");
				
				// Every cell goes through htmlEncode, so markup in log text appears literally in
				// the page.
				data.append("<TD>" + htmlEncode(le.getUpdateID()) + "</TD>");
								
				String machineID = le.getMachineID();
				String machineName = GroupsDB.getMachine(machineID).getName();									
				data.append("<TD>" + htmlEncode(machineName) + "</TD>");
			
				data.append("<TD>" + htmlEncode(le.getOperation()) + "</TD>");
				data.append("<TD>" + htmlEncode(le.getResult()) + "</TD>");
				data.append("<TD>" + htmlEncode(le.getDescription()) + "</TD>");
				data.append("<TD>" + htmlEncode(le.getDate()) + "</TD>");

				data.append("</TR>\n");
				
				log.append(data);
				
			} // while entries.hasMoreElements()

			// finish the html file
			log.append("</TABLE>\n&nbsp;\n</BODY>\n</HTML>\n");
			
			// The whole document is built in memory first, so a failure while fetching entries
			// writes no file.
			ls = new FileOutputStream(filename);
			ps = new PrintStream(ls);			
			ps.print(log.toString());
			ls.close();
			
			System.out.println("file is written: " + filename);

		}
		catch(Exception io)
		{
			// The error box uses the tab's frame; returning false stops IRun and IRunHelp before
			// they show or open anything.
			JctMsgBox jctMB = new JctMsgBox(WorkGroupMgrApp.getFrame(this),
					"\n System error in writing to the file ' " + filename + " '.",
					NLSStrings.getString("admin.save.label", "Save")	, WorkGroupMgrApp.getImage("gifs/Exclamation.gif"), 1);
			jctMB.setSize(450,125);
			jctMB.setResizable(false);
			jctMB.setVisible(true);
			return false;
		}
		return true;
	} // boolean writeLogToFile(String filename, int lognum)

	/**
	 * Escapes the five HTML special characters, e.g. a<b becomes a&lt;b. A null text comes out as
	 * the word "null".
	 */
	private static String htmlEncode(String text)
	{
		String s = String.valueOf(text);
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&':  out.append("&amp;");  break;
				case '<':  out.append("&lt;");   break;
				case '>':  out.append("&gt;");   break;
				case '"':  out.append("&quot;"); break;
				case '\'': out.append("&#39;");  break;
				default:   out.append(c);
			}
		}
		return out.toString();
	}

	void printLog()
	{
		// Asks the toolkit for a print job, which shows the print dialog; a cancelled dialog gives
		// null. The details view is drawn into the page's Graphics, and that Graphics is disposed
		// before the job ends so the page is sent.
		PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob(WorkGroupMgrApp.getFrame(applet), "Print?", null);
		if (pj == null) // cancel
		{
			Util.log("DBG: could not get Printjob!?!");
			return;
		}
		Graphics g = pj.getGraphics();							
		if (g == null)
		{
			Util.log("DBG: could not get Graphics!?!");
			pj.end();
			return;
		}

		detailView.printAll(g);

		g.dispose();
		pj.end();							
		
	}

	
}
