/*
 * Turns a tab file into tag-level tokens for a loader. It keeps inTag, inMeasure and inLink across
 * calls, so tokens must be read in order from one nextToken loop. Tags JALRINO, M and CHORD return
 * their attributes in hval, and /M closes a measure. Rhythm and note words, quoted words and
 * parenthesised links count only inside a measure. Misplaced pieces throw IllegalArgumentException
 * with the line number.
 */
package Jalrino;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Hashtable;

public final class TabTokenizer extends StreamTokenizer {
	/**
	 * Returned by nextToken in place of StreamTokenizer's own types; TT_UNKNOWN covers any token
	 * with no meaning here.
	 */
	static public final int TT_JALRINO = 220;
	static public final int TT_MEASURE = 222;
	static public final int TT_CHORD = 223;
	static public final int TT_MEASURE_END = 224;
	static public final int TT_RHYTHM = 225;
	static public final int TT_NOTES = 226;
	static public final int TT_WORDS = 227;
	static public final int TT_LINK_OPEN = 228;
	static public final int TT_LINK_CLOSED = 229;
	static public final int TT_UNKNOWN = 999;
	/**
	 * Replaced by each JALRINO, M or CHORD tag and left as it was by every other token.
	 */
	public Hashtable hval = null;
	/**
	 * True between '(' and ')' inside a measure; /M also resets it.
	 */
	public boolean inLink = false;

