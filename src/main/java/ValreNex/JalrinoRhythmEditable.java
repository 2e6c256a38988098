package ValreNex;

import Jalrino.JalrinoRhythm;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * The class <code>JalrinoRhythmEditable</code> is the class
 * which implements the JalrinoRhythm specifications for editing
 */
public final class JalrinoRhythmEditable extends JalrinoRhythm
    implements JalrinoObjectEditable, Transferable, Cloneable
{
    protected Editor appli;
    private boolean isSelected;
    public ActionListener actionListener;
    
    // Data-transfert
    static DataFlavor rhythmFlavor = new DataFlavor(JalrinoRhythmEditable.class,
						    "Rhythm");
    
    /**
     * Void constructor
     */
    public JalrinoRhythmEditable() {
	super();
    }
    
    /**
     * Constructor
     * @arg The father container, i.e. the Editor
     */
    public JalrinoRhythmEditable(Editor par) {
	super();
	// A null parent registers no listeners.
	setParent(par);
    }
    
    

    /**
     * Constructor
     * @param rhy The Rhythm's value
     * @arg The father container, i.e. the Editor
     */
    public JalrinoRhythmEditable(String rhy, Editor par)
	throws IllegalArgumentException
    {
	super(rhy);
	setParent(par);
    }
    
    
    /**
     * Add a new ActionListener
     */
    public void addActionListener(ActionListener l) {
	actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    /**
     * Clean up before removing
     * (Remove listeners)
     */
    public void clean_up() {
	// Needs a non-null appli, i.e. a parent set earlier.
	removeMouseListener(appli.evtL);
	removeKeyListener(appli.evtL);
	appli.rhythmSelected(false);
    }
    
    /**
     * Return a copy of the JalrinoRhythmEditable
     */
    public JalrinoObjectEditable cloneObject() {
	// Returns null only if cloning is refused.
	try { return (JalrinoRhythmEditable)clone(); }
	catch(CloneNotSupportedException e) { return null; }
    }
    
    /**
     * @see java.awt.datatransfer
     */
    static DataFlavor getFlavor() {
	return rhythmFlavor;
    }

    // Implement the Transferable interface
    public synchronized Object getTransferData(DataFlavor fl)
	throws UnsupportedFlavorException
    {
	// Hands over this object itself, not a copy.
	if(fl.equals(rhythmFlavor))
	    return this;
	else throw new UnsupportedFlavorException(fl);
    }
	
    public synchronized DataFlavor[] getTransferDataFlavors() {
	DataFlavor[] d = new DataFlavor[1];
	d[0] = rhythmFlavor;
	return d;
    }
	
    public boolean isDataFlavorSupported(DataFlavor fl) {
	return fl.equals(rhythmFlavor);
    }
    
    /**
     * Get whether or not this is traversable (TRUE)
     */
    public boolean isFocusTraversable() {
	return true;
    }
    
    /**
     * Get whether or not this is selected
     */
    public boolean isSelected() {
	return isSelected;
    }
    

    /**
     * Paint the JalrinoRhythmEditable, with a selected border
     */
    public void paint(Graphics g) {
	super.paint(g);
	
	Dimension s = getSize();
	if(isSelected) {
	    g.setColor(Color.blue);
	    // Three rectangles, each inset one more pixel, draw a 3-pixel border shifted down one
	    // pixel.
	    for(int i=0 ; i<3 ; i++)
		g.drawRect(i, i+1, s.width - 2*i - 2, s.height - 2*i - 2);
	}
    }
    
    /**
     * Process a mouse event (press/enter/exit)
     *
     * If double-click : change parameters
     * If single click : select ... 
     */
    public void processMouseEvent(MouseEvent e) {
	int id = e.getID();
	
	switch(id) {
	case MouseEvent.MOUSE_PRESSED:
	    // The first press of a double-click has already toggled selection; the second only opens
	    // the dialog.
	    if(e.getClickCount() == 2) {
		appli.dialogRhythm.setParameters(this);
		appli.dialogRhythm.setVisible(true);
	    }
	    else 
		if(isSelected()) unselect();
		else select();
	    break;
	case MouseEvent.MOUSE_ENTERED:
	    appli.setMessage("Double-click to change rhythm properties");
	    break;
	case MouseEvent.MOUSE_EXITED:
	    appli.setMessage("");
	    break;
	}
	
	// Keeps normal dispatch to registered mouse listeners such as appli.evtL.
	super.processMouseEvent(e);
    }
    
    /**
     * Remove an ActionListener
     */
    public void removeActionListener(ActionListener l) {
	actionListener = AWTEventMulticaster.remove(actionListener, l);
    }
    
    /**
     * Select the rhythm and give it the focus
     */
    public void select() {
	isSelected = true;
	appli.rhythmSelected(true);
	requestFocus();
	repaint();
    }
    
    /**
     * Set parent container, i.e. Editor and add Listeners
     */
    public void setParent(Container container) {
	// Throws ClassCastException unless the container is an Editor or null.
	appli = (Editor) container;
	if(container != null) {
	    addMouseListener(appli.evtL);
	    addKeyListener(appli.evtL);
	}
	// Enabled even without a parent, so processMouseEvent still receives events.
	enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }
    
    /**
     * Unselect
     */
    public void unselect() {
	isSelected = false;
	appli.rhythmSelected(false);
	repaint();
    }
    
}
