/*
 * Lists backup files fetched from the server and asks the server to restore the chosen one. The
 * constructor posts a RestoreData request with no payload and fills the list from the reply. OK
 * stays disabled until itemStateChanged sees a selection. OK or a double-click posts RestoreData
 * again with the selected name, reports any reply other than TRUE in a message box, and then
 * disposes the dialog. Cancel, Escape and the window close box just dispose it.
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
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.StringTokenizer;

public class RestoreDialog extends Dialog implements ActionListener, ItemListener, WindowListener, KeyListener 
{
  Button okBt;
  Button cancelBt;
  
  List listBox;
  
  Frame thisParent;
  
	public RestoreDialog(Frame parent, String title, boolean modal)
	{
    super (parent, title, modal);

    thisParent = parent;

    this.addWindowListener(this);

    try
    {
      String content = (String) Comm.httpRequestMgr("RestoreData","POST","","").content;
      // A reply of "false" in any letter case, like any exception caught below, leaves the dialog
      // with no components and listBox null.
      if (content.equalsIgnoreCase("false"))
        return;

      // Six visible rows and single selection, so getSelectedItem later yields the one chosen
      // name.
      listBox = new List(6, false);
      listBox.addItemListener(this);
      listBox.addActionListener(this);
      listBox.addKeyListener(this);
      // The reply is a semicolon-separated list of file names, each trimmed. Adjacent semicolons
      // give no row, but a blank name does: "a.bak; ;b.bak" lists "a.bak", "" and "b.bak".
      StringTokenizer st = new StringTokenizer(content, ";" );
      while (st.hasMoreTokens())
      {
        String fileName = st.nextToken().trim();
        listBox.add(fileName);
      }

      setLayout(new BorderLayout());

      JctGroupBox gb = new JctGroupBox(1,1,
                                       2,1,0,null);
      gb.setLayout(new BorderLayout());
      gb.add(new Label("         Select a backup file to restore. Before restoring, all the data and settings currently loaded will be saved to disk."), BorderLayout.NORTH);

      Panel p = new Panel(new BorderLayout());
      p.add(new Label("Backup Files :", Label.LEFT), BorderLayout.NORTH);
      p.add(listBox, BorderLayout.CENTER);
      gb.add(p, BorderLayout.CENTER);
      add(gb, BorderLayout.CENTER);

	    p = new Panel(new FlowLayout(FlowLayout.RIGHT));
	  
	    okBt = new Button("     OK    ");
	    cancelBt = new Button("  Cancel  ");
      okBt.addKeyListener(this);
      cancelBt.addKeyListener(this);
      p.add(okBt);
	    p.add(cancelBt);

      // Stays disabled until itemStateChanged sees a selection, so OK is only clickable with a
      // file chosen.
      okBt.setEnabled(false);
      okBt.addActionListener(this);

	    cancelBt.addActionListener(this);

	    add(p, BorderLayout.SOUTH);
	    setSize(400, 300);	  

      // Runs after setSize, so the dialog is placed from the parent's bounds at its final 400x300
      // size.
      Locator.center(thisParent.getBounds(), this);
    }
    catch (Exception e)
    {
      Util.log ("RestoreDialog.<init>: httpRequest");
      Util.log(e);
      return;
    }
	}

	public Insets getInsets()
	{
    // Keeps 30 pixels at the top and 8 on each other side between the dialog edge and its
    // contents.
    return new  Insets(30,8,8,8);
	}

	public void actionPerformed(ActionEvent ae)
	{

    // A double-click in the list fires an action event and works like OK. A failed request or a
    // reply other than "TRUE" is told in a message box; the dialog closes either way.
    if (ae.getSource()==okBt || ae.getSource()==listBox)
		{
      // Starts as failure, so a request that throws also ends in the message box.
      String content = "FALSE";
      try
      {
        // The selected file name goes as the last argument. The event thread waits here until the
        // reply arrives.
        content = (String) Comm.httpRequestMgr("RestoreData","POST","",
                                       listBox.getSelectedItem()).content;
      }
      catch (Exception e)
      {
        Util.log ("RestoreDialog.actionPerformed: httpRequestMgr");
        Util.log(e);
      }
      // Matched case-sensitively, unlike the "false" check in the constructor, so "true" counts as
      // a failure.
      if (!"TRUE".equals(content))
        new MessageBox(thisParent, getTitle(), "The backup could not be restored.", "OK", -1).display();

			dispose();
		}
		else if (ae.getSource()==cancelBt)
		{
			dispose();
		}
	}

	public void itemStateChanged(ItemEvent ie)
	{
    // Deselecting the only selected row gives an empty array and disables OK again.
    if (listBox.getSelectedItems().length == 0)
			okBt.setEnabled(false);
		else
			okBt.setEnabled(true);
	}
  
	public void windowClosing(WindowEvent e)
	{
		dispose();
	}
		
	public void windowOpened(WindowEvent e)		{}
	public void windowClosed(WindowEvent e)		{}
	public void windowIconified(WindowEvent e)	{}
	public void windowDeiconified(WindowEvent e){}
	public void windowActivated(WindowEvent e)	{}
	public void windowDeactivated(WindowEvent e)	{}
  public void keyTyped(KeyEvent e)		{}
  public void keyPressed(KeyEvent e)
  {
    // This listener is on the list and both buttons, so Escape closes the dialog from whichever of
    // them has focus.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) 
      dispose();
  }
	public void keyReleased(KeyEvent e)		{}

}