	private boolean inTag = false;
	private boolean inMeasure = false;
	public TabTokenizer(InputStream is) {
		super(new BufferedReader(new InputStreamReader(is)));
		eolIsSignificant(false);
		// '/' joins words so closing tags such as /M and /JALRINO read as one word.
		wordChars('/', '/');
		wordChars('*', '*');
		wordChars('-', '-');
		wordChars('+', '+');
		wordChars('\'','\'');
		wordChars(',', ',');
		wordChars('?', '?');
		wordChars(';', ';');
		wordChars(':', ':');
		wordChars('!', '!');
		wordChars('%', '%');
		wordChars('$', '$');
		wordChars('@', '@');
		wordChars('&', '&');
		wordChars('_', '_');
		wordChars('§', '§');
		wordChars('[', '[');
		wordChars(']', ']');
		wordChars('{', '{');
		wordChars('}', '}');
		ordinaryChar('<');
		ordinaryChar('>');
		ordinaryChar('=');
		ordinaryChar('(');
		ordinaryChar(')');
		// ordinaryChar first drops '.' from its number role, then wordChars makes it a word
		// character, so words may contain dots.
		ordinaryChar('.');
		wordChars('.', '.');
		slashSlashComments(true);
		slashStarComments(true);
		// Quoted text comes back as type '"' with its content in sval.
		quoteChar('"');
	}
	/**
	 * Reads name or name=value pairs up to '>' and upper-cases the names. A word or quoted value
	 * is kept as text, but an unquoted number is stored as double text, so 2 becomes "2.0". A name
	 * without '=' maps to "OK", and the token after it is pushed back to be read as the next name.
	 * Reaching end of file throws IOException; any other stray token throws
	 * IllegalArgumentException.
	 */
	private Hashtable getHashDescription() throws java.io.IOException {
		Hashtable h = new Hashtable();
		int ttype = 0;
		String param = "";
		while (true) {
			ttype = super.nextToken();
			param = "";
			switch (ttype) {
				case TT_WORD:
				param = this.sval;
				ttype = super.nextToken();
				if (ttype == '=') {
					ttype = super.nextToken();
					if ((ttype == TT_WORD) || (ttype == '"')) {
						h.put(param.toUpperCase(), this.sval);
					}
					else if (ttype == TT_NUMBER) {
						h.put(param.toUpperCase(), String.valueOf(this.nval));
					} else {
						throw new IllegalArgumentException("Bad parameter declaration (after '=')");
					}
				} else {
					h.put(param.toUpperCase(), "OK");
					this.pushBack();
				}
				break;
				case '>':
				inTag = false;
				return h;
				case TT_EOF:
				throw new java.io.IOException("End of file reached before all parameters have been parsed");
				default:
				throw new IllegalArgumentException("Bad parameter declaration : " + this.sval);
			}
		}
	}
	/**
	 * Joins the current word and every token up to '>' with a space after each. Numbers are
	 * written as double text and ordinary characters as themselves, so W 5 ( gives "W 5.0 ( ".
	 */
	private String getStringDescription() throws java.io.IOException {
		String stringValue = this.sval + " ";
		int ttype = 0;
		while ((ttype = super.nextToken()) != '>') {
			if (ttype == TT_EOF) throw new java.io.IOException("End of file reached before the end of the notes");
			stringValue += (this.sval != null ? this.sval
				: ttype == TT_NUMBER ? String.valueOf(this.nval) : String.valueOf((char) ttype)) + " ";
		}
		inTag = false;
		return stringValue;
	}
	/**
	 * Loops past '<', '>', /JALRINO and skipped unknown tags, so callers see only meaningful
	 * tokens. Tag names are checked first, then rhythm, then note, so a word that is both a rhythm
	 * and a note comes back as TT_RHYTHM.
	 */
	public int nextToken() throws java.io.IOException {
		int type = 0;
		while (true) {
			switch ((type = super.nextToken()))
			{
				case TT_WORD:
				if (this.sval.equalsIgnoreCase("CHORD") && (this.inTag == true)) {
					this.hval = this.getHashDescription();
					return TT_CHORD;
				} else if (this.sval.equalsIgnoreCase("M") && (this.inTag == true)) {
					this.inMeasure = true;
					this.hval = this.getHashDescription();
					return TT_MEASURE;
				} else if (this.sval.equalsIgnoreCase("/M") && (this.inTag == true)) {
					this.inMeasure = false;
					this.inLink = false;
					return TT_MEASURE_END;
				} else if (this.sval.equalsIgnoreCase("JALRINO") && (this.inTag == true)) {
					this.hval = this.getHashDescription();
					return TT_JALRINO;
				} else if (this.sval.equalsIgnoreCase("/JALRINO") && (this.inTag == true)) {
					// Ignored. The '>' after it is consumed on the next pass of the loop.
					continue;
				} else if (JalrinoRhythm.isRhythm(this.sval) && (this.inMeasure == true)) {
					return TT_RHYTHM;
				} else if (JalrinoNote.isNote(this.sval) && (this.inMeasure == true)) {
					// Inside a tag, the whole tag text up to '>' becomes sval; outside a tag, sval
					// is the single word.
					if (this.inTag == true) {
						this.sval = this.getStringDescription();
					}
					return TT_NOTES;
				}
				else if (this.inTag == true) {
					// unknown tag: skip everything up to its closing tag
					String openedTag = this.sval;
					// Tokens are read up to the word "/name" followed by '>'. None of the tag's
					// content reaches the caller, and reaching end of file first returns TT_EOF.
					int endOfLine = 0;
					do {
						endOfLine = super.nextToken();
						if ((endOfLine == TT_WORD) && (this.sval.equalsIgnoreCase("/" + openedTag)))
						{
							endOfLine = super.nextToken();
							if (endOfLine == '>') {
								break;
							}
						}
					} while ((endOfLine != TT_EOF));
					if (endOfLine == TT_EOF) {
						return TT_EOF;
					}
					// The closing '>' was already consumed here, so the tag state is cleared by
					// hand.
					this.inTag = false;
					continue;
				} else {
					// A word outside a tag that is not a rhythm or note inside a measure; its text
					// stays in sval.
					return TT_UNKNOWN;
				}
				case '"':
				if ((this.inMeasure == true) && (this.inTag == false)) {
					return TT_WORDS;
				}
				throw new IllegalArgumentException("Words out of a measure : " + this.sval + " (line " + this.lineno() + ")");
				case '(':
				if (this.inMeasure == true) {
					this.inLink = true;
					return TT_LINK_OPEN;
				}
				throw new IllegalArgumentException("Link outside of a measure (line " + this.lineno() + ")");
				case ')':
				if ((this.inLink == true) && (this.inMeasure == true)) {
					this.inLink = false;
					return TT_LINK_CLOSED;
				}
				throw new IllegalArgumentException("Link closed but not opened (line " + this.lineno() + ")");
				case '<':
				if (this.inTag == true) {
					throw new IllegalArgumentException("Nested tag (line " + this.lineno() + ")");
				}
				// The word that follows decides which tag this is.
				this.inTag = true;
				continue;
				case '>':
				if (this.inTag == false) {
					throw new IllegalArgumentException("Tag closed but not opened (line " + this.lineno() + ")");
				}
				this.inTag = false;
				continue;
				case TT_EOF:
				return TT_EOF;
				// A bare number outside a tag is not meaningful here; its value is still in nval.
				case TT_NUMBER:
				return TT_UNKNOWN;
				default:
				return TT_UNKNOWN;
			}
		}
	}
}
