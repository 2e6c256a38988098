package Jalrino;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * JalrinoNote is a set of string/fret notes
 */
public class JalrinoNote extends Component implements JalrinoObject {

	/**
	 * Indexed by string number minus 1 (strings 1-6). Index 0 is painted on the bottom staff line
	 * and gets the lowest MIDI key.
	 */
	private Note notes[] = new Note[6];

	private int preferredWidth;
	private int preferredHeight;

	private boolean playing = false;

	private static final String DEFAULT = "E0";
	private static final String BEND = "bend";
	private static final String TREMOLO = "~~~";

/**
 * Just get rid of all the links linked to that note
 */
	public void clean_up() {
		Component linkcurrent;
		JalrinoLink link;
		JalrinoMeasure measure;

		measure = (JalrinoMeasure) this.getParent();
		for (int i=0; i<measure.getComponentCount(); i++) {
			linkcurrent = measure.getComponent(i);

		        if (linkcurrent instanceof JalrinoLink) {
				link = (JalrinoLink) linkcurrent;
				
				if(link.belongTo(this)){
					link.removeNote(this);
					if (link.countElements()<2) {
						measure.remove(linkcurrent);
						i--; // the next component now stands at i
					}
				}
			}
	        }
	}
	
/**
 * Return the link on which the element end
 * @return Null=none
 */
	public JalrinoObjectLink getLinkEnd() {
		return JalrinoObjectLink.getLinkEnd(this);
	}

/**
 * Return the link from which this element starts
 * @return null=none
 */
	public JalrinoObjectLink getLinkStart() {
		return JalrinoObjectLink.getLinkStart(this);
	}

/**
 * Return the enumeration of end elements which are linked to the current one (wether on that link from which they start, either on the one on which they end
 * @return null=none
 */

