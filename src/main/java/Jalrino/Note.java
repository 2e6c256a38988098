package Jalrino;

/**
 * One fret on one string. Its token is the string letter, the fret and an optional mark:
 * "E0", "B7b" (bent), "G5t" (tremolo). Letters for strings 1 to 6 are E A D G B e.
 */
public class Note {
	public int nString = 1;
	public int nFret = 0;
	public boolean isBent = false;
	public boolean isTremolo = false;

	private static final String STRINGS = "EADGBe";
	private static final char BEND = 'b';
	private static final char TREMOLO = 't';

/**
 * Create the default note, E0
 */
	public Note() {
	}

/**
 * Create a note from its fret and its string (1-6)
 */
	public Note(int fret, int string) {
		nFret = fret;
		nString = string;
	}

/**
 * Create a note from its token
 *
 * @exception IllegalArgumentException if the token is not a note
 */
	public Note(String token) throws IllegalArgumentException {
		int end = token.length();

		if ((end > 0) && (token.charAt(end-1) == TREMOLO)) {
			isTremolo = true;
			end--;
		}
		if ((end > 0) && (token.charAt(end-1) == BEND)) {
			isBent = true;
			end--;
		}
		if (end < 2) throw new IllegalArgumentException("Not a note : " + token);
		nString = STRINGS.indexOf(token.charAt(0)) + 1;
		if (nString == 0) throw new IllegalArgumentException("Bad string in note : " + token);
		for (int i=1; i<end; i++) {
			if ((token.charAt(i) < '0') || (token.charAt(i) > '9')) {
				throw new IllegalArgumentException("Bad fret in note : " + token);
			}
		}
		nFret = Integer.parseInt(token.substring(1,end));
	}

	public void setBend(boolean isBent) {
		this.isBent = isBent;
	}

	public void setFret(int nFret) {
		this.nFret = nFret;
	}

	public void setTremolo(boolean isTremolo) {
		this.isTremolo = isTremolo;
	}

/**
 * The token of this note
 */
	public String value() {
		String s = STRINGS.charAt(nString-1) + Integer.toString(nFret);
		if (isBent) s += BEND;
		if (isTremolo) s += TREMOLO;
		return s;
	}
}
