package Jalrino;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * JalrinoMeasure is a container for Jalrino classes
 */
public class JalrinoMeasure extends Container implements JalrinoObject {
	/**
	 * bpm and time are saved as TEMPO="bpm/time"; 4/4 is left out of the tag.
	 */
	public int bpm;
	public int time;
	public int nbLine;
	public int rhythm;
	public String note;
	public boolean newline;
	public boolean soloonly;
	protected boolean isRhythmRight = true;
	
	/**
	 * Set per instance by setParameters: noteGap for 4-line measures, GSTARTY otherwise.
	 */
	public int STARTY = startY;
	/**
	 * 40/4 = 10 px margin.
	 */
	protected static final int STARTX = startX/4;
	/**
	 * 20*8 = 160.
	 */
	public static final int MAX_HEIGHT = noteGap*8;
	public static final int GSTARTY = startY;

/**
 * Create a new measure with default params
 */
	public JalrinoMeasure() {
		// These defaults match exactly what getTag() omits, so a default measure is tagged "<M>".
		this(4,4,6,2,"",false,false);
	}

/**
 * Create a new measure
 */
	public JalrinoMeasure(int bpm, int time, int nbLine, int rhythm, String note, boolean newline, boolean soloonly) {
		setParameters(bpm, time, nbLine, rhythm, note, newline, soloonly);
		this.setLayout(new MeasureLayout(this));
	}

/**
 * Create a new measure with a Hashtable
 */
	public JalrinoMeasure(Hashtable params) throws IllegalArgumentException {
		setParameters(params);
		this.setLayout(new MeasureLayout(this));
	}

/**
 * Add a Component to the measure
 *
 * Check the availability of the given rythm case if it is a rythm
 */
	public Component add(Component comp) {
		int available;
		if (comp instanceof JalrinoRhythm) {
			available = this.getAvailableTempo();
			// A rhythm is added only if its value length fits the remaining slots. Otherwise
			// nothing is added and null is returned, so callers must check for null.
			if (available >= ((JalrinoRhythm) comp).value.length()) {
				return super.add(comp);
			} else return null;
		} else return super.add(comp);
	}

/**
 * Get the number of available rythmic case (beats) in the measure
 */
	public int getAvailableTempo() {
		// Capacity is 4*rhythm slots, and each character of a rhythm value uses one. With rhythm 2
		// there are 8 slots; values "xx" and "xxx" leave 3.
		int available = 4*rhythm;
		JalrinoRhythm rythm;
		
		for(Enumeration e = this.getObjects("JalrinoRhythm"); e.hasMoreElements(); ){
			rythm = (JalrinoRhythm) e.nextElement();
			available -= rythm.value.length();
		}
		return available;
	}

/**
 * Return the link on which the element end
 * @return Null=none
 */
	public JalrinoObjectLink getLinkEnd() {
		return null;
	}

/**
 * Return the link from which this element starts
 * @return null=none
 */
	public JalrinoObjectLink getLinkStart() {
		return null;
	}

	/**
	 * Return the enumeration of end elements which are linked to the current one (wether on that link from which they start, either on the one on which they end
	 * @return null=none
	 */

