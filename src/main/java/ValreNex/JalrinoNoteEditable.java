package ValreNex;

import Jalrino.JalrinoMeasure;
import Jalrino.JalrinoNote;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

/**
 * Editable Note
 *
 */

public final class JalrinoNoteEditable extends JalrinoNote implements JalrinoObjectEditable, Transferable, Cloneable {
	
	/**
	 * Application the object belongs to
	 */	
	protected Editor appli;
	
	/**
	 * Is this object selected ?
	 */
	private boolean isSelected;
	
	/** 
	 * Listeners 
	 */
	public ActionListener actionListener;
	
	private static final Color SELECTED_COLOR = Color.blue;
	
	/**
	 * Flavor for the DataFlavor
	 */
	static DataFlavor multiNoteFlavor = new DataFlavor(JalrinoNoteEditable.class, "Note");
	
	
	/* ================================= Construction and initialisation ===================================== */
	
	/**
	 * Constructor
	 */
	public JalrinoNoteEditable() { }

	/** 
	 * Constructor
	 */
	public JalrinoNoteEditable(String value, Editor parent) throws IllegalArgumentException {
		super(value);
		// Requires a non-null Editor, because setParent reads appli.evtL.
		setParent(parent);
	}
	
	/** 
	 * Constructor
	 */
	public JalrinoNoteEditable(int string, Editor parent) {
		super(string);
		setParent(parent);
	}
	
	/** 
	 * Constructor
	 */
	public JalrinoNoteEditable(Editor parent) {
		super();
		setParent(parent);
	}
	
	/** 
	 * Sets the parent of this object and adds listeners
	 */
	public void setParent(Container parent) {
		appli = (Editor) parent;
		this.addKeyListener(appli.evtL);
		this.addMouseListener(appli.evtL);
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
	}


	/* ====================================== Cloneable implementation ======================================= */

	/**
	 * Clones this object
	 */
	public JalrinoObjectEditable cloneObject() {
		try {
			// Returns null if clone throws CloneNotSupportedException. The clone gets notes of its
			// own, read back from this note's tag.
			JalrinoNoteEditable clone = (JalrinoNoteEditable)this.clone();
			Hashtable value = new Hashtable();
			value.put("VALUE", getTag().replace('<', ' ').replace('>', ' '));
			clone.setParameters(value);
			return clone;
		} catch (CloneNotSupportedException cnse) {
			return null;
		}
	}	
	
	
	/* ========================================== ActionListener =========================================== */
	
	/**
	 * Add an ActionListener to the Note.
	 */
	public void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}	
	
	/**
	 * Removes an ActionListener from the Note.
	 */	
	public void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	
	/* =============== Select/unselect this object ================= */

	/**
	 * Select the JalrinoObjectEditable to be edited
	 */		
	public void select() {
		isSelected = true;
		this.requestFocus();
		appli.noteSelected(isSelected);
		repaint();
	}
	
	/**
	 * Unselect the JalrinoObjectEditable
	 */		
	public void unselect() {
		isSelected = false;
		appli.noteSelected(isSelected);
		repaint();
	}
	
	
	/* ======================================== JalrinoObjectEditable =========================================== */

	/**
	 * Is this note selected ?
	 */
	public boolean isSelected() {
		return isSelected;
	}


	/**
	 * Remove all listeners
	 */
	public void clean_up() {
		this.removeMouseListener(appli.evtL);
		this.removeKeyListener(appli.evtL);
		appli.noteSelected(false);
		// The Editor is told the note is deselected before the superclass cleanup runs.
		super.clean_up();
	}


    /* ====================================== DataFlavor ======================================= */

	/**
	 * This component can receive the focus
	 */
    public boolean isFocusTraversable() {
    	return true;
    }

	/**
	 * Get the flavors this Transferable can provide data flavors   
	 */
	public synchronized DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] df = new DataFlavor[1];
		df[0] = multiNoteFlavor;
		return df;
	}


	/**
	 * Return whether this flavor is supported by this Transferable
	 */
	public boolean isDataFlavorSupported(DataFlavor fl) {
		return fl.equals(multiNoteFlavor);
	}
   	
	
	/**
	 * Get the DataFlavor 
	 */
	static DataFlavor getFlavor() {
		return multiNoteFlavor;
	}



    /**
	 * Get the information requested
	 */
	public synchronized Object getTransferData(DataFlavor fl) throws UnsupportedFlavorException {
		if (fl.equals(multiNoteFlavor)) {
			return this;
		} else {
			throw new UnsupportedFlavorException(fl);
		}
	}


	/* ========================================== Mouse Listener ============================================== */

  	public void processMouseEvent(MouseEvent me) { 
		switch (me.getID()) {
  			case MouseEvent.MOUSE_PRESSED :
  				if (isSelected) {
  					this.unselect();
  				} else {
  					select();
  				}
				break;
	    	case MouseEvent.MOUSE_ENTERED :
  				appli.setMessage("Right-click to change note values");
  				break;
  			case MouseEvent.MOUSE_EXITED :
  				appli.setMessage("");
  				break;
	    }
	    // A popup trigger or the middle button opens the note menu. The parent must be a
	    // JalrinoMeasure or the cast throws.
	    if (me.isPopupTrigger() || ((me.getModifiers() & InputEvent.BUTTON2_MASK) > 0)) {
	   		// The y value is used as is, without the STARTY offset that the measure subtracts.
	   		int line = JalrinoNote.getString(me.getY(), ((JalrinoMeasure) this.getParent()).nbLine);
    		appli.noteMenu.setParameters(this, line);
    		appli.noteMenu.show(this, 10, 0);
    	}
	    super.processMouseEvent(me);
	}

    
    
    /* ===================================== Repaint ======================================= */
    
    /**
	 * Paints the Note
	 */
    public void paint(Graphics gc) {
    	// The selection bar is drawn after the note, so it stays visible on top of it.
    	super.paint(gc);
		if (isSelected) {
			gc.setColor(SELECTED_COLOR);
			gc.fillRect(5, 0, 4, this.getSize().height-3);
		}
	}
    
}
