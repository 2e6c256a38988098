package ValreNex;

import Jalrino.JalrinoObjectLink;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * Editable JalrinoObjectLink
 *
 */

public final class JalrinoObjectLinkEditable extends JalrinoObjectLink implements JalrinoObjectEditable, Transferable, Cloneable {
	
	/**
	 * Application the object belongs to
	 */	
	protected Editor appli;
	
	/**
	 * Is this object selected ?
	 */
	private boolean isSelected = false;
	
	/** 
	 * Listeners 
	 */
	public ActionListener actionListener;
	
	
	/**
	 * Flavor for the DataFlavor
	 */
	static DataFlavor linkObjectFlavor = new DataFlavor(JalrinoObjectLinkEditable.class, "Link Object");
	
	/**
	 * constructor for a JalrinoObjectLink
	 */
	public JalrinoObjectLinkEditable() { }

	/**
	 * constructor for a JalrinoObjectLink
	 */
	public JalrinoObjectLinkEditable(JalrinoObjectEditable[] line, Editor parent) throws IllegalArgumentException {
		super(line);
		setParent(parent);
	}
	
	/** 
	 * Sets the parent of this object and adds listeners
	 */
	public void setParent(Container parent) {
		this.appli = (Editor) parent;
		// A null parent is allowed here, but then appli stays null and clean_up would throw.
		if (parent != null) {
			this.addMouseListener(appli.evtL);
			this.addKeyListener(appli.evtL);
		}
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
	}
	
	
	/* ====================================== Cloneable implementation ======================================= */

	/**
	 * Clones this object
	 */
	public JalrinoObjectEditable cloneObject() {
		try {
			return (JalrinoObjectLinkEditable) this.clone();
		} catch (CloneNotSupportedException cnse) {
			return null;
		}
	}	
	
	
	/* ========================================== ActionListener =========================================== */
	
	/**
	 * Add an ActionListener to the Object Link.
	 */
	public void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}	
	
	/**
	 * Removes an ActionListener from the Object Link.
	 */	
	public void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	
	/* =============== Select/unselect this object ================= */

	/**
	 * Select the JalrinoObjectEditable to be edited
	 */		
	public void select() {
		// Unlike notes and measures, a selected link does not notify the Editor.
		isSelected = true;
		this.requestFocus();
		repaint();
	}
	
	
	/**
	 * Unselect the JalrinoObjectEditable
	 */		
	public void unselect() {
		isSelected = false;
		repaint();
	}
	
	
	/* ======================================== JalrinoObjectEditable =========================================== */

	/**
	 * Is this link selected ?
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
	}


    /* ====================================== DataFlavor ======================================= */

	/**
	 * This component can receive the focus
	 */
    public boolean isFocusTraversable() {
    	return true;
    }

	/**
	 * Get the DataFlavors this Transferable can provide data flavors   
	 */
	public synchronized DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] df = new DataFlavor[1];
		df[0] = linkObjectFlavor;
		return df;
	}


	/**
	 * Return whether this flavor is supported by this Transferable
	 */
	public boolean isDataFlavorSupported(DataFlavor fl) {
		return fl.equals(linkObjectFlavor);
	}
   	
	
	/**
	 * Get the DataFlavor 
	 */
	static DataFlavor getFlavor() {
		return linkObjectFlavor;
	}



    /**
	 * Get the information requested
	 */
	public synchronized Object getTransferData(DataFlavor fl) throws UnsupportedFlavorException {
		if (fl.equals(linkObjectFlavor)) {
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
	    }
	    super.processMouseEvent(me);
	}
	
	
    /* ===================================== Repaint ======================================= */
    
    /**
	 * Paints the link
	 */
    public void paint(Graphics gc) {
    	// The colour must be set before paintComponent, which draws with the current colour.
    	if (isSelected) {
			gc.setColor(Color.blue);
		} else {
			gc.setColor(JalrinoObjectLink.DEFAULT_COLOR);
		}
		super.paintComponent(gc);
	}
    
}