	public Enumeration getLinkedObjects() {
		return null;
	}

/**
 * Get the size (max)
 */
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

/**
 * Get the size (min)
 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

/**
 * Get the enumeration of elements of a given class
 */
	public Enumeration getObjects(String className) {
		return getObjectsVector(className).elements();
	}

/**
 * Get the vector of elements of a given class
 */
	public Vector getObjectsVector(String className) {
		Vector vbut = new Vector();
		Component current;

		for (int i=0; i<this.getComponentCount();i++) {
			current = this.getComponent(i);
			// indexOf -> handling inner classes...
			if (current.getClass().getName().indexOf(className)>=0) {
				vbut.addElement(current);
			}
		}
		return vbut;
	}

/**
 * Get the vector of elements (but excluding a list)
 */
	public Vector getObjectsVectorBut(String but[]) {
		Vector vbut = new Vector();
		Component current;
		String name;
		boolean ok;

		for (int i=0; i<this.getComponentCount();i++) {
			//But of course you gotta take out the inner classes of Chord :*] !
			current = this.getComponent(i);
			name = current.getClass().getName();
			ok = true;
			for (int j=0; j<but.length;j++) {
				if (name.indexOf(but[j])>=0) {
					ok = false;
					break;
				}
			}
			if (ok) vbut.addElement(current);
		}
		return vbut;
	}

/**
 * Get the enumeration of elements in the measure (sorted following X and Y axes).
 *
 * @return The enumeration of ordered elements
 */
	public Enumeration getOrderedObjects() {
		return ((MeasureLayout) this.getLayout()).getObjects();
	}

/**
 * Get the size (preferred)
 */
	public Dimension getPreferredSize() {
		int w,h;
		
		// Width gets a STARTX margin on both sides, height on one side only; the result is never
		// below 400x150.
		w = this.getLayout().preferredLayoutSize(this).width + 2*STARTX;
		h = this.getLayout().preferredLayoutSize(this).height + STARTX ;	
		
		return new Dimension(Math.max(w,400),Math.max(h,150)) ;		
	}
	
/**
 * Return the URN-like tag for this measure
 *
 * <M attribute='value'>
 */
	public String getTag() {
		String s = "<M";
		if(bpm!=4 || time!=4)  s+=" TEMPO=\"" + bpm + "/" + time + "\"";
		if(nbLine==4) s+=" BTAB";
		if (this.rhythm!=2) s+=" RHYTHM="+this.rhythm;
		if (!"".equals(this.note)) s+= " REM=\""+this.note+"\"";
		if (this.newline) s+= " NEWLINE";
		if (this.soloonly) s+= " SOLOONLY";
		return s+">";
	}

/**
 * Check if the element is linked
 *
 * @return true if the element is linked with another one
 */
	public boolean isLinked() {
		return false;
	}

/**
 * Check if the multilicator is applicable, ie if we can multiply with a given rhytmic
 */
	public boolean isMultiplicatorApplicable(int multiplicator) {
		int available = this.getAvailableTempo();
		// Only if the rhytmic isn't shorter than the current one
		if (multiplicator < this.rhythm) {
			// and we have enough room
			if (4*this.rhythm - available>4*multiplicator) {
				return false;
			}
		}
		return true;
	}

/**
 * Paint the measure
 */
	public void paint(Graphics g) {
		// Draw measure line
		int w = this.getSize().width; 

		g.setColor(Color.black);
		g.setFont(MeasureFont);
		// The top number goes at the middle staff line and the bottom number two lines lower.
		g.drawString(String.valueOf(this.bpm),STARTX+10,STARTY+(this.nbLine/2)*lineGap);
		g.drawString(String.valueOf(this.time),STARTX+10,STARTY+(this.nbLine/2 + 2 )*lineGap);
		g.setFont(RemMeasureFont);
		g.drawString(this.note,STARTX+20,STARTY);
		
		// Bar line at x = STARTX+30, running from just below STARTY to one gap below the last
		// staff line.
		g.drawLine(STARTX+30,STARTY+5,STARTX+30,STARTY+ (this.nbLine+1)*lineGap );
		
		for (int i=1;i<=this.nbLine; i++) {
			// Staff lines are 10 px apart, starting one gap below STARTY.
			g.drawLine(STARTX+0,STARTY+ i*lineGap,w - STARTX, STARTY+ i*lineGap);
		}
		
		super.paint(g);
	}

/**
 * Paint all measure's elements
 */
	public void printAll(Graphics g) {
		Component current;
		this.paint(g);
                for (int i = 0 ; i < getComponentCount() ; i++){
			current = getComponent(i);
			// Links are not printed here.
			if (! (current instanceof JalrinoObjectLink)) {
				// Each child paints in its own coordinates, so the origin is moved to it and then
				// restored.
				g.translate(current.getBounds().x,current.getBounds().y);
				current.paint(g);
				g.translate(-current.getBounds().x,-current.getBounds().y);
			}
                }
	}

/**
 * Invalidate all components of the measures
 */
	public void refresh() {
		for (int i=0; i<getComponentCount(); i++){
			getComponent(i).invalidate();
		}
	}

/**
 * Set the measure's parameters
 */
	public void setParameters(int bpm, int time, int nbLine, int rhythm, String note, boolean newline, boolean soloonly) {
		this.bpm = bpm;
		this.time = time;
		this.nbLine = nbLine;
		this.rhythm = rhythm;
		this.note = note;
		this.newline = newline;
		
		// This only works when the parent is a JalrinoPanel; with no parent the exception is
		// swallowed. It runs before soloonly is assigned, so the panel still sees the previous
		// soloonly value.
		try {                        
			((JalrinoPanel) this.getParent()).updateConstraint(this);
		} catch (Exception e) { 
		}
		
		this.soloonly = soloonly;
		
		if (nbLine==4) {
			STARTY = noteGap;
		} else {
			STARTY = GSTARTY;
		}
	}

/**
 * Set the measure's parameters
 */
	public void setParameters(Hashtable params) {
		String tempo, rythm;
		int new_bpm=0, new_time=0;
		int new_rhythm=0;
		int new_nbLine;
		boolean new_soloonly;
		boolean new_newline=false;
		String new_note;

		tempo = (String) params.get("TEMPO");
		if (tempo==null) {
			new_bpm = 4;
			new_time = 4;
		} else {
			// TEMPO is parsed as the numbers before and after the '/': "3/4" gives 3 and 4, "12/8"
			// gives 12 and 8. A value without '/' throws StringIndexOutOfBoundsException, and a
			// non-number throws NumberFormatException.
			int slash = tempo.indexOf('/');
			new_bpm = Integer.parseInt(tempo.substring(0,slash));
			new_time = Integer.parseInt(tempo.substring(slash+1));
		}

		rythm = (String) params.get("RHYTHM");
		if (rythm==null) {
			new_rhythm = 2;
		} else {
			// Only the first character is read, so "16" parses as 1.
			new_rhythm = Integer.parseInt(rythm.substring(0,1));
			if (new_rhythm!=1 && new_rhythm!=2 && new_rhythm!=4 && new_rhythm!=8) {
				throw new IllegalArgumentException("Rhythm must be one of 1,2,4 or 8");
			}
		}
		
		// Bass jalrino with 4 strings
		if (params.get("BTAB") == null) {
			new_nbLine = 6;
		} else {
			new_nbLine = 4;
		}


		// Solo only?
		if (params.get("SOLOONLY") == null) {
			new_soloonly = false;
		} else {
			new_soloonly = true;
		}

		// New line?
		if (params.get("NEWLINE") != null) {
			new_newline  = true;
		}

		// Remark
		new_note = (String) params.get("REM");
		if (new_note == null) new_note = "";

		this.setParameters(new_bpm, new_time,new_nbLine,new_rhythm,new_note,new_newline, new_soloonly);
	}
}
