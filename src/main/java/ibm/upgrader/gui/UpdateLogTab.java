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

//------------------------------------------------------------------------------
//  UpdateLogTab
//
//  GUI widget to display the first-level selections from the tree view tab and
//  the update log for each.
//------------------------------------------------------------------------------

public class UpdateLogTab extends JctTab implements TreeListener, ActionListener
{
    //--------------------------------------------------------------------------
    //  UpdateLogTab()
    //  constructor
    //--------------------------------------------------------------------------

    public UpdateLogTab( WorkGroupMgrApp appl, String name, UpdateTab updateTab,
        Image image, Dimension size )
    {
        // The leading space pads the tab caption.
        super( " " + name, image, size );

        applet = appl;
        this.updateTab = updateTab;


        try
        {
            setLayout( bl );

            // create two panels: one for the log view and one for the
            // control buttons.
            //

            panel = new JctPanel();
            panel.setLayout( new BorderLayout() );

            controlBox = new JctPanel();
            controlBox.setLayout( null );
            // With a null layout, every child in controlBox and its 3D panels keeps exactly the
            // bounds set here.
            controlBox.setBounds( insets().left + 1, insets().top + 15, 350, 45 );
            controlBox.setBackground( Color.lightGray );

            // add the panels to the JctTab

            add( panel, "Center" );
            add( controlBox, "South" );

            // create the buttons

            Jct3DPanel del3DPanel = new Jct3DPanel( 1, 1, 0, 0, 0, null );
            del3DPanel.setBounds( insets().left + 300, insets().top + 10, 59, 32 );
            del3DPanel.setBackground( new Color( 0xC0C0C0 ) );
		    del3DPanel.setLayout( null );
		    controlBox.add( del3DPanel );

            removeButton = new JctButton( null,
                WorkGroupMgrApp.getImage( "gifs/delsel.gif" ),
                null, null, 1, 
                NLSStrings.getString("toolbar.removesel.tooltip","Remove Selected"), null, null );
            removeButton.setBounds( insets().left + 3, insets().top + 3, 25, 25 );
            removeButton.setFont( new Font( "Dialog", Font.BOLD, 12) );
            removeButton.setBackground( new Color( 0xC0C0C0 ) );
            removeButton.addActionListener( this );
            del3DPanel.add( removeButton );

            removeAllButton = new JctButton( null,
                WorkGroupMgrApp.getImage( "gifs/delall.gif" ),
                null, null, 1, 
                NLSStrings.getString("toolbar.removeall.tooltip","Remove All"), null, null );
            removeAllButton.setBounds( insets().left + 31, insets().top + 3, 25, 25 );
            removeAllButton.setFont( new Font( "Dialog", Font.BOLD, 12) );
            removeAllButton.setBackground( new Color( 0xC0C0C0 ) );
            removeAllButton.addActionListener( this );
            del3DPanel.add( removeAllButton );

            Jct3DPanel lgic3DPanel = new Jct3DPanel( 1, 1, 0, 0, 0, null );
            lgic3DPanel.setBounds( insets().left + 70, insets().top + 10, 172, 32 );
            lgic3DPanel.setBackground( new Color( 0xC0C0C0 ) );
		    lgic3DPanel.setLayout( null );
		    controlBox.add( lgic3DPanel );

            //button to have the LogData objects displayed as a list.
            //
            listBt = new JctButton( null, WorkGroupMgrApp.getImage( "gifs/ListIcons.gif" ),
                null, null, 2,
                NLSStrings.getString("toolbar.modelist.tooltip","Show in List mode"), null, null );
            listBt.setBounds( insets().left + 3, insets().top + 3, 25, 25 );
            listBt.addActionListener( this );
            lgic3DPanel.add( listBt );

            //button to show the LogData objects as small icons
            //
            smicBt = new JctButton( null, WorkGroupMgrApp.getImage( "gifs/SmallIcons.gif" ),
                null, null, 2,
                NLSStrings.getString("toolbar.modesmall.tooltip","Show in small icons mode"), null, null );
            smicBt.setBounds( insets().left + 31, insets().top + 3, 25, 25 );
            smicBt.addActionListener( this );
            lgic3DPanel.add( smicBt );

            //button to show the LogData objects as large icons.
            //
            lgicBt = new JctButton( null, WorkGroupMgrApp.getImage( "gifs/LargeIcons.gif" ),
                null, null, 2,
                NLSStrings.getString("toolbar.modelarge.tooltip","Show in Large icons mode"), null, null );
            lgicBt.setBounds( insets().left + 59, insets().top + 3, 25, 25 );
            lgicBt.addActionListener( this );
            lgic3DPanel.add( lgicBt );

            //button to show the LogData objects as details.
            //
            detlBt = new JctButton( null, WorkGroupMgrApp.getImage( "gifs/DetailsIcons.gif" ),
                null, null, 2,
                NLSStrings.getString("toolbar.modedetails.tooltip","Show in details mode"), null, null );
            detlBt.setBounds( insets().left + 87, insets().top + 3, 25, 25 );
            detlBt.addActionListener( this );
            lgic3DPanel.add( detlBt );

            //button to show the all the log data for the current selection(s)
            //in a browser view.
            //
            seeAllBt = new JctButton( null, WorkGroupMgrApp.getImage( "gifs/fullog.gif" ),
                null, null, 1,
                NLSStrings.getString("toolbar.fulllog.tooltip","Show FULL logs for current selection in a browser"), null, null );
            seeAllBt.setBounds( insets().left + 115, insets().top + 3, 25, 25 );
            seeAllBt.addActionListener( this );
            seeAllBt.setEnabled( true );
            lgic3DPanel.add( seeAllBt );

            //button to show retrieve new log entries for this row.  They may have
            //arrived since the last time we checked, or the user might have made
            //a new selection in the TreeView.
            //
            getNewBt = new JctButton( null, WorkGroupMgrApp.getImage( "gifs/uplog.gif" ),
                null, null, 1,
                NLSStrings.getString("toolbar.getnewlog.tooltip","Get new log entries"), null, null );
            getNewBt.setBounds( insets().left + 140, insets().top + 3, 25, 25 );
            getNewBt.addActionListener( this );
            // The button starts disabled; IGroupsAdapter enables it when relevant log data
            // arrives, and each render disables it again.
            getNewBt.setEnabled( false );
            lgic3DPanel.add( getNewBt );

            // create the jctviewcontainer to display the log data

            detailView = new JctViewContainer( 4,
                6 );

            detailView.setSelectedColor( Color.black );

            // start in details mode.
            //

            detlBt.setState( 3 );
            selectedModeBt = detlBt;

            // create the mouse adapter that handles the popup menu and
            // column sorting
            //

            mouseAdapter = new IMouseAdapter( this );

            // create and set the label headers we use in our details view

            Label l1 = new Label( "Updates" );
            Label l2 = new Label( "Machines" );
            Label l3 = new Label( "Operations" );
            Label l4 = new Label( "Results" );
            Label l5 = new Label( "Descriptions" );
            Label l6 = new Label( "Date" );

            detailView.setDetailsColumnHeader( 0, l1 );
            detailView.setDetailsColumnHeader( 1, l2 );
            detailView.setDetailsColumnHeader( 2, l3 );
            detailView.setDetailsColumnHeader( 3, l4 );
            detailView.setDetailsColumnHeader( 4, l5 );
            detailView.setDetailsColumnSize( 4, 300 );
            detailView.setDetailsColumnHeader( 5, l6 );

            detailView.setDetailsBorderStyle( 5 );

            detailView.setBackground( Color.white );

            panel.add( detailView, "Center" );

            lastNodes = new Vector();

            uidsHash = new Hashtable();
            currentLogs = new Vector();
            uidsStr = "";

            // This gives obj an empty Vector, so layoutRender and removeAllRows have a Vector to
            // cast before any tree selection arrives.
            handleTree( lastNodes );

            groupsAdapter = new IGroupsAdapter();

            //add this listener to the Machine Table so we recieve an event
            //whenever the Machine's log changes.
            //
            GroupsDB.addGroupsListener( groupsAdapter );

            detailView.addMouseListener( mouseAdapter );

            // result_images is static, so every new tab reloads the shared images for all
            // instances.
            for ( int j = 0; j < result_image_names.length; j++ )
            {
                String pathName = "gifs/" + result_image_names[j];
                result_images[j] = WorkGroupMgrApp.getImage(pathName);
            }

            // There is one flag per details column, 0 through 5, and each first sort request
            // passes true.
            for ( int i = 0; i < 6; i++ )
                {
                sortOrder[i] = true;
                }

            popup = new PopupMenu();
            popup.add( displayMI = new MenuItem( "Display Log in Browser" ) );
            displayMI.addActionListener( this );
            popup.add( saveMI = new MenuItem( "Save Log as HTML file      " ) );
            saveMI.addActionListener( this );
            popup.add( printMI = new MenuItem( "Print Log" ) );
            printMI.addActionListener( this );
            detailView.add( popup );

            return;
        }

        catch ( Exception ex )
        {
            Util.fail( ex, "UpdateLogTab: " );
        }

        return;
    }

