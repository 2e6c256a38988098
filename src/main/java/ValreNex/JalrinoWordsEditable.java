/*
 * A text field holding the words of a piece, which can be selected, linked, copied and
 * transferred. Pressing the mouse toggles selection: the text turns blue or black and the editor
 * is told through wordSelected. Every text change sets the column count to the text length and
 * refreshes the parent layout, so the field grows or shrinks with its words. Link queries are
 * delegated to static JalrinoObjectLink helpers, and the file tag is the text in double quotes.
 * setParent must run before selection or clean-up, because those methods use the editor it stores.
 */
package ValreNex;

import Jalrino.Reader;
import Jalrino.JalrinoObject;
import Jalrino.JalrinoObjectLink;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.TextField;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The class <code>JalrinoWordsEditable</code> is the editable
 * text field holding the words of a Jalrino.
 */
public final class JalrinoWordsEditable extends TextField
    implements JalrinoObject, JalrinoObjectEditable, TextListener, Transferable, Cloneable
{
    /*-------------------------------------------------------- INSTANCE FIELDS */
    protected Editor appli;
    /**
     * Tracks the selection state shown by the blue foreground.
     */
    private boolean isSelected = false;
    public ActionListener actionListener;
    
   // Data-transfert
    static DataFlavor wordsFlavor = new DataFlavor(JalrinoWordsEditable.class,
						   "Words");
 
    /*-------------------------------------------------------------- METHODS */

    public JalrinoWordsEditable() {
	super();
    }
    
    /**
     * Passing the editor here wires its listeners straight away, unlike the no-argument
     * constructor.
     */
    public JalrinoWordsEditable(String s, Editor par) throws IllegalArgumentException {
	super(s);
	setParent(par);
    }
	
    public void addActionListener(ActionListener l) {
	actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    /**
     * Detaches the editor's shared listener and clears the editor's word selection; appli must be
     * set.
     */
    public void clean_up() {
	removeMouseListener(appli.evtL);
	removeKeyListener(appli.evtL);
	appli.wordSelected(false);
    }

    public JalrinoObjectEditable cloneObject() {
	// A new field: a copy made by clone() would share the window of this one.
	return new JalrinoWordsEditable(getText(), appli);
    }
    
    /**
     * @see java.awt.datatransfer
     */
    static DataFlavor getFlavor() {
	return wordsFlavor;
    }

    public JalrinoObjectLink getLinkEnd() {
	return JalrinoObjectLink.getLinkEnd(this);
    }

    public JalrinoObjectLink getLinkStart() {
	return JalrinoObjectLink.getLinkStart(this);
    }

    public Enumeration getLinkedObjects() {
	return JalrinoObjectLink.getLinkedObjects(this);
    }
    
    /**
     * Return the tag which can be written in the Jalrino File
     */
    public String getTag() {
	// Text la la becomes the tag "la la", including the quotes.
	return ("\""+getText()+"\"");
    }

    // Implement the Transferable interface
    public synchronized Object getTransferData(DataFlavor fl)
	throws UnsupportedFlavorException
    {
	// Transfers the field itself, not a copy.
	if(fl.equals(wordsFlavor))
	    return this;
	else throw new UnsupportedFlavorException(fl);
    }
	
    public synchronized DataFlavor[] getTransferDataFlavors() {
	DataFlavor[] d = new DataFlavor[1];
	d[0] = wordsFlavor;
	return d;
    }
	
    public boolean isDataFlavorSupported(DataFlavor fl) {
	return fl.equals(wordsFlavor);
    }
    
    public boolean isFocusTraversable() {
	return true;
    }

    /**
     * A word counts as linked if a link starts or ends at it.
     */
    public boolean isLinked() {
	return (getLinkStart() != null || getLinkEnd() != null);
    }
    
    public boolean isSelected() {
	return isSelected;
    }
    
    public void processMouseEvent(MouseEvent e) {
	int id = e.getID();
	
	switch(id) {
	case MouseEvent.MOUSE_PRESSED:
	    if(isSelected()) unselect();
	    else select();
	    break;
	}
	// The superclass call comes after the toggle, so listeners such as the editor's see the press
	// with the selection already changed.
	super.processMouseEvent(e);
    }
    
    public void removeActionListener(ActionListener l) {
	actionListener = AWTEventMulticaster.remove(actionListener, l);
    }
    
    public void select() {
	isSelected = true;
	this.setForeground(Color.blue);
	requestFocus();
	appli.wordSelected(true);
	repaint();
    }
    
    /**
     * Set the current fields by means of the updated values
     */
    public void setParameters(Hashtable values) {
	// A missing VALUE entry clears the field instead of failing.
	String value  = (String) values.get("VALUE");
	if (value == null) value = "";
	setText(value);
	this.invalidate();
    }

    public void setParent(Container container) {
	appli = (Editor) container;
	// The text listener is added even without an editor, so resizing on text change still works;
	// the mouse and key listeners need one.
	addTextListener(this);
	if(container != null) {
	    addMouseListener(appli.evtL);
	    addKeyListener(appli.evtL);
	}
	// Enabling these events makes processMouseEvent run even when no listener is registered.
	enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);

    }
    
    public void textValueChanged(TextEvent evt) {
	// For example, "abc" gives 3 columns; empty text gives 0.
	this.setColumns(getText().length());
	this.invalidate();
	this.repaint();
	Reader.refresh(getParent());
    }
    
    public void unselect() {
	// Black undoes the blue that select sets.
	this.setForeground(Color.black);
	isSelected = false;
	appli.wordSelected(false);
	repaint();
    }
}
