/*
 * Shows the tasks kept by StatusDB as nodes in a five-column JctViewContainer and offers buttons
 * to stop, suspend or resume the selected task and to clear finished ones. The constructor builds
 * the view, the mode and action buttons, and then registers an IStatusAdapter with StatusDB, so
 * later status callbacks add, relabel or remove nodes. The nodes table maps each task id to its
 * node and is shared by the callbacks, the clear button and the selection logic. Selecting a node
 * reads its task state from StatusDB and enables only the matching buttons. Header clicks in mode
 * 4 sort a column, alternating direction.
 */
package ibm.upgrader.gui;

import com.shafir.jct.JctButton;
import com.shafir.jct.JctGridDesc;
import com.shafir.jct.JctNode;
import com.shafir.jct.JctPanel;
import com.shafir.jct.JctTab;
import com.shafir.jct.JctViewContainer;

import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.StatusAdapter;
import ibm.upgrader.workgroup.StatusDB;
import ibm.upgrader.workgroup.StatusRecord;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;

public class StatusTab extends JctTab implements ItemListener, ActionListener {

    /**
     * Owning applet, used only to write lines to its status log.
     */
    WorkGroupMgrApp applet;
    JctViewContainer statusView;
    JctPanel        actionPanel;

    /**
     * Task id to JctNode; the node caption is the same id, so either one finds the other.
     */
    private Hashtable    nodes;
    private String  stopButtStr;
    private String  suspendButtStr;
    private String  resumeButtStr;
    private String  clearButtStr;
    private String  idHdrStr;
    private String  stateHdrStr;
    private String  commandHdrStr;
    private String  percentHdrStr;
    private String  targetHdrStr;
    private String  stateSuspendedStr;
    private String  stateStoppedStr;
    private String  stateCompletedStr;
    private String  stateCatchStr;
    private String  stateRunningStr;

    private Label   idHdrLabel;
    private Label   stateHdrLabel;
    private Label   targetHdrLabel;
    private Label   commandHdrLabel;
    private Label   percentHdrLabel;

    private Image   runningImage;
    private Image   suspendedImage;
    private Image   stoppedImage;
    private Image   catchImage;
    private Image   clearImage;
    private Image   completedImage;
    private Image   incompletedImage;
    private JctButton stopB;
    private JctButton suspendB;
    private JctButton resumeB;
    private JctButton clearB;

    private JctButton listBt;
    private JctButton smicBt;
    private JctButton lgicBt;
    private JctButton detlBt;
    private JctButton  selectedModeBt;
    
    /**
     * One sort direction per column, true for ascending; flipped after each sort of that column.
     */
    private boolean[]  sortOrder = new boolean[5];


    /**
     * Static, so it reaches the tab only through the reference passed to its constructor.
     */
    static class IMouseAdapter extends MouseAdapter {
        private StatusTab statusTab;

        public void mouseReleased(MouseEvent mouseEvent) {
            try {
                // sorting only in details mode
                if (statusTab.statusView.getMode()!= 4)
                    return;

                // Indexes sortOrder, which has five entries; any out-of-range index throws and the
                // empty catch below swallows it.
                int columnClicked = statusTab.statusView.getDetailsColumnClicked();

                JctNode nodeClicked = statusTab.statusView.getDetailsNodeClicked();


                // A non-null node means the click hit a row, so only clicks that hit no node lead
                // to a sort.
                if (nodeClicked != null) {
                    return;
                }
                // Example: the first click on column 2 sorts with true (ascending) and stores
                // false, so the next click on it sorts the other way.
                boolean order = statusTab.sortOrder[columnClicked];
                statusTab.statusView.sortByDetailsColumn(columnClicked,order);
                statusTab.sortOrder[columnClicked] = !statusTab.sortOrder[columnClicked];

            } catch (Exception e) {}
        }
        IMouseAdapter (StatusTab statusTab) {
          this.statusTab = statusTab;
        }

    }