    //--------------------------------------------------------------------------
    //  handleTree()
    //
    //  Callback routine to recieve changes in the TreeView selections & handle
    //  redisplaying this tab.
    //
    //  Entry:
    //	obj			-	the vector of parent nodes selected
    //--------------------------------------------------------------------------

    public synchronized void handleTree( Object obj )
    {
        this.obj = obj;
	    renderNeeded = true;
        layoutRender();
    }

    //--------------------------------------------------------------------------
    //  paintG()
    //  overriding the base method to allow us to catch paint events (we have
    //  certain clean-up duties we can do now that we know someone will be
    //  looking at us.
    //--------------------------------------------------------------------------

    public synchronized void paintG(Graphics g)
    {
        System.out.println("UpdateLogTab.paintG");
        // The details view is refreshed before the base class paints.
        detailView.detailsRefresh();

        super.paintG(g);
    }


    //--------------------------------------------------------------------------
    //  layoutRender()
    //
    //  Clear the display, get the vector of selected nodes from TreeView,
    //  enumerate, and ask the GroupDB for the subset of log records currently
    //  available for the selected nodes. Then add the records to the
    //  ViewContainer.
    //--------------------------------------------------------------------------

    public void layoutRender()
    {
	    try
	    {
	        // don't paint anything if this tab is NOT the currently selected tab.
    	    //
	        if ( !isShowing() )
	        {
        		return;
            }

            if (this != updateTab.getCurrentTab())
            {
                return;
            }

            // else we need to re-draw.
            //
            if ( !renderNeeded )
        	return;

        	// The flag is cleared only once the tab is actually showing and current. Earlier
        	// returns leave it set, so a selection made while the tab is hidden is still rendered
        	// on the next call.
        	renderNeeded = false;

		//remove the "New Data" indication on the button.
		//
		getNewBt.setEnabled( false );

        	System.out.println( "DBG: doing UL log layout." );

            // obj must be a Vector of JctNode. A ClassCastException here is caught below and only
            // logged.
            lastNodes = (Vector) obj;

            if ( lastNodes.isEmpty() )
            {
                detailView.removeAll();
                return;
            }

            // get the updateids for the selected nodes, and ask GroupsDB
            // for the most recent log records.
            // (we handle where someone selected both machine and update)
            //
            uidsHash = new Hashtable();
            currentLogs = new Vector(); 

            uidsStr = "";

            Enumeration enum1 = lastNodes.elements();

            // The view is emptied first, so it never shows stale rows.
            detailView.removeAll();

            JctNode refNode = updateTab.treeView.getRoot();

            while ( enum1.hasMoreElements() )
            {
                //do each element in the Vector...
		    //
                JctNode clientNode = (JctNode) enum1.nextElement();

                //validate that the vector we're handed is NOT somehow
                //  got the Treemachine itself :/
                //
                if (clientNode == refNode)
                    {
                    repaint(1000);
                    continue;
                    }

                // Children of the root are client nodes and their children are update nodes. In
                // both cases the update id is the node's user data, cast to String.
                if ( clientNode.getParent() == refNode )
                {

                    // we have a single client node, so collect all of its
                    // update ids.
                    //
                    for (int j = 0; j < clientNode.getNumChildren(); j++)
                        {
                        JctNode childNode = clientNode.getChildAt(j);
                        String uidStr = (String) childNode.getUserData();
                        String mname = childNode.getCaption();
                        uidsHash.put( uidStr, mname );
                        }
                }

                else
                {
                    // we have an update node, so add it to the list.
                    //
                    String uidStr = (String) clientNode.getUserData();
                    String mname = clientNode.getCaption();
                    uidsHash.put( uidStr, mname );
                }
            }

            Enumeration enum2 = uidsHash.keys();

            while ( enum2.hasMoreElements() )
            {
                String key = (String) enum2.nextElement();
                // Every id is prefixed with a space, so keys "A" and "B" give " A B". The order
                // follows Hashtable enumeration, not the selection order, and an update reached
                // twice (by its client and by itself) appears once.
                uidsStr += " " + key;
            }

            System.out.println( "UpdateLogTab.about to call getMUL: "+uidsStr );

            currentLogs = GroupsDB.getMultipleUpdatesLog( uidsStr, MAX_LINES );

            System.out.println( "UpdateLogTab.got LogEntry vector, size "+currentLogs.size() );

            Enumeration enum3 = currentLogs.elements();

	    System.out.println("UpdateLogTab.render.filling detailView");
            while ( enum3.hasMoreElements() )
            {
                LogEntry nextLog = (LogEntry) enum3.nextElement();

                Label OPERATION = new Label( nextLog.getOperation() );

                //set up the result label and corresponding image index.
			    // first parse the result code and get the corresponding index
			    // to find the image. Should anything be unexpected,
			    // we show the 'Unknown' image.
			    //
                String resultS = nextLog.getResult();

			    Label RESULT = new Label( resultS );

			    int ii = 0;
			    int imageIndex = UNKNOWN_IMAGE_INDEX;

			    for ( ; ii < NRESULTS; ii++ )
			    {
			     	// This is an exact, case-sensitive match against the localized labels. A
			     	// result that matches none of them keeps UNKNOWN_IMAGE_INDEX.
			     	if ( resultS.equals( result_strings[ii] ) )
					{
						imageIndex = ii;

						// A "Remove" Failure (6) or Success (7) takes the image four places further
						// on: 10 (remfail.gif) or 11 (remsucc.gif).
						if (nextLog.getOperation().equals("Remove") && (ii == 6 || ii == 7))
							imageIndex += 4;

						break;
					}

				}

            Label DESCRIPTION = new Label(nextLog.getDescription());

            Label DATE = new Label(nextLog.getDate());

                String pntrString = nextLog.getMachineID();
                Label MACHINE = new Label( GroupsDB.getMachine( pntrString ).getName() );

                pntrString = nextLog.getUpdateID();

                JctNode logNode = new JctNode( pntrString, result_images[imageIndex] );

	            // removeRow casts each selected node's user data back to LogEntryIDs. Nodes added
	            // to detailView must carry one.
	            LogEntryIDs logIDs = new LogEntryIDs(
		            nextLog.getMachineID(), nextLog.getIndex() );

	            logNode.setUserData( logIDs );
                logNode.setDetailAt( 0, MACHINE );
                logNode.setDetailAt( 1, OPERATION );
                logNode.setDetailAt( 2, RESULT );
	            logNode.setDetailAt( 3, DESCRIPTION );
	            logNode.setDetailAt( 4, DATE );

                //Add this node to the viewcontainer IF it's not "not applicable"
                //
    		    if(!resultS.equalsIgnoreCase("not applicable") ) 
                   detailView.addNode( logNode );
            }

          	System.out.println( "UpdateLogTab.end adding nodes" );
       	    if ( !isShowing() )
       		    return;

       	    repaint( 2000 );

            return;
    	}

    	catch ( Exception ex )
    	{
            // An exception here leaves the view holding whatever rows were added before it.
            Util.log("UpdateLogTab: "+ex);
    	}
    }

