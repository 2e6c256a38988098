package Jalrino;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Lays a measure out in columns, left to right. A column is a chain of objects joined by
 * JalrinoObjectLinks, one per zone: the chord above the staff, the note on it, the words below
 * the note and the rhythm below the words.
 */
public class MeasureLayout implements LayoutManager {
	private JalrinoMeasure measure;

	private static final int GAP = 10;

	public MeasureLayout(JalrinoMeasure measure) {
		this.measure = measure;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

/**
 * Get the columns of the measure, left to right, each a JalrinoObject[NBZONE] =
 * {chord, note, words, rhythm}, null where absent.
 */
	public Enumeration getObjects() {
		Vector columns = new Vector();
		JalrinoObject start, current;
		JalrinoObject[] column;

		for (int i=0; i<measure.getComponentCount(); i++) {
			current = (JalrinoObject) measure.getComponent(i);
			// A column starts at each object that is not a link and on which no object link ends.
			if ((current instanceof JalrinoObjectLink) || (current instanceof JalrinoLink)
				|| (current.getLinkEnd() != null)) continue;
			column = new JalrinoObject[JalrinoObject.NBZONE];
			start = current;
			column[getZone(start)] = start;
			for (Enumeration e = start.getLinkedObjects(); e.hasMoreElements(); ) {
				current = (JalrinoObject) e.nextElement();
				column[getZone(current)] = current;
			}
			columns.addElement(column);
		}
		return columns.elements();
	}

/**
 * Zone of an object: 0 chord, 1 note, 2 words, 3 rhythm
 */
	private static int getZone(Object o) {
		if (o instanceof JalrinoChord) return 0;
		if (o instanceof JalrinoNote) return 1;
		if (isWord(o)) return 2;
		return 3;
	}

/**
 * Check if an object is words: JalrinoWords or the editor's JalrinoWordsEditable (matched by
 * class name, as JalrinoMeasure.getObjectsVector does)
 */
	public static boolean isWord(Object o) {
		return o.getClass().getName().indexOf("JalrinoWords") >= 0;
	}

	public void layoutContainer(Container parent) {
		place(true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return place(false);
	}

	public void removeLayoutComponent(Component comp) {
	}

/**
 * Place every child at its preferred size (or only measure them) and return the right edge of
 * the last column by the bottom of the rhythm zone
 */
	private Dimension place(boolean move) {
		int x = JalrinoMeasure.STARTX + 30;
		int wordsHeight = 0, rhythmHeight = 0, width;
		int[] y = new int[JalrinoObject.NBZONE];
		Component c;
		Dimension d;
		JalrinoObject[] column;

		for (int i=0; i<measure.getComponentCount(); i++) {
			c = measure.getComponent(i);
			if (isWord(c)) wordsHeight = Math.max(wordsHeight, c.getPreferredSize().height);
			if (c instanceof JalrinoRhythm) rhythmHeight = Math.max(rhythmHeight, c.getPreferredSize().height);
		}
		// The note's string lines fall on the staff lines (see JalrinoNote.paint), the words and
		// the rhythm below it. A chord sits just above the staff (y[0] is taken off its height).
		y[0] = measure.STARTY;
		y[1] = measure.STARTY + 5;
		y[2] = y[1] + (measure.nbLine+1)*JalrinoObject.lineGap;
		y[3] = y[2] + wordsHeight;

		for (Enumeration e = getObjects(); e.hasMoreElements(); ) {
			column = (JalrinoObject[]) e.nextElement();
			width = 0;
			for (int z=0; z<JalrinoObject.NBZONE; z++) {
				if (column[z] != null) {
					c = (Component) column[z];
					d = c.getPreferredSize();
					if (move) c.setBounds(x, (z == 0) ? y[0] - d.height : y[z], d.width, d.height);
					width = Math.max(width, d.width);
				}
			}
			x += width + GAP;
		}

		// Links read the bounds of what they join, so they go last.
		for (int i=0; move && i<measure.getComponentCount(); i++) {
			c = measure.getComponent(i);
			if (c instanceof JalrinoObjectLink) {
				Rectangle r1 = ((Component) ((JalrinoObjectLink) c).linkStart).getBounds();
				Rectangle r2 = ((Component) ((JalrinoObjectLink) c).linkEnd).getBounds();
				d = c.getPreferredSize();
				c.setBounds(Math.min(r1.x, r2.x) - 5, r1.y, d.width, d.height);
			} else if (c instanceof JalrinoLink) {
				int minX = Integer.MAX_VALUE;
				for (Enumeration e = ((JalrinoLink) c).elements(); e.hasMoreElements(); ) {
					minX = Math.min(minX, ((Component) e.nextElement()).getBounds().x);
				}
				d = c.getPreferredSize();
				c.setBounds(minX + 10, measure.STARTY - d.height + 5, d.width, d.height);
			}
		}
		return new Dimension(x, y[3] + rhythmHeight);
	}
}