	/**
	 * On selection the node caption is the task id, and its StatusDB state sets which of stop,
	 * suspend and resume are enabled; unselection only logs.
	 */
	public void itemStateChanged(ItemEvent itemEvent) {
        if (itemEvent.getSource()==statusView) {
            if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                Util.log("StatusTab.itemStateChanged.SELECTED");
                adjustButtons (StatusDB.getState(statusView.getSelectedNode().getCaption()));
            } else {
                Util.log("StatusTab.itemStateChanged.UNSELECTED");
            }
        } else {
            Util.log("StatusTab.itemStateChanged??:"+itemEvent.getSource().toString()+"::"+itemEvent.getItem().toString()+"::"+Integer.toString(itemEvent.getStateChange()));
    }
	}

    /**
     * Maps each mode button to its view mode: list 3, small icons 1, large icons 2, details 4; any
     * other source throws.
     */
    private void setDetailViewMode(Object linkee) {
         if (linkee==listBt)
          statusView.setMode(3);
         else
         if (linkee==smicBt)
          statusView.setMode(1);
         else
         if (linkee==lgicBt)
          statusView.setMode(2);
         else
         if (linkee==detlBt)
          statusView.setMode(4);
          else throw new IllegalArgumentException("StatusTab.setDetailViewMode");
        // Puts the previous button back to state 1 and marks the new one with state 3; clicking
        // the current button again leaves it at 3.
        selectedModeBt.setState(1);
        ((JctButton)linkee).setState(3);
        selectedModeBt = (JctButton)linkee;
    }

	/**
	 * Mode buttons switch the view and then reach the selection code, where none of the task
	 * branches match, so nothing more happens; a source that is not a JctButton throws and the
	 * catch prints it.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
      Util.log("StatusTab.actionPerformed: "+actionEvent);
      try {
       JctButton linkee = (JctButton)actionEvent.getSource();

       if ( linkee==listBt )
        setDetailViewMode (linkee);
       else
        if ( linkee==smicBt )
         setDetailViewMode (linkee);
        else
         if ( linkee==lgicBt )
          setDetailViewMode (linkee);
         else
          if ( linkee==detlBt )
           setDetailViewMode (linkee);
          else
           if (linkee==clearB) {
            // Walks every task in StatusDB, not just those shown in the view.
            Enumeration tasks = StatusDB.getTasks();
            StatusRecord tar;

            // remove every task that is neither running nor suspended
            while (tasks.hasMoreElements()) {
             tar = (StatusRecord) tasks.nextElement();
             // States 1 and 2 are kept, as adjustButtons treats them as running and suspended;
             // every other task is removed from StatusDB, the view and the id table.
             if (tar.getState() != 1
                 && tar.getState() != 2) {
              StatusDB.delTask(tar.getId());
              JctNode node = (JctNode)nodes.get(tar.getId());
              statusView.removeNode(node);
              nodes.remove(tar.getId());
             }
            }
            // if empty - disable button
            if (nodes.size() == 0)
             clearB.setEnabled(false);
            statusView.detailsRefresh();
            return;
           }

        // Stop, suspend and resume act on the selected node's caption, which is the task id; with
        // no selection they do nothing.
        JctNode selected = statusView.getSelectedNode();
        if (selected == null) {
            return;
        }
        String statusID = selected.getCaption();

        // These only ask StatusDB to act; the node is not changed here.
        if (linkee == stopB) {
            StatusDB.stopTask(statusID);
        } else if (linkee == suspendB) {
            StatusDB.suspendTask(statusID);
        } else if (linkee == resumeB) {
            StatusDB.resumeTask(statusID);
        }

      } catch (Exception e) { e.printStackTrace(); }

	}

    /**
     * State 1 allows stop and suspend, 2 allows stop and resume, 3 and 5 allow none; any other
     * state leaves the buttons as they are, and the clear button is never touched.
     */
    public void adjustButtons(int state) {
        switch (state) {
            case 1:
                stopB.setEnabled(true);
                resumeB.setEnabled(false);
                suspendB.setEnabled(true);
                break;
            case 3:
            case 5:
                stopB.setEnabled(false);
                resumeB.setEnabled(false);
                suspendB.setEnabled(false);
                break;
            case 2:
                stopB.setEnabled(true);
                resumeB.setEnabled(true);
                suspendB.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Each button gets the command as its action string, reports to this tab and starts disabled,
     * so the task buttons stay off until a selection enables them.
     */
    public JctButton makeButton(String command, Image constructedImage, String toolTip) {
        JctButton jb = new JctButton(null, constructedImage, null, null,
            1, toolTip, null, null);
        jb.setActionString(command);
        jb.addActionListener(this);
        jb.setEnabled(false);
        return jb;
    }

    /**
     * Every label falls back to the English default given when NLSStrings has no entry; any
     * exception skips the rest of the setup and is reported through Util.fail.
     */
    public StatusTab(WorkGroupMgrApp applet, String tabName, Image tabImage, Dimension size) {
        super(" " + tabName, tabImage, size);
        this.applet = applet;
        try {

            stopButtStr = NLSStrings.getString("statustab.stop.label", "Stop");
            suspendButtStr = NLSStrings.getString("statustab.suspend.label", "Suspend");
            resumeButtStr = NLSStrings.getString("statustab.resume.label", "Resume");
            clearButtStr = NLSStrings.getString("statustab.clear.label", "Clean View") ;
            idHdrStr = NLSStrings.getString("statustab.id.label", "ID") ;
            stateHdrStr = NLSStrings.getString("statustab.state.label", "State");
            commandHdrStr = NLSStrings.getString("statustab.op.label", "Command");
            targetHdrStr = NLSStrings.getString("statustab.target.label", "Target");
            percentHdrStr = NLSStrings.getString("statustab.perc.label", "Percent done");
            stateRunningStr = NLSStrings.getString("statustab.running.string", "Running");
            stateSuspendedStr = NLSStrings.getString("statustab.suspended.string", "Suspend");
            stateStoppedStr = NLSStrings.getString("statustab.stopped.string", "Stopped");
            stateCatchStr = NLSStrings.getString("statustab.catch.string", "Error");
            stateCompletedStr = NLSStrings.getString("statustab.completed.string", "Completed");
            runningImage = WorkGroupMgrApp.getImage("gifs/resumed.gif");
            suspendedImage = WorkGroupMgrApp.getImage("gifs/suspended.gif");
            stoppedImage = WorkGroupMgrApp.getImage("gifs/stop.gif");
            completedImage = WorkGroupMgrApp.getImage("gifs/runned.gif");
            incompletedImage = WorkGroupMgrApp.getImage("gifs/runnederr.gif");
            clearImage = WorkGroupMgrApp.getImage("gifs/delall.gif");
            catchImage = WorkGroupMgrApp.getImage("gifs/cxerror.gif");


            idHdrLabel = new Label(idHdrStr);
            stateHdrLabel = new Label(stateHdrStr);
            commandHdrLabel = new Label(commandHdrStr);
            targetHdrLabel = new Label(targetHdrStr);
            percentHdrLabel = new Label(percentHdrStr);


            // init the ViewContainer
            statusView = new JctViewContainer(4, 5); // mode + numberof columns
            statusView.setSelectedColor(Color.black);
            statusView.setDetailsColumnSize(0, 60); // make the ID col smaller
            for(int i=0;i<5;i++)
             statusView.setDetailsColumnAlign(i,JctGridDesc.ALIGN_CENTER);
            statusView.setDetailsColumnHeader(0, idHdrLabel); // provide col headers
            statusView.setDetailsColumnHeader(1, stateHdrLabel);
            statusView.setDetailsColumnHeader(2, commandHdrLabel);
            statusView.setDetailsColumnHeader(3, percentHdrLabel);
            statusView.setDetailsColumnHeader(4, targetHdrLabel);
            statusView.setDetailsBorderStyle(5);
            // Overrides the center alignment set in the loop above for the target column only.
            statusView.setDetailsColumnAlign(4, JctGridDesc.ALIGN_LEFT);
            statusView.setBackground(Color.white); // make background white

            // now - configure the Container
            setLayout(new BorderLayout());
            add(statusView, "Center");
            actionPanel = new JctPanel();
            actionPanel.setBackground(Color.lightGray);

            // views select buttons
            listBt = new JctButton( null, // plain
                WorkGroupMgrApp.getImage("gifs/ListIcons.gif"),
                null,
                null,
                (byte)2,
                NLSStrings.getString("toolbar.modelist.tooltip", "Show in List mode"),
                null,
                null );

            listBt.addActionListener(this);

            smicBt  =  new JctButton( null, // plain
                WorkGroupMgrApp.getImage("gifs/SmallIcons.gif"),
                null,
                null,
                (byte)2,
                NLSStrings.getString("toolbar.modesmall.tooltip", "Show in small icons mode"),
                null,
                null );

            smicBt.addActionListener(this);

            lgicBt  =  new JctButton( null, // plain
                WorkGroupMgrApp.getImage("gifs/LargeIcons.gif"),
                null,
                null,
                (byte)2,
                NLSStrings.getString("toolbar.modelarge.tooltip", "Show in Large icons mode"),
                null,
                null );

            lgicBt.addActionListener(this);


            detlBt  =  new JctButton( null, // plain
                WorkGroupMgrApp.getImage("gifs/DetailsIcons.gif"),
                null,
                null,
                (byte)2,
                NLSStrings.getString("toolbar.modedetails.tooltip", "Show in details mode"),
                null,
                null );

            detlBt.addActionListener(this);

            // a whitespace
            JctButton jc = new JctButton( null, // plain
                null,null,new Dimension(16,16), 1, null,null,null );
            jc.setViewStyle(2);

            jc.disable();

            actionPanel.add(listBt);
            actionPanel.add(lgicBt);
            actionPanel.add(smicBt);
            actionPanel.add(detlBt);
            actionPanel.add(jc);

            // selectedModeBt must be set before any mode button is clicked, since
            // setDetailViewMode resets it first.
            detlBt.setState(3);
            selectedModeBt = detlBt;

            stopB = makeButton(stopButtStr, stoppedImage,
                NLSStrings.getString("statustab.stop.tip", "Stop"));
            suspendB = makeButton(suspendButtStr, suspendedImage,
                NLSStrings.getString("statustab.suspend.tip", "Suspend"));
            resumeB = makeButton(resumeButtStr, runningImage,
                NLSStrings.getString("statustab.run.tip", "Run"));
            clearB = makeButton(clearButtStr, clearImage,
                NLSStrings.getString("statustab.clear.tip", "Clear"));
            // Unlike the task buttons, clear needs no selection, so it starts enabled.
            clearB.setEnabled(true);

            actionPanel.add(suspendB);
            actionPanel.add(resumeB);
            actionPanel.add(stopB);
            actionPanel.add(clearB);
            add(actionPanel, "South");

            // Created before the status listener is registered, so callbacks always find the
            // table.
            nodes = new Hashtable();
            mouseAdapter = new IMouseAdapter(this);
            statusView.addMouseListener(mouseAdapter);

            for(int i=0;i<5;i++)
             sortOrder[i]=true; // true = ascending

            // register for status updates
            statusAdapter = new IStatusAdapter();
            StatusDB.addStatusListener(statusAdapter);

            statusView.addItemListener(this);

        } catch (Exception ex) {
            Util.fail(ex, "StatusTab: ");
        }
    }

    /**
     * Inner class, so its callbacks use the tab's fields directly; each callback treats a value of
     * 1 as success and otherwise only logs an error and returns.
     */
    class IStatusAdapter extends StatusAdapter {

        public void  updateAddTask( int value, String id, String threadGroupName,
                                    String name, String target, int total ) {
            if (value != 1) {
                applet.addStatusLog("Error on add for Task# " + id);
                return;
            }
            // The caption is the task id, which selection handling and actionPerformed read back.
            JctNode jn = new JctNode(id,runningImage); // use job number
            // Detail slots 0 to 3 hold state, command, percent and target, in the header order
            // that follows the ID column.
            jn.setDetailAt(0, new Label(stateRunningStr)); // create label with running state
            jn.setDetailAt(1, new Label( name )); // set command
            jn.setDetailAt(2, new Label(Integer.toString(StatusDB.getPercent(id))+"%")); // set %
            jn.setDetailAt(3, new Label(target)); // set target
            applet.addStatusLog("Starting " + name + " for " + target);
            Util.log("the se is"+jn.toString());
            // Replaces any node already stored under the same id in the table.
            nodes.put(id, jn); // add the node to the hash
            statusView.addNode(jn); // now - add the node
            clearB.setEnabled(true);
            statusView.detailsRefresh();
        }

        /**
         * A null table is ignored; each record whose formatted target is empty is skipped.
         */
        public void updateStatus(Hashtable tasks ) {
    	    Util.log("Tak = "+tasks);
            if (tasks == null) {
                return;
            }
            Enumeration allTasks = tasks.elements();
            StatusRecord tar;

            while (allTasks.hasMoreElements()) {
                tar = (StatusRecord) allTasks.nextElement();
                String targ = StatusGUIImpl.returnPretty(StatusDB.getTarget(tar.getId()) );
                if (targ.length() != 0) {
                    // Each record is added as running first, and its state code then picks the
                    // update that relabels it: 2 suspend, 3 stop, 4 delete, 5 increment, 1 stays
                    // running.
                    updateAddTask(1, tar.getId(),
                        tar.getThreadGroupName(),
                        tar.getName(),
                        targ,
                        tar.getTotal());
                    switch (tar.getState()) {
                      case 1: break;
                      case 2:
                          updateSuspendTask(1,
                                tar.getId());
                          break;
                      case 3:
                          updateStopTask(1,
                              tar.getId());
                          break;
                      case 4:
                          updateDelTask(1,
                              tar.getId());
                          break;
                      case 5:
                          updateIncrementTask(1,
                              tar.getId());
                          break;
                      default:
                          break;
                         }
                }
            }
        }


        /**
         * Refreshes the percent; at exactly 100 the node is also relabeled as completed and
         * logged, for example 100 gives the completed text and image while 99 only updates the
         * number.
         */
        public void updateIncrementTask( int value, String id ) {
            if (value != 1) {
                applet.addStatusLog("Error on increment for Task# " + id);
                return;
            }
            JctNode n = (JctNode)nodes.get(id); // retrieve node by id
            if (n == null) return;
            n.setDetailAt(2, new Label(Integer.toString(StatusDB.getPercent(id))+"%"));
            if (StatusDB.getPercent(id) == 100) {
                n.setDetailAt(0, new Label(stateCompletedStr));
                n.setImage(completedImage);
                applet.addStatusLog("Completed " + StatusDB.getName(id) + " for " + ( StatusGUIImpl.returnPretty(StatusDB.getTarget(id)) ) );
            }
            updateCleanup(id, n);
        }

        /**
         * Removes the node from view and table and asks both to repaint within 500 ms; buttons are
         * not adjusted and the clear button stays enabled.
         */
        public void  updateDelTask( int value, String id ) {
            if (value != 1) {
                applet.addStatusLog("Error on delete for Task# " + id);
                return;
            }
            JctNode n = (JctNode)nodes.get(id);
            if (n == null) return;
            statusView.removeNode(n);
            nodes.remove(id);
            statusView.repaint(500);
            repaint(500);
        }


        public void  updateSuspendTask( int value, String id ) {
            if (value != 1) {
                applet.addStatusLog("Error on suspend for Task# " + id);
                return;
            }
            JctNode n = (JctNode)nodes.get(id);
            if (n == null) return;
            n.setImage(suspendedImage);
            n.setDetailAt(0, new Label(stateSuspendedStr));
            updateCleanup(id, n);
        }

        public void  updateResumeTask( int value, String id ) {
            if (value != 1) {
                applet.addStatusLog("Error on resume for Task# " + id);
                return;
            }
            JctNode n = (JctNode)nodes.get(id);
            if (n == null) return;
            n.setImage(runningImage);
            n.setDetailAt(0, new Label(stateRunningStr));
            updateCleanup(id, n);
        }


        public void  updateStopTask( int value, String id ) {
            if (value != 1) {
                applet.addStatusLog("Error on stop for Task# " + id);
                return;
            }
            JctNode n = (JctNode)nodes.get(id);
            if (n == null) return;
            // This image is always replaced by one of the two branches below.
            n.setImage(stoppedImage);
            // Example: a task stopped at 40 percent shows the stopped text and the incomplete
            // image, while one at 100 is shown as completed.
            if (StatusDB.getPercent(id) < 100) {
                n.setDetailAt(0, new Label(stateStoppedStr));
                n.setImage(incompletedImage);
                applet.addStatusLog("Stopped " + StatusDB.getName(id) + " for " + ( StatusGUIImpl.returnPretty(StatusDB.getTarget(id)) ) );
            } else {
                n.setDetailAt(0, new Label(stateCompletedStr));
                n.setImage(completedImage);
                applet.addStatusLog("Completed " + StatusDB.getName(id) + " for " +  ( StatusGUIImpl.returnPretty(StatusDB.getTarget(id)) ) );
            }
            updateCleanup(id, n);
        }

        public void updateCatchTask( int value, String id ) {
            if (value != 1) {
                applet.addStatusLog("Error on catch for Task# " + id);
                return;
            }
            JctNode n = (JctNode)nodes.get(id);
            if (n == null) return;
            n.setImage(catchImage);
            n.setDetailAt(0, new Label(stateCatchStr));
            applet.addStatusLog("Error on " + StatusDB.getName(id) + " for " +( StatusGUIImpl.returnPretty(StatusDB.getTarget(id)) ) );
            updateCleanup(id, n);
        }

        // stores the node and refreshes the buttons if it is the selected one
        private void updateCleanup(String id, JctNode n) {
            // Puts the node back under its id, then, only while the tab is visible, repaints and
            // re-reads the StatusDB state for the buttons when this node is the selected one.
            nodes.put(id, n);
            if (isVisible()) {
                repaint(500);
                JctNode sn = statusView.getSelectedNode();
                if (sn != null && nodes.get(id) == sn) {
                    adjustButtons( StatusDB.getState(id) );
                    return;
                }
            }
        }

    }

    /**
     * Kept in a field so the tab holds a reference to the listener it registered.
     */
    private IStatusAdapter statusAdapter;
    private StatusTab.IMouseAdapter mouseAdapter;

    /**
     * Refreshes the details columns before each paint so the cell labels set by callbacks are
     * drawn.
     */
    public synchronized void paintG(Graphics g) {
        statusView.detailsRefresh();
        super.paintG(g);
    }


}