    //--------------------------------------------------------------------------
    //  removeAllRows()
    //
    //  Collect the update ids of the selected tree nodes, then call GroupsDB
    //  to remove all log records for each of them.
    //
    //  See also handleTree().
    //--------------------------------------------------------------------------

    private void removeAllRows()
    {
        // This local table hides the uidsHash field, so the field used by IGroupsAdapter and
        // writeLogToFile is left as the last render set it. Key and value are both the id, making
        // it a set.
        Hashtable uidsHash = new Hashtable();

        lastNodes = (Vector) obj;

        Enumeration enum1 = lastNodes.elements();

        JctNode refNode = updateTab.treeView.getRoot();

        while ( enum1.hasMoreElements() )
        {
            //do each element in the Vector...
            //
            JctNode clientNode = (JctNode) enum1.nextElement();

            //validate that the vector we're handled is NOT somehow
            //  got the Treemachine itself.
            //
            if (clientNode == refNode)
                continue;

            if ( clientNode.getParent() == refNode )
            {
                // we have a single client node, so get all the
                //update ids & add them to the list.
                //
                for (int j = 0; j < clientNode.getNumChildren(); j++)
                    {
                    JctNode childNode = clientNode.getChildAt(j);
                    String uidStr = (String) childNode.getUserData();
                    uidsHash.put( uidStr, uidStr );
                    }
            }
            else
            {
                    // we have an update node, so add it to the list.
                    //
                    String uidStr = (String) clientNode.getUserData();
                    uidsHash.put( uidStr, uidStr );
            }

        }

        Enumeration enum2 = uidsHash.keys();

        //now do the remove: delMachineLog takes machine ids, so the entries of these updates
        //are collected per machine, as removeRow does.
        String uids = "";
        while ( enum2.hasMoreElements() )
            uids += " " + enum2.nextElement();
        Hashtable byMachine = new Hashtable();
        Enumeration enum3 = GroupsDB.getMultipleUpdatesLog( uids, -1 ).elements();
        while ( enum3.hasMoreElements() )
            {
            LogEntry le = (LogEntry) enum3.nextElement();
            Vector v = (Vector) byMachine.get( le.getMachineID() );
            if ( v == null )
                byMachine.put( le.getMachineID(), v = new Vector() );
            v.addElement( new Integer( le.getIndex() ) );
            }
        for ( enum2 = byMachine.keys(); enum2.hasMoreElements(); )
            {
            String machID = (String) enum2.nextElement();
            GroupsDB.delMachineLog( machID, (Vector) byMachine.get( machID ) );
            }

        // now remove all the rows from our display...
        detailView.removeAll();

        repaint( 2000 );
    }

