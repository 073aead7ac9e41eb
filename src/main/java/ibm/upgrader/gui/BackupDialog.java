/*
 * Asks the user for a backup file name, starting from a generated unique name, and requests the
 * backup from the manager. OK or Enter in the field sends a BackupData POST through
 * Comm.httpRequestMgr. textValueChanged keeps OK disabled while the name is blank. Cancel, Escape
 * and closing the window all dispose the dialog without sending anything.
 */
package ibm.upgrader.gui;

import com.shafir.jct.JctGroupBox;

import ibm.upgrader.net.Comm;
import ibm.upgrader.tools.Util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Dialog that allows a backup filename to be entered by user for storing
 * workgroup data
 *
 */
public class BackupDialog extends Dialog implements ActionListener, TextListener, WindowListener, KeyListener {
  Button okBt, cancelBt;
  TextField textbox;

  public BackupDialog(Frame choosingFrame, String title, boolean modal) {
    super(choosingFrame, title, modal);
    setLayout(new BorderLayout());

    JctGroupBox bp = new JctGroupBox(1, 1, 2, 1, 0, null);
    bp.setLayout(new BorderLayout());
    String pMsg = "Enter a filename for backup without directory name or extension. This file will " +
	"be created on the machine where Workgroup Manager is running.";
    addWindowListener( this );
    WrappedText wtp = new WrappedText(pMsg, 60);
    wtp.prependSpaces(3);
    wtp.init();
    wtp.addKeyListener(this);
    bp.add(wtp, "North");

    Container tf = new Panel(new FlowLayout(FlowLayout.LEFT));
    tf.add(new Label("Backup Filename : "));
    // The field starts with a name from Util.uniqueFilename built with prefix Cbx and suffix .zip.
    textbox = new TextField(Util.uniqueFilename("Cbx", ".zip"), 30);
    tf.add(textbox);
    textbox.addTextListener(this);
    // The action listener on the field makes Enter there act like OK.
    textbox.addActionListener(this);
    // Keys are heard on the message text, the field and both buttons, so Escape closes the dialog
    // wherever focus sits.
    textbox.addKeyListener(this);
    bp.add(tf, "Center");
    add(bp, "Center");

    Container buttonPanel = new Panel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(okBt = new Button("     OK    "));
    buttonPanel.add(cancelBt = new Button("  Cancel  "));
    okBt.addActionListener(this);
    okBt.addKeyListener(this);
    cancelBt.addActionListener(this);
    cancelBt.addKeyListener(this);
    add(buttonPanel, "South");
    setSize(400,160);
    // The size is fixed before Locator.center is given the owner frame's bounds, so placement uses
    // the final 400 by 160 size.
    Locator.center(choosingFrame.getBounds(),this);
    setResizable(false);
  }

  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == okBt || evt.getSource() == textbox) {
      // A blank or all-space name is ignored and the dialog stays open.
      if (textbox.getText().trim().length() == 0)
        return;
      // A failed request or a reply other than "TRUE" is told in a message box; the dialog closes
      // either way.
      String reply = "FALSE";
      try {
	// The name is sent as typed, untrimmed, and only the exact reply TRUE counts as success.
	reply = (String)Comm.httpRequestMgr("BackupData", "POST", "", textbox.getText()).content;
      } catch (Exception e) {
	Util.log("BackupDialog.actionPerformed: backup failed");
	Util.log(e);
      }
      if (!"TRUE".equals(reply))
	new MessageBox((Frame)getParent(), getTitle(), "The backup could not be made.", "OK", -1).display();
      dispose();
    }
    else if (evt.getSource() == cancelBt) {
      dispose();
    }
  }

  public void    textValueChanged(TextEvent e) {
    if (e.getSource() == textbox) {
      // This blank test matches the one in actionPerformed.
      if (textbox.getText().trim().length() == 0)
        okBt.setEnabled(false);
      else
        okBt.setEnabled(true);
    }
  }
  public void    windowOpened(WindowEvent e) {}
  public void    windowClosed(WindowEvent e) {}     
  public void    windowClosing(WindowEvent e) {
    this.dispose();
  }
  public void    windowIconified(WindowEvent e) {}
  public void    windowDeiconified(WindowEvent e) {}
  public void    windowActivated(WindowEvent e) {}
  public void    windowDeactivated(WindowEvent e) {}
  
  public void    keyTyped(KeyEvent evt) {}
  public void    keyPressed(KeyEvent evt) {
    // Escape in any component that registered this listener closes the dialog without a backup.
    if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
      this.dispose();
    }
  }
  public void    keyReleased(KeyEvent evt) {}
}
