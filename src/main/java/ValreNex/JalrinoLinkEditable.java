package ValreNex;

import Jalrino.JalrinoLink;
import Jalrino.JalrinoObject;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Editable JalrinoLink
 *
 */

public final class JalrinoLinkEditable extends JalrinoLink implements JalrinoObjectEditable {

	/**
	 * Application the object belongs to
	 */	
	protected Editor appli;

	/**
	 * Is this object selected ?
	 */
	private boolean isSelected = false;

	/**
	 * constructor for a JalrinoLink
	 */
	public JalrinoLinkEditable() { }

	/**
	 * constructor for a JalrinoLink over the given notes
	 */
	public JalrinoLinkEditable(Vector notes, Editor parent) {
		super(notes);
		setParent(parent);
	}

	/** 
	 * Sets the parent of this object and adds listeners
	 */
	public void setParent(Container parent) {
		this.appli = (Editor) parent;
		if (parent != null) {
			this.addMouseListener(appli.evtL);
			this.addKeyListener(appli.evtL);
		}
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
	}


	/* ====================================== Cloneable implementation ======================================= */

	/**
	 * Clones this object, over the same notes until retarget is called
	 */
	public JalrinoObjectEditable cloneObject() {
		return new JalrinoLinkEditable(copyNotes(), appli);
	}

	/**
	 * Moves the link to the clones of its notes, as a cloned measure maps them
	 */
	protected void retarget(Hashtable clones) {
		Enumeration e = copyNotes().elements();
		while (e.hasMoreElements()) {
			JalrinoObject note = (JalrinoObject) e.nextElement();
			removeNote(note);
			addNote((JalrinoObject) clones.get(note));
		}
	}

	private Vector copyNotes() {
		Vector notes = new Vector();
		for (Enumeration e = elements(); e.hasMoreElements(); ) {
			notes.addElement(e.nextElement());
		}
		return notes;
	}


	/* ======================================== JalrinoObjectEditable =========================================== */

	public void select() {
		isSelected = true;
		this.requestFocus();
		repaint();
	}

	public void unselect() {
		isSelected = false;
		repaint();
	}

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

	/**
	 * This component can receive the focus
	 */
	public boolean isFocusTraversable() {
		return true;
	}


	/* ========================================== Mouse Listener ============================================== */

	public void processMouseEvent(MouseEvent me) { 
		if (me.getID() == MouseEvent.MOUSE_PRESSED) {
			if (isSelected) {
				this.unselect();
			} else {
				select();
			}
		}
		super.processMouseEvent(me);
	}


	/* ===================================== Repaint ======================================= */

	/**
	 * Paints the link, blue when selected
	 */
	public void paint(Graphics gc) {
		if (isSelected) {
			int width = this.getSize().width;
			gc.setColor(Color.blue);
			gc.drawArc(0, 0, width, 10, 0, -180);
			gc.drawArc(0, 0, width, 9, 0, -180);
		} else {
			super.paint(gc);
		}
	}
}