    //--------------------------------------------------------------------------
    //  removeRow()
    //
    //  Collect a list of matching entry indexes from the selected rows and call
    //  GroupsDB.delMachineLog() to ask each possible client to remove
    //  log records for themselves that match the passed values.
    //
    //  See also handleTree().
    //--------------------------------------------------------------------------

    private void removeRow()
    {
        Hashtable indexesByMachine = new Hashtable();

        Vector selected = detailView.getSelected();

        if ( selected.isEmpty() )
            return;

        Vector entryIndexes = new Vector();

        Enumeration enum1 = selected.elements();

        while ( enum1.hasMoreElements() )
        {
            JctNode updateNode = (JctNode) enum1.nextElement();

            LogEntryIDs logIDs = (LogEntryIDs)updateNode.getUserData();

            String machineID = logIDs.getMachineID();
            int machineEntryIndex = logIDs.getMachineEntryIndex();

            // collect the indexes per machine
            entryIndexes = (Vector) indexesByMachine.get(machineID);
            if (entryIndexes == null)
            {
                entryIndexes = new Vector();
            }

            entryIndexes.addElement( new Integer(machineEntryIndex) );

    		// The row leaves the view before GroupsDB is asked to delete it, and the view is not
    		// re-rendered afterwards.
    		detailView.removeNode( updateNode );

            indexesByMachine.put(machineID,entryIndexes);

        }

        Enumeration enum2 = indexesByMachine.keys();

        while (enum2.hasMoreElements())
            {
            String machID = (String) enum2.nextElement();
            entryIndexes = (Vector) indexesByMachine.get(machID);
            GroupsDB.delMachineLog(machID,entryIndexes);
            }
        repaint( 2000 );
    }