	public Enumeration getLinkedObjects() {
		return JalrinoObjectLink.getLinkedObjects(this);
	}

/**
 * Get the maximum String
 */
	public int getMaxNote() {
		// Returns the string of the first non-null entry, i.e. the lowest index, and 1 when the
		// note is empty.
		int i;
	
		for (i=0; i<this.notes.length;i++) {
			if (notes[i]!=null) {
				return notes[i].nString;
			}
		}
		return 1;
	}

/**
 * Get the maximum size
 */
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

/**
 * Get the minumum size
 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

/**
 * Get the preferred size
 */
	public Dimension getPreferredSize() {
		int width;

		// Optimisation so we won't do those calculation again and again
		if (preferredWidth*preferredHeight>0) {
			return new Dimension(preferredWidth,preferredHeight);
		}

		Graphics g=this.getGraphics();


		// Before the component can be drawn there is no Graphics, so a fixed 20x70 is returned and
		// nothing is cached.
		if (g!=null) {
			int i;
			width =0;
			for (i=0; i<this.notes.length;i++) {
				if (notes[i]!=null) {
					// Width is the widest fret number, plus "bend" text and half the tremolo mark
					// where present, plus 20.
					int current=g.getFontMetrics(TextFont).stringWidth(Integer.toString(notes[i].nFret));
					if (notes[i].isBent) current+=g.getFontMetrics(ChordsFont).stringWidth(BEND);
					if (notes[i].isTremolo) current+=g.getFontMetrics(RemMeasureFont).stringWidth(TREMOLO)/2;
					if (current>width) width = current;
				}
			}
			g.dispose();
			preferredWidth = width + 20;
			JalrinoMeasure m = (JalrinoMeasure) this.getParent();
			if (m!=null) {
				// A 6-line measure gives 70 px height and a 4-line measure gives 50.
				preferredHeight = (m.nbLine+1)*lineGap;
			} else {
				preferredHeight=70;
			}

			return new Dimension(preferredWidth,preferredHeight) ;
		} else {
			return new Dimension(20,70);
		}

	}

/**
 * Translate a position to a guitar string number
 *
 * @param position The Y of the clicked note
 */
	public static int getString(int position, int nbNotes) {
        // position/lineGap is integer division: position 25 gives 2, so with nbNotes 6 the string
        // is 4.
        return nbNotes - Math.round(position/lineGap);
	}

/**
 * Create a Tag line for writing
 */
	public String getTag() {
	       String s = "<";
	       int i=0;
	       
	       for (i=0; i<notes.length; i++) {
	       		if (notes[i]!=null) {
				s+=(notes[i].value()+" ");
	       		}
	       }
	       // Cuts the trailing space. A note with no strings yields ">".
	       s=s.substring(0,s.length()-1)+">";
	       return s;
	}

/**
 * Signal that we need to redraw
 */
	public void invalidate() {
		preferredHeight=0;
		preferredWidth=0;
		super.invalidate();
	}

/**
 * Check if a given string is bent
 */
	public boolean isBent(int string) {
		// string is 1-based; values outside 1-6 throw ArrayIndexOutOfBoundsException.
		if (notes[string-1]!=null) {
			return notes[string-1].isBent;
		} else {
			return false;
		}
	}

/**
 * Check if a link beginning there
 */
	public boolean isLinkBegin() {
		Component linkcurrent;
		Container measure;
		JalrinoLink link;

		measure = this.getParent();
		for (int i=0; i<measure.getComponentCount(); i++) {
			linkcurrent = measure.getComponent(i);

			if (linkcurrent instanceof JalrinoLink) {
				link = (JalrinoLink) linkcurrent;
				if (link.isLinkBegin(this)) return true;
			}
		}
		return false;
	}

/**
 * Check if a link ending there
 */
	public boolean isLinkEnd() {
		Component linkcurrent;
		Container measure;
		JalrinoLink link;

		measure = this.getParent();
		for (int i=0; i<measure.getComponentCount(); i++) {
			linkcurrent = measure.getComponent(i);

			if (linkcurrent instanceof JalrinoLink) {
				link = (JalrinoLink) linkcurrent;
				if (link.isLinkEnd(this)) return true;
			}
		}
		return false;
	}

/**
 * Check if an element is linked
 *
 * @return true if the element is linked with another one
 */
	public boolean isLinked() {
		return(this.getLinkStart() != null || this.getLinkEnd() != null);
	}

/**
 * Check if this is a note
 *
 */
	public static boolean isNote(String noteValue) {
		try {
			// Only IllegalArgumentException counts as "not a note"; any other exception
			// propagates.
			new JalrinoNote(noteValue);
		} catch (IllegalArgumentException e) {
			return false;
		}
		return true;
	}

/**
 * Check if a given string is trem'ed
 */
	public boolean isTremolo(int string) {
		if (notes[string-1]!=null) {
			return notes[string-1].isTremolo;
		} else {
			return false;
		}
	}

/**
 * Translate a string to a fret number
 *
 * @param string The string of the clicked note
 */
	public int nFret(int string) {
		if (notes[string-1]!=null) {
			return notes[string-1].nFret;
		} else {
			// -1 means no note on that string, the same value setFret uses to remove one and
			// getNotesFromNote skips.
			return(-1);
		}
		
	}

/**
 * Paint a Note (eventually with a Bend)
 */
	public void paint(Graphics g) {
		int i,y;
		String nfret;

		JalrinoMeasure m =(JalrinoMeasure) this.getParent();

		for (i=0; i<notes.length;i++) {
			if (notes[i]!=null) {
				nfret = Integer.toString(notes[i].nFret);
				// Puts index 0 on the bottom line. With 6 lines, index 0 is at y 55 and index 5 at
				// y 5.
				y = 5+lineGap*(m.nbLine-i-1);
				// blank out the staff line behind the fret number
				g.setColor(Color.white);
				g.drawLine(7,y,g.getFontMetrics(TextFont).stringWidth(nfret)+12, y);
				
				if (this.playing) {
					g.setColor(Color.red);
				} else {
					g.setColor(Color.black);
				}
					
				g.setFont(TextFont);
				g.drawString(nfret,10,5+lineGap*(m.nbLine-i-1)+5);
					
				if (notes[i].isBent) {
					g.setFont(ChordsFont);
					// 10*(3+2k)/2 = 15+10k with k = nbLine-i-1, i.e. 10 px below that string's
					// line.
					g.drawString(BEND,10+g.getFontMetrics(TextFont).stringWidth(nfret),10*(3+2*(m.nbLine-i-1))/2);
				}

				if (notes[i].isTremolo) {
					g.setFont(RemMeasureFont);
					g.drawString(TREMOLO,10+g.getFontMetrics(TextFont).stringWidth(nfret)/2,10*(3+2*(m.nbLine-i-1))/2);
				}
			}
		}
	}

/**
 * Reset the cached size and repaint
 */
	private void reDraw () {
		this.preferredWidth = 0;
		this.invalidate();
		this.repaint();
		Reader.refresh(this.getParent());
	}
/**
 * Remove the two highest strings (for bass)
 */
	public void removeHighNotes() {
		// Indexes 4 and 5 hold strings 5 and 6.
		this.notes[4] = null;
		this.notes[5] = null;
	}

/**
 * Bend (or unbend) at a given string
 */
	public void setBend(boolean newBend, int nString) {
		if (notes[nString-1]!=null) {
			notes[nString-1].setBend(newBend);
			this.reDraw();
		}
	}

/**
 * Update a Note (a fret of -1 removes it)
 */
	public void setFret(int nFret, int nString) {
		// A fret of -1 deletes the note; any other value updates or creates it.
		if (nFret == -1) {
			notes[nString-1] = null;
		} else {
			if (notes[nString-1]!=null) {
				notes[nString-1].setFret(nFret);
			} else {
				notes[nString-1] = new Note(nFret,nString );
			}
		}
		this.reDraw();
	}

/**
 * Parse a  string (ie "E1 B3 B2") to a set of Notes
 */
	private void setParameters(String s) throws IllegalArgumentException {
		StringTokenizer tokenizer = new StringTokenizer(s);
		String nstring="";
		Note tmpNote;

		// Parsing the notes
		while( tokenizer.hasMoreElements() ){
			nstring = (String) tokenizer.nextElement();
			tmpNote = new Note(nstring);
			// A later token for the same string overwrites an earlier one. Notes already present
			// are kept, not cleared.
			notes[tmpNote.nString-1] = tmpNote;
			nstring = "";
		}
	}

/**
 * Set the parameters (a Note)
 */
	public void setParameters(Hashtable params) throws IllegalArgumentException {
		String value = (String) params.get("VALUE");
		// The value replaces every note, the default one included; a missing VALUE leaves none.
		if (value == null) value = "";
		notes = new Note[6];
		this.setParameters(value);
	}

/**
 * Set the note  'playing' status
 *
 * This status is used to tell repainting if the Note has to be red or not
 */
	public void setPlaying(boolean playing) {
		this.playing = playing;
		this.repaint();
	}

/**
 * Tremolo the note at a given string
 */
	public void setTremolo(boolean newTremolo, int nString) {
		if (notes[nString-1]!=null) {
			notes[nString-1].setTremolo(newTremolo);
			this.reDraw();
		}
	}


/**
 * Creates a new JalrinoNote with the default note
 */
	public JalrinoNote() {
		this(DEFAULT);
	}

/**
 * Creates a new JalrinoNote from string number
 */
	public JalrinoNote(int string) {
		// string must be 1-6; the note starts at fret 0.
		this.notes[string-1]= new Note(0,string);
	}
	
/**
 * Creates a new JalrinoNote from String-Fretlike values
 * Parsing is made in setParameters
 */
      public JalrinoNote (String s) throws IllegalArgumentException {
            this.setParameters(s);
      }
}
