/*
 * Keeps an ordered list of linked objects and draws one downward-curving arc across its own width.
 * The preferred width is the horizontal distance between the leftmost and rightmost object
 * positions. The first and last list entries mark the link's ends.
 */
package Jalrino;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Links two or more notes by an arc.
 */
public class JalrinoLink extends Component implements JalrinoObject {
/**
 * Shared by every link; the drawn arcs are at most 10 pixels high.
 */
private static int preferredHeight = 12;
private Vector notes = new Vector();

public JalrinoLink() {}

public JalrinoLink(Vector v) {notes=v;}

public void addNote(JalrinoObject note) {notes.addElement(note);}

public boolean belongTo(JalrinoObject note) {return notes.contains(note);}

public int countElements() {return notes.size();}

public Enumeration elements() {return notes.elements();}

public Container getContainer() {
	// The first element must be a JalrinoNote, and firstElement throws on an empty list.
	Component note = (JalrinoNote)notes.firstElement();
	return(note!=null ? note.getParent() : null);
	}

public JalrinoObjectLink getLinkEnd() {return null;}

public JalrinoObjectLink getLinkStart() {return null;}

public Enumeration getLinkedObjects() {return null;}

public Dimension getMaximumSize() {return getPreferredSize();}

public Dimension getMinimumSize() {return getPreferredSize();}

public Dimension getPreferredSize() {
	// Only x coordinates count: objects at x 20 and 80 give width 60, and a single object gives 0.
	int minX = 99999, maxX = 0,x;
	Enumeration e = notes.elements();
	while(e.hasMoreElements()) {
		Rectangle bounds=((Component)e.nextElement()).getBounds();
		x=bounds.x;
		if(x<minX) minX=x;
		if(x>maxX) maxX=x;
		}
	// With no objects, minX stays 99999, so a width of 10 is used.
	if(maxX<minX) return(new Dimension(10,preferredHeight));
	else return(new Dimension(maxX-minX,preferredHeight));
	}

public String getTag() {return "";}

/**
 * Both end checks use elementAt, which throws on an empty list.
 */
public boolean isLinkBegin(Component c) {return notes.elementAt(0)==c;}

public boolean isLinkEnd(Component c) {return notes.elementAt(notes.size()-1)==c;}

public boolean isLinked() {return false;}

public void paint(Graphics g)
	{
	int width = this.getSize().width;
	g.setColor(Color.black);
	// two arcs for a thicker line
	g.drawArc(0,0,width,10,0,-180);
	g.drawArc(0,0,width,9,0,-180);
	}

public void removeNote(JalrinoObject note) {notes.removeElement(note);}

public void setParameters(Hashtable params) throws IllegalArgumentException
{}
}