    //--------------------------------------------------------------------------
    //  setDetailViewMode()
    //
    //  Sets the JctViewContainer mode matching the given JctButton, and
    //  updates the buttons' states.
    //--------------------------------------------------------------------------

    private void setDetailViewMode( Object obj )
    {
        JctButton bb = (JctButton) obj;

        if ( bb == listBt )
            detailView.setMode( 3 );

        else if ( bb == smicBt )
            detailView.setMode( 1 );

        else if ( bb == lgicBt )
            detailView.setMode( 2 );

        else if ( bb == detlBt )
            detailView.setMode( 4 );

        else
            throw new IllegalArgumentException( "ClientLogTab.setDetailViewMode" );

        // The previous mode button goes back to state 1 and the new one takes state 3, the state
        // the constructor gives detlBt for the starting details mode.
        selectedModeBt.setState( 1 );
        bb.setState( 3 );
        selectedModeBt = bb;
    }

    //--------------------------------------------------------------------------
    //  actionPerformed()
    //
    //  Invoked by button and popup menu clicks; dispatches to the matching
    //  action.
    //--------------------------------------------------------------------------

    public void actionPerformed( ActionEvent e )
    {
        if (e.getSource() == displayMI )
            {
            new IRunHelp( this, Util.uniqueFilename( "Log", ".html" ) ).start();
            }
        else if  (e.getSource() == saveMI)
            {
            new IRun( this, Util.uniqueFilename( "Log", ".html" ) );
            }
        else if  (e.getSource() == printMI)
            {
	    	    Util.log("printing log....");
            printLog();
            }
        else if ( e.getSource() == listBt || e.getSource() == smicBt
             || e.getSource() == lgicBt || e.getSource() == detlBt )
        {
            setDetailViewMode( e.getSource() );
        }

	//now handle the new full-log view button
        else if  ( e.getSource() == seeAllBt )
            {
            new IRunHelp( this, Util.uniqueFilename( "flog", ".html" ) ).start();
	    }

	    //refresh the display with the latest log entries.
	    //
        else if ( e.getSource() == getNewBt )
        {
            // This re-runs layoutRender on the same selection, which queries GroupsDB again and
            // clears the new-data indication.
            handleTree( lastNodes );
        }

        else if ( e.getSource() == removeButton )
        {
            removeRow();
        }

        else if ( e.getSource() == removeAllButton )
            removeAllRows();

        return;
    }

