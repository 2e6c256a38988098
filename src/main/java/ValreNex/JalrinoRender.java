/*
 * Shows the editor's render tab in a separate preview window, with a play panel above it, and
 * connects that panel's controls back to it. The constructor points the panel at the render tab
 * and registers this frame on each button and choice directly inside the panel. Each button press
 * or choice change is turned into an old-style Event and passed to the panel's action method,
 * together with the button label or the selected item. When the window loses activation, the
 * editor is told to enable play again.
 */
package ValreNex;

import Jalrino.playPanel;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Preview frame that shows the editor's render jalrino and forwards its play-panel controls back
 * to that panel.
 */
public final class JalrinoRender extends Frame implements WindowListener,
ActionListener, ItemListener

{

    private Editor parent;
    private playPanel pan = new playPanel();
    
    public JalrinoRender(Editor par) {
	super("Preview ...");
	parent = par;

	setBackground(Color.white);

	pan.setJalrino(par.renderTab);

	add("North", pan);
	// Only the panel's direct children are wired, so controls nested inside sub-panels would send
	// nothing here.
	for(int i=0; i<pan.getComponentCount(); i++) {
	    Component c = pan.getComponent(i);
	    if(c instanceof Button)
		((Button)c).addActionListener(this);
	    else if(c instanceof Choice)
		((Choice)c).addItemListener(this);
	}

	// With the frame's default BorderLayout this goes to the center. An AWT component has only one
	// parent, so adding the scroll panel here takes it out of any container it was in before.
	add(parent.renderTab.scrollpanel);

	pack();
	// This comes after pack, so the fixed dialog size from the editor replaces the packed size.
	setSize(Editor.RENDER_DIALOG_WIDTH, Editor.RENDER_DIALOG_HEIGHT);
	addWindowListener(this);
    }
    
    public void actionPerformed(ActionEvent evt) {
	String s = null;
	Object field = evt.getSource();

	if(field instanceof Button) s = ((Button)field).getLabel();
	// The Event carries only the source and id 0; the label travels as the separate string
	// argument.
	Event event = 
	    new Event(field, 0, null);
	pan.action(event, s);
    }
    
    public void itemStateChanged(ItemEvent evt) {
	String s = null;
	Object field = evt.getSource();

	if(field instanceof Choice) s = ((Choice)field).getSelectedItem();
	Event event = 
	    new Event(field, 0, null);
	pan.action(event, s);
    }
    
    public void setVisible(boolean b) {
	super.setVisible(b);
	if(b == true) toFront();
    }
    
    public void windowActivated(WindowEvent evt) {}
    public void windowClosed(WindowEvent evt) {}
    public void windowClosing(WindowEvent evt) {}
    /**
     * Deactivation, not closing, is the point where the editor's play control is turned back on.
     */
    public void windowDeactivated(WindowEvent evt) {
	parent.enablePlay(true);
    }
    public void windowDeiconified(WindowEvent evt) {}
    public void windowIconified(WindowEvent evt) {}
    public void windowOpened(WindowEvent evt) {}
}
