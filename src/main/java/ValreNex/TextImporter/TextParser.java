package ValreNex.TextImporter;

import gnu.regexp.RE;
import gnu.regexp.REMatch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Hashtable;

/**
 * Simple parser of text tablatures
 */
public final class TextParser extends StreamTokenizer
{

  /**
   * Custom token codes, kept apart from StreamTokenizer's TT_EOF, TT_NUMBER, TT_WORD and TT_EOL
   * values.
   */
  public static final int TT_UNKNOWN       =  999;	//token associated to plain text (useful to free output)
  public static final int TT_MEASURE       =  222;	//token associated ---|-----|
  public static final int TT_CHORD         =  223;	//token associated to "Gadd9"
  public static final int TT_MEASURE_END   =  224;	//token associated to --|
  public static final int TT_RHYTHM        =  225;	//token associated "&1,2,2" i.e a rhythm
  public static final int TT_NOTES         =  226;	//token associated "E  --1--0----1-"
  public static final int TT_WORDS         =  227;	//token associated "1st Verse"
  public static final int TT_LINK_OPEN     =  228;	//"00"
  public static final int TT_LINK_CLOSED   =  229;	//"11"

  //chord names recognized by isChord
  private static String CHORDS="Adim|A7|A72|A7sus4|A9|Aadd9|Am|Am7|A#|A#7|A#9|A#m|Bm|B7|Bm7|C|Cadd9|C+|Cdim|C7|C7+|C9|Cmaj7|Cmaj9|Cm6|Cm7|C#+|C#dim|C#m|D|Dsus2|Dsus4|Ddim|D+|D6|D7|D7sus|Dm|Dm7|D#7|D#m|E|Esus4|E7|Em|Em6|Em7|F|F7|Fm|F#dim|F#sus|F#m6|F#m7|G|Gsus4|Gdim|G+|G7|Gm|Gm7|G#7|E/F#|E/F#m";
  //markers that are not taken as words
  private static String NOWORD="solo|fret|chorus|1st|2nd|3rd|verse|gtr|w/|w\\\\|12-string|\\{|\\}";

  /**
   * Values for the current token; Converter reads this when TT_MEASURE is returned.
   */
  public Hashtable hval=null;
  private boolean inLink=false;

  public TextParser(InputStream istream)
  {
    super(new BufferedReader(new InputStreamReader(istream)));
    eolIsSignificant(false);
    slashSlashComments(false);
    slashStarComments(false);
    quoteChar('\"');
  }

  /**
   * Check if the specified string contains a chord name
   */
  private static boolean isChord(String _word) {
  	RE wd=null;
	try {
		wd=new RE(CHORDS,RE.REG_ICASE);
	} catch(Exception _except) { System.err.println(_except);}
	// The pattern is case-insensitive and unanchored, so any string containing a listed name
	// counts as a chord, e.g. "bad" matches through "D".
	REMatch match=wd.getMatch(_word);
	return match!=null;
  }
  
  private static boolean isEmpty(String _word) {
  	// Whitespace-only input counts as empty; a null argument throws.
  	return _word.trim().length()==0;
  }

  /**
   * returns if the parser has a chance to recognize the
   * specified string as rhythm expression
   */
  private static boolean isRhythm(String _word) {
	// Each alternative needs at least two repeats, so "1 &" matches but a lone "1" does not.
	RE wd=null;
        //beat counts such as "1 & 2 &"
		String REGRHY="([1234&]\\s*){2,}";
        //duration letters such as "q q e e"
		REGRHY+="|([whqest]\\s+){2,}";
        //tab styled beats such as "-1-+-2-+"
		REGRHY+="|(-\\d-\\s*\\+*\\s*){2,}";
		try {
			wd=new RE(REGRHY,RE.REG_ICASE);
		} catch(Exception _except) { System.err.println(_except);}
		REMatch match=wd.getMatch(_word);
		return match!=null;
  }

  private static boolean isTab(String _word) {
	RE wd=null;
		try {
			wd=new RE("---");
		} catch(Exception _except) { System.err.println(_except);}
		// Matches any string containing three dashes in a row.
		REMatch match=wd.getMatch(_word);
		return match!=null;
  }

  /**
   * @return a string indicating the tempo associated with this word.
   * It is "n/m" when recognized, null otherwise.
   */
   private static String isTempo(String _word) {
	RE wd=null;
		try {
			wd=new RE("([345678])[-_ ]*([345678])",RE.REG_ICASE);
		} catch(Exception _except) { System.err.println(_except);}
		REMatch match=wd.getMatch(_word);
		// Accepts the match only when the text before it is as long as the text after it. "-3-4-"
		// (start 1, end 4, length 5) gives "3/4"; "--3-4-" (start 2, 6-5=1 after) gives null.
		if(match!=null && match.getStartIndex()==_word.length()-match.getEndIndex())
			return match.substituteInto("$1/$2");
		return null;
  }

  /**
   * Check if the specified string is a word. 
   */
  private static boolean isWord(String _word) {
  	RE wd=null;
	try {
		wd=new RE(NOWORD,RE.REG_ICASE);
	} catch(Exception _except) { System.err.println(_except);}
	REMatch match=wd.getMatch(_word);
  	// True only for non-blank text with none of the NOWORD markers. The marker search is
  	// unanchored and case-insensitive, so "Verse 2" is not a word.
  	return (match==null && !isEmpty(_word));
  }

   /** Test the parser */
   public static void main(String[] args) {
		// Prints null: the match "3-4" starts at index 2 but leaves only one character after it.
		System.out.println(isTempo("--3-4-"));
		try {
			System.in.read();
		} catch(Exception _except) {}
  }

  /**
   * Reads and discards every remaining token and always returns TT_EOF, so callers never see any
   * other token code.
   */
  public int nextToken() throws IOException
  {
	//skip every token up to the end of the stream
	while(super.nextToken()!=StreamTokenizer.TT_EOF) {
	}

	return StreamTokenizer.TT_EOF;
  }
}