    //--------------------------------------------------------------------------
    //  writeLogToFile()
    //
    //  write the log entries of the current selection as an HTML table to the
    //  specified file, querying GroupsDB for a longer listing when fewer than
    //  howMuch entries are held. False when the file could not be written.
    //--------------------------------------------------------------------------

    boolean writeLogToFile( String filename, int howMuch )
    {
        try
        {
            //build a table to put themachinelist and updatelist.
            //
            String lineString = "<HTML>\n"+
            "<HEAD>\n"+
            "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=iso-8859-1\">\n"+
            "<TITLE>try</TITLE>\n"+
            "</HEAD>\n"+
            "<BODY>\n"+
            "&nbsp;\n"+
    	    "<TABLE BORDER COLS=5 WIDTH=\"85%\" >\n"+
            "<CAPTION><B><I><FONT COLOR=\"#408080\"><FONT SIZE=+2>"+NLSStrings.getString( "clientlogtab.html.title", "CyberExpress Work Group" )+"\n"+
	        "Manager</FONT></FONT></I></B></CAPTION>\n"+
            "<TR>\n"+
            "<B><I><FONT COLOR=\"#3333FF\"><FONT SIZE=+1>"+
            "<TD>Update</TD>\n"+
            "<TD>Machine</TD>\n"+
            "<TD>Operation</TD>\n"+
            "<TD>Result</TD>\n"+
            "<TD>Description</TD>\n"+
            "<TD>Date</TD>\n"+
            "</FONT></FONT></I></B></TR>\n";

        System.out.println("forming HTML table");


            Enumeration enum1 = null;

            // currentLogs was fetched with MAX_LINES (100), so with FULL_LOG (1000) this
            // re-queries whenever fewer than 1000 entries are held. The query reuses uidsStr from
            // the last completed render.
            if (currentLogs.size() < howMuch)
		        //we have less than requested, so query for a longer listing.
		        //
		        {
		        // The longer listing is used only for this file; currentLogs and the view keep the
		        // shorter one.
		        enum1 = GroupsDB.getMultipleUpdatesLog(uidsStr,howMuch).elements();
		        }
	        else
		        {
		        enum1 = currentLogs.elements();
		        }

           while ( enum1.hasMoreElements() )
            {
                LogEntry nextLog = (LogEntry) enum1.nextElement();

                // add the update ID to the display string
                // and generate the rest of the table row
                //

                String htmlString = "<TD>"+escapeHtml(nextLog.getUpdateID())+"</TD>";

                String pntrString = nextLog.getMachineID();

                htmlString += "<TD>"+ escapeHtml(GroupsDB.getMachine( pntrString ).getName())+ "</TD>";

                // Operation, Result, Description, Date
                //

                htmlString += "<TD>"+ escapeHtml(nextLog.getOperation())+ "</TD>";

                htmlString += "<TD>"+escapeHtml(nextLog.getResult())+"</TD>";

                htmlString += "<TD>"+escapeHtml(nextLog.getDescription())+"</TD>";

                htmlString += "<TD>"+ escapeHtml(nextLog.getDate())+ "</TD>";

                lineString += htmlString +"</TR>\n";

            }

            lineString += "</TABLE>\n"+
                "&nbsp;\n"+
                "</BODY>\n"+
                "</HTML>\n";

            FileOutputStream fos = new FileOutputStream( filename );
            PrintStream outs = new PrintStream( fos );

            outs.print( lineString );
            fos.close();

        System.out.println("file is written: "+filename);

        }

        catch (Exception e)
        {
            //display message, & return....
            //

            JctMsgBox msgBox = new JctMsgBox( WorkGroupMgrApp.getFrame( this ),
                        "\n System error in writing to the file ' " + filename + " '.",
                        NLSStrings.getString("admin.save.label","Save"),
                        WorkGroupMgrApp.getImage( "gifs/Exclamation.gif" ),
                        1 );

                msgBox.setSize( 450, 125 );
                msgBox.setResizable( false );
                msgBox.setVisible( true );

                return false;
        }

        return true;
    }

