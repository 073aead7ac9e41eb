/*
 * Shows a read-only introduction on the left and an image button on the right that starts a guided
 * tour. Pressing the button opens a help page under the executable's help folder through
 * Help.gotoPage, and, when the first tab of the applet is current, moves to the second tab.
 * getTourURL returns the same page path.
 */
package ibm.upgrader.gui;

import com.ibm.NetFinity.util.CommandLine;
import com.shafir.jct.JctButton;
import com.shafir.jct.JctPanel;
import com.shafir.jct.JctTab;

import ibm.upgrader.tools.Help;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.NLSStrings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TourTab extends JctTab implements ActionListener {
   WorkGroupMgrApp applet;
   BorderLayout bl = new BorderLayout();
   private TextArea tourText;
   private JctButton jb;
   private JctPanel pane;
   private String helpStr;

   public TourTab(WorkGroupMgrApp applet, String tabName, Image tabImage,
    Dimension size) {

      super(" "+tabName, tabImage, size);
      this.applet = applet;
      try {
         setLayout(bl);
         pane = new JctPanel(  );
         // The help page path sits under the executable's directory, joined with the platform
         // separator. The button and getTourURL both use it.
         helpStr = CommandLine.EXEPath()+"help"+java.io.File.separator+"sld001.htm";
         // Joins five localized paragraphs with blank lines; some defaults already end in line
         // breaks, so those paragraphs get extra spacing.
         String tourStr = "";
         tourStr += NLSStrings.getString(
                "textarea.iffirst",
                "If this is the first panel that you see, then the " +
                "Update Connector Manager DB has no groups defined.") + "\n\n";
         tourStr += NLSStrings.getString(
                "textarea.getstarted",
                "To get started using this product, a simple Guided Tour has been supplied. " +
                "It is a straightforward eight-step process which results in a " +
                "built-in update being applied to the manager system.\n\n") + "\n\n";
         tourStr += NLSStrings.getString(
                "textarea.justdo",
                "Just select the button on the right to start the tour.\n\n") + "\n\n";
         tourStr += NLSStrings.getString(
                "textarea.tourstart",
                "Your default browser will start the tour. It has been designed " +
                "in such a way, that you can perform the steps using the GUI while taking the tour.\n\n")
                + "\n\n";
         tourStr += NLSStrings.getString("textarea.enjoy", "Enjoy!");
         // 10 rows by 55 columns with no scrollbars, so longer text is cut off rather than
         // scrolled.
         tourText = new TextArea(tourStr, 10, 55, TextArea.SCROLLBARS_NONE);
         tourText.setEditable(false);
         add(tourText,"West");
         Image img = WorkGroupMgrApp.getImage("gifs/tourTitle.jpg");
         jb = new JctButton( null, // plain
                img,
                null,
                null,
                (byte)1,
                NLSStrings.getString("tourtab.initbtn.tiptext", "Push this to start the tour"),
                null,
                null );

         jb.addActionListener(this);
         pane.add(jb);
         add( pane, "East" );

      } catch (Exception ex) {
         Util.fail(ex, "TourTab: ");
      }
   }

   /**
    * The tab switch runs only after gotoPage returns without an exception.
    */
   public void actionPerformed(ActionEvent ae) {
      try {
      Help h = new Help();
      h.gotoPage(helpStr, true);
      // only when the first tab is current - otherwise nothing more
      if ( applet.getPanel().getCurrentTab() !=0    ) return;
      // and switch to the next tab
      applet.getPanel().setCurrentTab(1);
      } catch (Exception e) {
       // Logs the page path so it can be opened by hand when the browser call fails.
       Util.log("Check out Guided Tour URL: "+helpStr);
       e.printStackTrace();
      }
   }

   public String getTourURL() {
      return helpStr;
   }
}
