package Jalrino;

import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * JalrinoObject is an Interface which defines a Jalrino object.
 */
public interface JalrinoObject {
	/**
	 * The painting code also hardcodes 10 px steps, so these must change together.
	 */
	public static final int lineGap = 10;	//gap between staff lines
	/**
	 * JalrinoMeasure uses this as the staff top for 4-line measures and as MAX_HEIGHT = 20*8 =
	 * 160.
	 */
	public static final int noteGap = 20 ;
	/**
	 * JalrinoMeasure uses a quarter of this (10) as its margin.
	 */
	public static final int startX = 40;	//beginning of the staff
	/**
	 * Staff top for 6-line measures.
	 */
	public static final int startY = 80;

	/**
	 * These fonts are shared; JalrinoNote also measures text with them for its cached preferred
	 * width.
	 */
	public static final Font WordsFont = new Font("Helvetica", Font.ITALIC, 12);
	public static final Font ChordsFont = new Font("Helvetica", Font.PLAIN, 10);
	public static final Font MeasureFont = new Font("TimesRoman", Font.BOLD, 18);	// Font for Rithm and measure number
	public static final Font RemMeasureFont = new Font("TimesRoman", Font.BOLD, 10);
	public static final Font TextFont = new Font("Helvetica", Font.PLAIN, 12);
	public static final Font DialogFont = new Font("TimesRoman", Font.PLAIN, 12); // For Dialogs
	public static final Font TitleFont = new Font("Helvetica", Font.BOLD, 14); // For Frames title

	
	public static final int NBZONE = 4;

/**
 * Return the link on which this element ends
 *
 * @return LinkEnd null=none
 */
	public abstract JalrinoObjectLink getLinkEnd();

/**
 * Return the link from which this element starts
 *
 * @return LinkStart null=none
 */
	public abstract JalrinoObjectLink getLinkStart();

/**
 * Return the enumeration of end elements which are linked to the current one (wether on that link from which they start, either on the one on which they end
 * @return null=none
 */
	public abstract Enumeration getLinkedObjects() ;

/**
 * Return the tag representing this component
 */
	public abstract String getTag() ;

/**
 * Check if the element is linked. Particularly useful when erasing objects
 *
 * @return true if the element is linked with another one
 */
	public abstract boolean isLinked() ;

/**
 * Initialization: take the attributes and set its internal fields from the content
 *
 * @param params The attributes to parse
 */
	public abstract void setParameters(Hashtable params) ;

}