    // escape text so it is shown literally inside the HTML table
    private static String escapeHtml( String text )
    {
        // String.valueOf turns a null field into the text "null". "&" is replaced first so the
        // entities added afterwards are not escaped again, e.g. a<b & c becomes a&lt;b &amp; c.
        return String.valueOf( text ).replace( "&", "&amp;" ).replace( "<", "&lt;" )
            .replace( ">", "&gt;" ).replace( "\"", "&quot;" );
    }

    WorkGroupMgrApp applet;

    UpdateTab updateTab;
    BorderLayout bl = new BorderLayout();
    private JctPanel controlBox;
    JctPanel panel;
    private JctButton listBt, smicBt, lgicBt, detlBt, selectedModeBt, getNewBt,
        seeAllBt, removeAllButton, removeButton;

    JctViewContainer detailView;

    public static Hashtable machinesCache = new Hashtable();

    IGroupsAdapter groupsAdapter;
    Vector lastNodes;

    Hashtable uidsHash;   // updateID hash key, content is the node caption.
    Vector currentLogs;
    String uidsStr;
    int addedEntries;

    IMouseAdapter mouseAdapter;

    private Object obj;

    final static int NRESULTS = 10;
    final static int UNKNOWN_IMAGE_INDEX = 5;
    /**
     * MAX_LINES limits the on-screen listing; FULL_LOG is the entry count requested for files and
     * the browser view.
     */
    final static int MAX_LINES = 100;
    final static int FULL_LOG = 1000;

    /**
     * The order here must match result_image_names index for index, because a match at position i
     * picks result_images[i]. UNKNOWN_IMAGE_INDEX (5) relies on "Unknown" and "unknown.gif" both
     * sitting at position 5. The entries are localized text, so log results are compared against
     * the translated labels.
     */
    static String[] result_strings =
    {
			    NLSStrings.getString("logtab.applicable.label","Applicable"),
			    NLSStrings.getString("logtab.notapplicable.label","Not Applicable"),
			    NLSStrings.getString("logtab.reconnected.label","Reconnected"),
			    NLSStrings.getString("logtab.lostconnection.label","Lost Connection"),
                 	    NLSStrings.getString("logtab.attributes.label","Attributes"),
                 	    NLSStrings.getString("logtab.unknown.label","Unknown"),
                 	    NLSStrings.getString("logtab.failure.label","Failure"),
                 	    NLSStrings.getString("logtab.success.label","Success"),
                	    NLSStrings.getString("logtab.status.label","Status"),
                	    NLSStrings.getString("logtab.system.label","System")
   	};

    static String[] result_image_names =
    {
    "applic.gif", "notapplic.gif", "reconnected.gif", "lost.gif", "attrib.gif",
  	"unknown.gif", "failure.gif", "success.gif", "status.gif", "system.gif",
  	"remfail.gif", "remsucc.gif"
   	};

    static Image[] result_images = new Image[ result_image_names.length ];

    boolean[] sortOrder = new boolean[6];
    PopupMenu popup;
    MenuItem displayMI, saveMI, printMI;
    String filename;

    private boolean renderNeeded = true;
    //--------------------------------------------------------------------------
    //  IMouseAdapter
    //
    //  Shows the popup menu and sorts the details view by the clicked column.
    //--------------------------------------------------------------------------

    static class IMouseAdapter extends MouseAdapter
    {
        //----------------------------------------------------------------------
        //  IMouseAdapter()
        //----------------------------------------------------------------------

        IMouseAdapter( UpdateLogTab tab )
        {
            this.tab = tab;
        }

        //----------------------------------------------------------------------
        //  mouseReleased()
        //----------------------------------------------------------------------

        public void mouseReleased( MouseEvent e )
        {
            try
            {
                if ( e.isPopupTrigger() )
                {
                    // Items 0 and 1 are displayMI and saveMI, in the order the constructor added
                    // them. Both are disabled when the view has no root node.
                    if ( tab.detailView.getRoot() == null )
                    {
                        tab.popup.getItem( 0 ).setEnabled( false );
                        tab.popup.getItem( 1 ).setEnabled( false ); }

                    else
                    {   tab.popup.getItem( 0 ).setEnabled( true );
                        tab.popup.getItem( 1 ).setEnabled( true ); }
                    
		            tab.popup.show( tab.detailView, e.getX(), e.getY() );
		            return;
                }
                else if ( tab.detailView.getMode() != 4 )
                    return;

                int listColumnIndex = tab.detailView.getDetailsColumnClicked();
                
                // Sorting happens only when the click hit a column header rather than a row. Each
                // column's flag flips after use, so successive clicks alternate, and the first one
                // passes true.
                if ( tab.detailView.getDetailsNodeClicked() == null )
                {
                    boolean asc = tab.sortOrder[listColumnIndex];

                    tab.detailView.sortByDetailsColumn( listColumnIndex, asc );
                    tab.sortOrder[listColumnIndex] = !asc;
                }
            }
            catch (Exception ee) { }
        }

