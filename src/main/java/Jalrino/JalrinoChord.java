/*
 * Models one guitar chord diagram as an AWT component. The name carries a "@" (nut) or "C" (capo)
 * mark, a fret position and the displayed name, and the value gives six comma-separated string
 * entries. setParameters leads to defineChord, which parses an explicit value, reuses a value
 * stored under the same name in the shared static Chords table, or transposes a root-position
 * shape from that table. setChordAttributes turns the chosen value into diagram rows, paint draws
 * them on a 7-pixel grid, and play sends the derived pitches through the container's music device.
 */
package Jalrino;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Hashtable;

public class JalrinoChord extends Component implements JalrinoObject {
             
/**
 * Fret position read from the digits after the first character of name; 0 means the diagram starts
 * at the nut.
 */
public int position=0;
public String name,value,realname;
/**
 * Indexed 1 to 6, with slot 0 unused: 0 is an open string, 1 to 4 a diagram row, 20 a muted "x"
 * and 21 a "." entry that paint leaves blank.
 */
public int [] notes;
public boolean isCapoed=false;
public static SortedHashtable Chords = new SortedHashtable();

private final static int PLAYCHORDLENGTH = 2;

private boolean playing = false;

static
	{
 Chords.put("@0A","x,0,2,2,2,0");
 Chords.put("@0Adim","x,x,1,2,1,2");
 Chords.put("@0A7","x,0,2,0,2,0");
 Chords.put("@0A72","x,0,2,2,2,3");
 Chords.put("@0A7sus4","x,0,2,0,3,3");
 Chords.put("@0A9","x,4,2,0,0,0");
 Chords.put("@0Aadd9","x,0,3,2,1,3");
 Chords.put("@0Am","x,0,2,2,1,0");
 Chords.put("@0Am7","x,0,2,0,1,0");
 Chords.put("@0A#","x,x,0,3,3,1");
 Chords.put("@0A#7","x,x,3,3,3,4");
 Chords.put("@0A#9","x,1,0,1,1,1");
 Chords.put("@0A#m","x,x,3,3,2,1");
 Chords.put("@0Bm","x,x,0,4,3,2");
 Chords.put("@0B7","x,2,1,2,0,2");
 Chords.put("@0Bm7","x,2,x,2,3,2");
 Chords.put("@0C","x,3,2,0,1,0");
 Chords.put("@0Cadd9","x,3,2,0,3,3");
 Chords.put("@0C+","x,x,2,1,1,0");
 Chords.put("@0Cdim","x,x,1,2,1,2");
 Chords.put("@0C7","x,3,2,3,1,0");
 Chords.put("@0C7+","x,x,2,3,1,4");
 Chords.put("@0C9","x,3,2,3,3,3");
 Chords.put("@0Cmaj7","x,3,2,0,0,0");
 Chords.put("@0Cmaj9","x,3,2,4,3,0");
 Chords.put("@0Cm6","x,x,1,2,1,3");
 Chords.put("@0Cm7","x,x,1,3,1,3");
 Chords.put("@0C#+","x,x,3,2,2,1");
 Chords.put("@0C#dim","x,x,2,3,2,3");
 Chords.put("@0C#m","x,x,2,1,2,0");
 Chords.put("@0D","x,x,0,2,3,2");
 Chords.put("@0Dsus2","x,x,0,2,3,0");
 Chords.put("@0Dsus4","x,x,0,2,3,3");
 Chords.put("@0Ddim","x,x,0,1,0,1");
 Chords.put("@0D+","x,x,0,3,3,2");
 Chords.put("@0D6","x,x,0,2,0,2");
 Chords.put("@0D7","x,x,0,2,1,2");
 Chords.put("@0D7sus","x,x,0,2,1,3");
 Chords.put("@0Dm","x,x,0,2,3,1");
 Chords.put("@0Dm7","x,x,0,2,1,1");
 Chords.put("@0D#7","x,x,1,3,2,3");
 Chords.put("@0D#m","x,x,4,3,4,2");
 Chords.put("@0E","0,2,2,1,0,0");
 Chords.put("@0Esus4","0,2,2,2,0,0");
 Chords.put("@0E7","0,2,0,1,0,0");
 Chords.put("@0Em","0,2,2,0,0,0");
 Chords.put("@0Em6","0,2,2,0,2,0");
 Chords.put("@0Em7","0,2,0,0,0,0");
 Chords.put("@0F","x,x,3,2,1,1");
 Chords.put("@0F7","x,x,1,2,1,1");
 Chords.put("@0Fm","x,x,3,1,1,1");
 Chords.put("@0F#dim","x,x,1,2,1,2");
 Chords.put("@0F#sus","x,x,4,4,2,2");
 Chords.put("@0F#m6","x,x,1,2,2,2");
 Chords.put("@0F#m7","x,x,2,2,2,2");
 Chords.put("@0G","3,2,0,0,0,3");
 Chords.put("@0Gsus4","0,0,0,0,1,3");
 Chords.put("@0Gdim","x,x,2,3,2,3");
 Chords.put("@0G+","x,x,1,0,0,3");
 Chords.put("@0G7","3,2,0,0,0,1");
 Chords.put("@0Gm","3,x,0,3,3,3");
 Chords.put("@0Gm7","x,x,3,3,3,3");
 Chords.put("@0G#7","x,x,1,1,1,2");
	}

/**
 * Defines the chord from its name and value. Without a value, the chord
 * is looked up in the chord list, or else translated from the chord
 * at the first position.
 */
private void defineChord(String a_name, String a_value) 
	{
	String chordValue;
	// parseTranslation also sets realname; setChordAttributes reads position and findChordNumber
	// reads realname, so this must come first.
	name=a_name; value=a_value; position=parseTranslation(name);
	
	if(!"".equals(value)) // a definition exists for the chord
		{   
        // Parsed before being stored, so a malformed or out-of-range value throws and never enters
        // the shared table.
        setChordAttributes(name,value,false);
		Chords.put(name,value); // add to the chord list
		}
	else if((chordValue=(String)Chords.get(name))!=null) // chord already used
		setChordAttributes(name,chordValue,false);
	else // chords has to be translated
		{
		// Finds the chord number
		int chordNb,newChordNb;
		// findChordNumber sets alterations as a side effect, and the lookup name built below needs
		// it.
		if((chordNb=findChordNumber())>0)
			{
			// Find new chord
			if((newChordNb=chordNb-position)<1) newChordNb+=12;
			// Example: "@2B" has root B (3) at position 2, giving index 1 and "@0A"; "@2A" gives
			// 1-2 = -1, wrapped to 11, so "@0G".
			String tmpName = "@0"+Tr_tab[newChordNb]+alterations;

			if((chordValue=(String)Chords.get(tmpName))!=null) 
				{
				// With isChanged true and no capo, every numeric entry, open ones included, moves
				// down one row and no position offset is subtracted.
				setChordAttributes(name,chordValue,true);
				}
			else throw new IllegalArgumentException("Chord "+name+
						" is unknown and has no value (can be translated)");
			}
		else throw new IllegalArgumentException("Chord "+name+
							" is unknown and has no value (can't be translated)");
		}
	}
	
/**
 * Splits realname into root and suffix, keeping the suffix in alterations, and returns the root's
 * index in Tr_tab, or 0 if it is not listed. A '#' anywhere makes the root two characters: "C#m7"
 * gives "C#" (5) and "m7", while "Bb" gives "B" (3) and "b".
 */
private int findChordNumber()
	{
	int i=0;
	String tmpName;
	if (realname.lastIndexOf('#')>-1)
		{
		tmpName=realname.substring(0,2); alterations=realname.substring(2);
		}
	else
		{
		tmpName=realname.substring(0,1); alterations=realname.substring(1);
		}
		
	while((++i<13)&&(!Tr_tab[i].equals(tmpName)));

	// i reaches 13 only when no entry matched.
	if(i==13) return 0;
	else return i;
	}

/**
 * Slot 0 stays null; indices 1 to 12 climb by semitone from A, so subtracting a fret count moves
 * the root down that many semitones.
 */
static private String [] Tr_tab = new String[13];
static { 
     Tr_tab[1]="A";Tr_tab[2]="A#";Tr_tab[3]="B";Tr_tab[4]="C";Tr_tab[5]="C#"; 
     Tr_tab[6]="D";Tr_tab[7]="D#";Tr_tab[8]="E";Tr_tab[9]="F";Tr_tab[10]="F#"; 
     Tr_tab[11]="G";Tr_tab[12]="G#";
	}

/**
 * Meaningful only after findChordNumber has run.
 */
private String alterations;

public JalrinoObjectLink getLinkEnd() {return null;}

public JalrinoObjectLink getLinkStart() {return JalrinoObjectLink.getLinkStart(this);}

public Enumeration getLinkedObjects() {return JalrinoObjectLink.getLinkedObjects(this);}

public Dimension getMaximumSize() {return getPreferredSize();}

public Dimension getMinimumSize() {return getPreferredSize();}

public Dimension getPreferredSize()
	{return new Dimension(100,70);}

public JalrinoChord() {this("@0A","");}

public JalrinoChord (String chordName, String chordValue)
	throws IllegalArgumentException
	{setParameters(chordName,chordValue);}

public JalrinoChord(Hashtable params)
	throws IllegalArgumentException
	{setParameters(params);}

public String getTag() 
	{
	// VALUE is written only for an explicit value, so a looked-up or transposed chord is saved by
	// name and resolved again on load.
	String res="<CHORD NAME=\""+name+"\"";
	if(!"".equals(value)) res+=" VALUE=\""+value+"\"";
	return res+">";
	}

public boolean isLinked() {return getLinkStart()!=null;}

public void paint(Graphics g)
	{
	// p2 gaps of 7 pixels across and p4 rows down make a 35 by 28 grid whose top-left corner is
	// (w1,h1).
	int p1=0,p2=5,p3=0,p4=4;
	int h1=30,h2=h1+7;
	int	w1=10; 
	Dimension size = getSize();
	g.setFont(ChordsFont);

	if(playing)
		g.setColor(Color.red);
	else
		g.setColor(Color.lightGray);
	g.fillRect(w1+1,h1+1,p2*7-1,p4*7-1);
	g.setColor(Color.black);

	// rectangle principal
	g.drawRect(w1,h1,p2*7,p4*7);
	
	// lignes horizontales
	for(int i=(p3+1);i<=(p3+3);i++)
		{g.drawLine(w1,h1+i*7,w1+p2*7,h1+i*7);}
	
	// lignes verticales
	for(int j=(p1+1);j<=(p1+4);j++)
		{g.drawLine(w1+j*7,h1,w1+j*7,h2+3*7);}
	
	// points
	if(notes!=null)
		{
		// String i sits at x = w1+(i-1)*7. A row-n dot fills the cell between fret lines n-1 and
		// n, and open and muted marks go above the nut.
		for(int i=1;i<=6;i++)
			{
			if((notes[i]>0)&&(notes[i]<20))
				g.fillOval(w1+(i-1)*7-7/2,h1+(notes[i]-1)*7,7,7);
			else if(notes[i]==0)
				g.drawString("o",w1+(i-1)*7-7/2,h1-7*3/4);
			else if(notes[i]==20)
				g.drawString("x",w1+(i-1)*7-7/2,h1-7*3/4);
			}
		}
	
	// suffixe ordinal de la position
	String barre=null;
	// Ordinal suffix for the fret label: 1st, 2nd, 3rd, otherwise th.
	switch(position)
		{
		case 1: barre="st";break;
		case 2: barre="nd";break;
		case 3: barre="rd";break;
		default:barre="th";break;
		}
	
	//affichage du sillet	
	if((position==0)||isCapoed)
		{
		g.fillRect(w1,h1-7/2,p2*7,7/3);
		}
	if(isCapoed)
		g.drawString("capo",w1+6*7,h1-7/2);
	if((position>0)&&(!isCapoed))
		{
		// At a higher position without a capo, a grey strip with string ticks is drawn in place of
		// the nut bar.
		g.setColor(Color.lightGray);
		g.fillRect(w1+1,h1-7/2,p2*7-1,7/2);
		g.setColor(Color.black);
		for(int i=p1;i<=p1+p2;i++)g.drawLine(w1+i*7,h1,w1+i*7,h1-7/2);
		}
	// affichage case barré
	if(position>0)
		g.drawString(position+barre+" fret",w1+6*7,h1+7);

	// affichage nom
	if(realname!=null)
		{
		g.setFont(TextFont);
		int stringWidth=g.getFontMetrics(TextFont).stringWidth(realname);
		// Centers the name over the grid using its measured width.
		g.drawString(realname,w1+p2*7/2-stringWidth/2,h1-2*7);
		}
		
	return;
	}

/**
 * Returns the fret position given after the first character of the
 * chord name, and sets realname to the rest of the name.
 */
private int parseTranslation(String name) throws IllegalArgumentException
	{
	try
		{
		// Two digits are tried first, so "@12Am" gives 12 and "Am". For "@3Am", "3A" fails and the
		// fallback reads "3" and "Am"; a name under three characters ends in the too-short error.
		int value = Integer.parseInt(name.substring(1,3));
		realname = name.substring(3);
		return(value);
		}
	catch(java.lang.StringIndexOutOfBoundsException e)
		{
		throw new IllegalArgumentException("Malformed chord name, too short : "+name);
		}
	catch(NumberFormatException e)
		{
		try
			{
			int value = Integer.parseInt(name.substring(1,2));
			realname = name.substring(2);
			return(value);
			}
		catch(NumberFormatException e2)
			{
			throw new IllegalArgumentException("Malformed chord name, bad fret number: "+name);
			}
		catch(StringIndexOutOfBoundsException e2)
			{
			throw new IllegalArgumentException("Malformed chord name, too short : "+name);
			}
		}
	}

/**
 * Synchronized on the chord, so overlapping calls on it run one after another. The device is
 * closed even when opening failed.
 */
public synchronized void play(JalrinoContainer tab)
	{
	if(tab.openMusicDevice())
		{
		tab.play(JalrinoMIDI.getNotesFromChord(this),tab.getChordChannel(),JalrinoMIDI.DEFAULT_VELOCITY);
		JalrinoMIDI.tempo(PLAYCHORDLENGTH * 1000);		
		tab.stopPlay(JalrinoMIDI.getNotesFromChord(this),tab.getChordChannel());
		}
	tab.closeMusicDevice();
	}

/**
 * Rebuilds notes and isCapoed from scratch and reads exactly six fields. A missing field raises
 * the too-short error, and extra fields are ignored.
 */
private void setChordAttributes(String name, String value, boolean isChanged) 
	throws IllegalArgumentException
	{
	isCapoed=false;
	notes = new int[7];
	
	// check if chord is capoed (name begins with 'C')
	String tmpName = name.substring(0,1);
	if(tmpName.equalsIgnoreCase("C")) isCapoed=true;
	else if(!tmpName.equalsIgnoreCase("@"))
		throw new IllegalArgumentException("Malformed chord : "+name+" (should start with C or @)");
		
	int i,tmp=0,begin=0;
	try {
		for(i=0;i<6;i++)
			{
			while((value.charAt(tmp)!=',')&&(tmp<value.length()-1)) tmp++;
			// The last field has no trailing comma, so it runs to the end of the string.
			if(tmp==(value.length()-1))
				tmpName=value.substring(begin);
			else
				tmpName=value.substring(begin,tmp);
			begin=++tmp;
			if(tmpName.equalsIgnoreCase("X"))
				{notes[i+1]=20;}
			else if(tmpName.equals("."))
				{notes[i+1]=21;}
			else    
				{
				notes[i+1]=Integer.parseInt(tmpName);
				// File value without capo at position 5: 5 becomes 6, minus 5 gives row 1, 7 gives
				// row 3, and 0 stays open.
				if((position>0)&&(!isCapoed))
					{	
 					if(isChanged) {notes[i+1]++;} // chord has been transposed
					else if((!isChanged)&&(notes[i+1]>0)) {notes[i+1]++;}// chord was defined in the file
					}
				// With a capo only this subtraction applies: "C2A" with "x,2,4,4,4,2" gives rows
				// 0,2,2,2,0.
				if((notes[i+1]>0)&&(!isChanged)) notes[i+1]-=position;
				// Muted and dot entries skip this check; numeric rows must be open or within the
				// four drawn frets.
				if((notes[i+1]<0)||(notes[i+1]>4))
					throw new IllegalArgumentException("Chord description out of bounds : "+name+" ; "+value);
				}
			}
		}
	catch(java.lang.NumberFormatException e)
		{throw new IllegalArgumentException("Malformed chord : "+name+", value = "+value);}
	catch(java.lang.StringIndexOutOfBoundsException e)
		{throw new IllegalArgumentException("Malformed chord : "+name+", value = "+value+" (description too short)");}
	}

/**
 * Builds the "@" or "C" name and a six-field value, then defineChord parses position and realname
 * back out of the name and replaces notes with a fresh array.
 */
public void setParameters(String name, int position, boolean isCapoed, int[] notes)
	throws IllegalArgumentException
	{
	this.realname = name;
	this.position = position;
	this.isCapoed = isCapoed;
	this.notes = notes;
	
	// Create chord name
	this.name = this.position+this.realname;
	if(this.isCapoed)
		this.name = "C"+this.name;
	else
		this.name = "@"+this.name;

    // Create chord value
	this.value="";
	if(this.notes!=null)
		{
		// Entries become "x", "." or the number, each followed by a comma; the trailing comma is
		// cut off next.
		for(int i=1;i<=6;i++)
			switch(this.notes[i])
				{
				case 20:// X
					this.value+="x,";
					break;
				case 21:// .
					this.value+=".,";
					break;
				default:
					this.value+=this.notes[i]+",";
				}
		this.value=this.value.substring(0,this.value.length()-1);
		defineChord(this.name,this.value);
		}
	else
		{
		defineChord(this.name,"");
		}

	}

public void setParameters(String chordName, String chordValue) throws IllegalArgumentException
	{
	if(chordName==null)
		throw new IllegalArgumentException("Chord has no name");
	
	// Set name and value
	defineChord(chordName, chordValue);
	return;
	}

public void setParameters(Hashtable params) throws IllegalArgumentException
	{
	String chordName,chordValue;
	
	chordName = (String)params.get("NAME");
	chordValue = (String)params.get("VALUE");
	// An absent VALUE means the chord is resolved by name.
	if(chordValue==null) chordValue="";
	setParameters(chordName, chordValue);	
	}

public void setPlaying(boolean value) 
	{
	playing = value;
	// Repaints so the background follows the flag.
	this.repaint();
	}
}
