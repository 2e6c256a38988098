package ValreNex;

import Jalrino.MeasureLayout;
import Jalrino.JalrinoChord;
import Jalrino.JalrinoLink;
import Jalrino.JalrinoMeasure;
import Jalrino.JalrinoNote;
import Jalrino.JalrinoObject;
import Jalrino.JalrinoObjectLink;
import Jalrino.JalrinoRhythm;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Editable Measure
 *
 */

public final class JalrinoMeasureEditable extends JalrinoMeasure
            implements MouseMotionListener, KeyListener, JalrinoObjectEditable, Transferable, Cloneable {
    
	/** 
	 * Application the object belongs to
	 */
	private Editor appli;
	
	/** 
	 * Is this object selected ? 
	 */
	private boolean isSelected;
	
	/** 
	 * Listeners 
	 */
	private ActionListener actionListener;
	
	/** 
	 * Mouse position
	 */
	private int mouseX = 0, mouseY = 0;
	
	
	/**
	 * Flavor for the DataFlavor
	 */
	static DataFlavor measureFlavor = new DataFlavor(JalrinoMeasureEditable.class, "Measure");
	
	
	/* ================================= Construction and initialisation ===================================== */
	
	/** 
	 * Default constructor
	 */
	public JalrinoMeasureEditable() { }
		
	/** 
	 * Constructor
	 */
	public JalrinoMeasureEditable(int bpm, int time, int nbLine, int srcRhythm, String note, boolean b, boolean c, Editor parent) {
		super(bpm, time, nbLine, srcRhythm, note, b, c);
		setParent(parent);
	}
	
	/** 
	 * Constructor
	 */
	public JalrinoMeasureEditable(Editor parent) {
		super();
		setParent(parent);
	}
	
	/** 
	 * Constructor
	 */
	public JalrinoMeasureEditable(Hashtable attributes, Editor parent) {
		super(attributes);
		setParent(parent);
	}

	/** 
	 * Sets the parent of this object and adds listeners
	 */
	public void setParent(Container parent) {
		// Throws ClassCastException unless parent is an Editor, and fails if it is null. The key
		// listener is added before this one, and both the Editor's listener and this object get
		// every key event.
		appli = (Editor) parent;	
		this.addKeyListener(appli.evtL);
		this.addMouseListener(appli.evtL);
		this.addMouseMotionListener(this);
		this.addKeyListener(this);
		// Turns on mouse and key delivery so the processMouseEvent override below is called.
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
	}
	
	
	/* ====================================== Cloneable implementation ======================================= */
	
	/**
	 * Clones this object
	 */
	public JalrinoObjectEditable cloneObject() {
		// Returns null if any step throws, including the cast of a child that is not a
		// JalrinoObjectEditable.
		try {
			JalrinoMeasureEditable clone = new JalrinoMeasureEditable(appli);
			clone.setParameters(bpm, time, nbLine, rhythm, note, newline, soloonly);
			// Maps each original child to its clone, so links can find the copies of their ends.
			Hashtable links = new Hashtable();
			for (int i=0; i<this.getComponentCount(); i++) {
				JalrinoObjectEditable childClone = ((JalrinoObjectEditable) getComponent(i)).cloneObject();
				// Adding the clone to the measure first would not let the table find it; the key
				// must be the original child.
				links.put(getComponent(i), childClone);
				clone.add((Component)childClone);
			}
			// retarget the cloned links to the cloned objects
			Enumeration lks = links.elements();
			while (lks.hasMoreElements()) {
				Object current = lks.nextElement();
				// Only clones that are links are retargeted, note links as well. An end that is not a
				// child of this measure is not in the table, so it becomes null.
				if (current instanceof JalrinoObjectLink) {
					((JalrinoObjectLink)current).setTargets(
							(JalrinoObject)links.get(((JalrinoObjectLink)current).linkStart), 
							(JalrinoObject)links.get(((JalrinoObjectLink)current).linkEnd));
				} else if (current instanceof JalrinoLinkEditable) {
					((JalrinoLinkEditable)current).retarget(links);
				}
			}
			return clone;
		} catch (Exception e) {
			return null;
		}
	}		
		
	
	/* ========================================== ActionListener =========================================== */
	
	/**
	 * Add an ActionListener to the Measure.
	 */
	public void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}	
	
	/**
	 * Removes an ActionListener from the Measure.
	 */	
	public void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	
	
	/* ======================================== JalrinoObjectEditable =========================================== */
	
	/**
	 * Select the JalrinoObjectEditable to be edited
	 */		
	public void select() {
		isSelected = true;
		this.requestFocus();
		// The Editor is notified after the flag changes, so it sees the new state.
		appli.measureSelected(isSelected);
		repaint();
	}
	
	
	/**
	 * Unselect the JalrinoObjectEditable
	 */		
	public void unselect() {
		isSelected = false;
		appli.measureSelected(isSelected);
		repaint();
	}
	

	/**
	 * Is this measure selected ?
	 */
	public boolean isSelected() {
		return isSelected;
	}


	/**
	 * Remove all listeners
	 */
	public void clean_up() {
		// Only the Editor's listener is removed; this object stays registered as its own mouse
		// motion and key listener.
		this.removeMouseListener(appli.evtL);
		this.removeKeyListener(appli.evtL);
		appli.measureSelected(false);
	}
	
	
	/* ================== Utility methods ====================== */

	/**
	 * Get the index of the last note whose left edge is at or before x
	 */
	public int getNoteIndexBefore(int x) {
		// Scans from the last child back, so the note with the highest index at or left of x wins;
		// -1 if there is none.
		int index = -1;
		for (int i=this.getComponentCount()-1; i>=0; i--) {
			Component c = this.getComponent(i);
			if ((c instanceof JalrinoNote) && (c.getBounds().x<=x)) {
				index = i;
				break;
			}
		}
		return index;
	}

	
	/**
	 * Get the index of the currently selected object that has the same type as the object passed as a parameter
	 */
	public int getIndexSelectedObjectofType(JalrinoObjectEditable tdObject) {
		// Every child must implement JalrinoObjectEditable or the cast throws. Any two note
		// classes count as the same type, so a selected note of another note class matches.
		// Returns -1 if nothing matches.
		int index = -1;
		Component c;
		for (int i=0; i<this.getComponentCount(); i++) {
			c = this.getComponent(i);
			if (((JalrinoObjectEditable)c).isSelected()
					&& ((c.getClass() == tdObject.getClass()) 
						|| ((tdObject instanceof JalrinoNote) && (c instanceof JalrinoNote)))) {
				index = i;
				break;
			}
		}	
		return index;
	}

	
	/**
	 * Get two selected objects of different types that can be linked together.
	 * The method returns null if no such pair is selected
	 */
	public JalrinoObjectEditable[] getLinkableObjects() {
		// Slot 0 is taken by selected objects of the first type found, and later ones of that type
		// replace it. The first selected object of a different type fills slot 1 and ends the
		// scan. Links are never candidates.
		JalrinoObjectEditable[] linkableObjects = new JalrinoObjectEditable[2];
		
		int children = this.getComponentCount();
		for (int i=0; i<children; i++) {
			Component c = this.getComponent(i);
			if (((JalrinoObjectEditable)c).isSelected() 
					&& !(c instanceof JalrinoLink) && !(c instanceof JalrinoObjectLink)) {
				if (((linkableObjects[0] == null) || (linkableObjects[0].getClass() == c.getClass()))
						|| ((linkableObjects[0] instanceof JalrinoNote) && (c instanceof JalrinoNote))) {
					linkableObjects[0] = (JalrinoObjectEditable)c;
				} else {
					linkableObjects[1] = (JalrinoObjectEditable)c;
					break;
				}
			}
		}
		if (linkableObjects[1] != null) {
			// reorder links from top to bottom
			if ((linkableObjects[0] instanceof JalrinoRhythm)
					|| (MeasureLayout.isWord(linkableObjects[0])
						&& !(linkableObjects[1] instanceof JalrinoRhythm))
					|| ((linkableObjects[0] instanceof JalrinoNote) && (linkableObjects[1] instanceof JalrinoChord))) {
				JalrinoObjectEditable tmp = linkableObjects[0];
				linkableObjects[0] = linkableObjects[1];
				linkableObjects[1] = tmp;
			}
			return linkableObjects;
		} else {
			return null;
		}
	}
	
	
	/**
	 * Remove all the JalrinoChords from the measure
	 */
	protected void removeChords() {
		boolean remove;
		// Each pass stops at the first chord and rescans from the start, so the count and indexes
		// are read again after every removal. The loop ends only when a pass finds no chord.
		do {
			remove = false;
			int measureNotes = this.getComponentCount();
       		for (int i=0; i<measureNotes; i++) {
       			if (this.getComponent(i) instanceof JalrinoChord) {
        			Editor.removeComponent((JalrinoObjectEditable) this.getComponent(i));
        			remove = true;
        			break;
       			}
        	}
        } while (remove);
	}
	
	
	/**
	 * Remove all high notes from the measure
	 */
	protected void removeHighNotes() {
		boolean remove;
		do {
			remove = false;
			int childrenCount = this.getComponentCount();
       		for (int i=0; i<childrenCount; i++) {
       			Component c = this.getComponent(i);
       			if (c instanceof JalrinoNote) {
       				((JalrinoNote) c).removeHighNotes();
       				// A note left with no string is written as ">": it goes, with its links.
       				if (((JalrinoNote) c).getTag().equals(">")) {
       					Editor.removeComponent((JalrinoObjectEditable) c);
       					remove = true;
       					break;
       				}
       			}
        	}
        } while (remove);
	}
	
	
	/* ================== DataFlavor ====================== */

	/**
	 * Get the DataFlavors this Transferable can provide data flavors   
	 */
	public synchronized DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] df = new DataFlavor[1];
		df[0] = measureFlavor;
		return df;
	}

	/**
	 * Return whether this flavor is supported by this Transferable
	 */
	public boolean isDataFlavorSupported(DataFlavor fl) {
		return fl.equals(measureFlavor);
	}
   
	
	/**
	 * Get the DataFlavor 
	 */
	static DataFlavor getFlavor() {
		return measureFlavor;
	}


    /**
	 * Get the information requested
	 */
	public synchronized Object getTransferData(DataFlavor fl) throws UnsupportedFlavorException {
		if (fl.equals(measureFlavor)) {
			// Returns the live measure, not a copy, so the receiver shares this object.
			return this;
		} else {
			throw new UnsupportedFlavorException(fl);
		}
	}


	/* ========================================== KeyListener ============================================= */
	
	/**
	 * Key interruptions
	 */
    public void keyTyped(KeyEvent e) { }
	public void keyPressed(KeyEvent e) { }
	public void keyReleased(KeyEvent e) {
		// Releasing CTRL hides the insertion cursor that mouseMoved shows only while CTRL is held.
		if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
			removeNoteCursor();
		}
	}	

	
	/* ========================================= MouseMotionListener =========================================== */

	public void mouseDragged(MouseEvent e) { }
	public void mouseMoved(MouseEvent e) {
		if ((e.getModifiers() & InputEvent.CTRL_MASK) == 0) {
			return;
		}
		// The y position is taken relative to STARTY before it is mapped to a string; positions
		// outside 1..nbLine are ignored.
		int line = JalrinoNote.getString(e.getY()-STARTY, nbLine);       
        if ((line>=1) && (line<=nbLine)) {
			mouseX = e.getX();
			// Worked example: on 6 lines, line 6 gives STARTY+5 and line 1 gives STARTY+55, which is
			// 10 pixels per line; on 4 lines, line 4 gives STARTY+5.
			mouseY = STARTY+(nbLine-line)*lineGap+5;
			repaint();
		}
	}		


	/* ============================================= MouseListener ============================================ */

  	public void processMouseEvent(MouseEvent me) { 
  		switch (me.getID()) {
  			case MouseEvent.MOUSE_PRESSED :
  				// The first press of a double-click arrives with count 1 and toggles the
  				// selection. The second press opens the dialog without toggling again.
  				if (me.getClickCount() == 2) {
					// two clicks : modify measure's parameters
  					appli.dialogMeasure.setParameters(this);
					appli.dialogMeasure.setVisible(true);
		        } else if (isSelected()) {
			    	unselect();
				} else {
					select();
				}
  				break;
  			case MouseEvent.MOUSE_ENTERED :
  				appli.setMessage("Press CTRL to insert a Note");
  				break;
  			case MouseEvent.MOUSE_EXITED :
  				appli.setMessage("");
  				removeNoteCursor();
  				break;
	    }
		// Calling super after the switch means the registered mouse listeners see the updated
		// selection.
		super.processMouseEvent(me);
	}
	
	
	/* ================ Repainting ===================== */
    
    /**
     * Hide the cursor for the next note to be inserted
     */
    protected void removeNoteCursor() {
    	// (0,0) is the hidden state; paint draws the cursor only when both are positive.
    	if ((mouseX>0) || (mouseY>0)) {
			mouseX = 0;
			mouseY = 0;
			repaint();
		}
    }
   

	/**
	 * Paints the measure
	 */
    public void paint(Graphics gc) {
    	Dimension d = getSize();
    	
    	if (isSelected) {
			gc.setColor(Color.blue);
			for (int i=0; i<3; i++) {
      			// Three nested rectangles, each inset one pixel, form a 3-pixel border starting 5
      			// pixels from the left edge.
      			gc.drawRect(5+i, 1+i, d.width-6-2*i, d.height-2-2*i);
			}
		}
		if ((mouseX > 0) && (mouseY > 0)) {
			gc.setColor(Color.magenta);
			gc.drawOval(mouseX, mouseY, 15, 10);
			gc.drawArc(mouseX, mouseY, 14, 9, 30, -120);
		}
		// The measure content is painted after the border and cursor, so it draws over them.
		super.paint(gc);
	}
}