        private UpdateLogTab tab;
    }

    //--------------------------------------------------------------------------
    //  IGroupsAdapter
    //
    //  Listens for new machine log entries and enables the "get new log
    //  entries" button.
    //--------------------------------------------------------------------------

    class IGroupsAdapter extends GroupsAdapter
    {
        public void updateAddMachineLog( int socket, String machID, Vector list )
        {
            System.out.println( "UpdateLogTab.updateAddMachineLog: "+machID+":"+list );

        	//instead of immediate repaint, just set a button to indicate new data is available.
        	//
        	getNewBt.setEnabled( true );

            return;
        }

        public void updateAddMachineLog( int socket, LogEntry log )
        {
            System.out.println( "UpdateLogTab.updateAddMachineLog: "+log );

            //only flag new data if this log entry is relevant for the current
            //selection.
            //
            String uid = log.getUpdateID();
            
            // In uidsHash the keys are the update ids (the values are the node captions).
            if ( uidsHash.containsKey( uid ) )
               {
               	//instead of immediate repaint, just set a button to indicate new data is available.
        	    //
        	    getNewBt.setEnabled( true );
               }

            return;
        }
      }   //end IGroupsAdapter class

    //--------------------------------------------------------------------------
    //  IRunHelp
    //
    //  thread that writes the full log to a file and opens it in a browser
    //
    //--------------------------------------------------------------------------
    static class IRunHelp extends Thread
    {
        String url;
        private UpdateLogTab tab;

        //----------------------------------------------------------------------
        //  IRunHelp()
        //  constructor
        //----------------------------------------------------------------------

        IRunHelp(UpdateLogTab tab, String bareFilename)
        {
            super();
            this.tab = tab;
            // The file goes into the cbx folder under the executable's path, joined with the
            // platform separator.
            url = CommandLine.EXEPath() + "cbx" + java.io.File.separator + bareFilename;
        }

        //----------------------------------------------------------------------
        //  run()
        //----------------------------------------------------------------------

        public void run()
        {
            // This runs on its own thread, not the AWT event thread, so the file write and any
            // GroupsDB re-query do not block the UI.
            if ( !tab.writeLogToFile( url, FULL_LOG ) )
                return;

            Help help = new Help();

            help.gotoPage(url, true);
        }
    }  //END class IRunHelp

    //--------------------------------------------------------------------------
    //  IRun
    //
    //  thread that writes the full log to a file and reports where it was
    //  saved; starts itself when constructed
    //
    //--------------------------------------------------------------------------
    static class IRun extends Thread
    {
        String url;
        private UpdateLogTab tab;

        //----------------------------------------------------------------------
        //  IRun()
        //  constructor
        //----------------------------------------------------------------------

        IRun(UpdateLogTab tab, String bareFilename)
        {
            this.tab = tab;
            url = CommandLine.EXEPath() + "cbx" + java.io.File.separator + bareFilename;

            // The thread starts itself, which is why actionPerformed does not call start() on IRun
            // as it does on IRunHelp. A second start() would throw IllegalThreadStateException.
            start();
        }

        //----------------------------------------------------------------------
        //  run()
        //----------------------------------------------------------------------

        public void run()
        {
            if ( !tab.writeLogToFile( url, FULL_LOG ) )
                return;

            MessageBox msgBox = new MessageBox( null
            ,NLSStrings.getString("logtab.fsaved.","File Saved")
            ,NLSStrings.getString("logtab.fsavedto.label","File Saved to: ")+url
            ,NLSStrings.getString("dialog.ok.label","OK"), -1 );

            // The box is hidden and disposed once display() returns.
            msgBox.display();
            msgBox.setVisible( false );
            msgBox.dispose();
        }
    }  //END class IRun

    void printLog()
	{
	// getPrintJob returns null when the user cancels the print dialog.
	PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob( WorkGroupMgrApp.getFrame( applet ), "Print?", null);
 	
 	if ( pj == null ) { Util.log("DBG: could not get Printjob!?!"); return; }

	Graphics pg = pj.getGraphics();
	
	if ( pg == null )
		{
		Util.log("DBG: could not get Graphics!?!");
		pj.end();
		return;
		}
	
	detailView.printAll( pg );
	
	// Disposing the page graphics finishes the page before the job is ended.
	pg.dispose();
	pj.end();
	}
} //end of UpdateLogTab class
