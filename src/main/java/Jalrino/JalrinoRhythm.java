/*
 * Holds a rhythm pattern as a string of beats ('O' for a played stroke, 'X' for a muted one, '.'
 * for a rest) and draws it as heads with stems and bars. The number of bars follows the parent
 * measure's rhythm setting. Painting also records each beat's x offset in posX, which JalrinoPlay
 * reads to place the cursor, and setPlaying shows one beat in red while it sounds. setParameters
 * limits added beats by the measure's available tempo, and play sounds the pattern alone on the
 * chord channel.
 */
package Jalrino;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Hashtable;

public
class JalrinoRhythm
  extends Component
  implements JalrinoObject
{
  public  String value = "";
  /**
   * X offset of each beat from the component's left edge, written by paint; room for 32 beats.
   */
  protected int[]  posX = new int[32];
  /**
   * Side the first beat's bars are drawn on; later beats alternate.
   */
  protected boolean isRight = true;
  private JalrinoMeasure measure = null;
  private boolean playing = false;
  private int playIndex;

  private static final int MIDI_KEY = 32;
  private static final String DEFAULT_RHYTHM = "O";

  public
  JalrinoRhythm()
  {
    this(DEFAULT_RHYTHM);
  }

  public
  JalrinoRhythm(String value)
    throws IllegalArgumentException
  {
    setParameters(value);
  }

  /**
   * Trace une nouvelle ligne de rythme
   */
  private static boolean
  drawRhythm(Graphics g, boolean right, int ith, int rhythm)
  {
    int y  = 10;
    // Beat i's stem is at 10 + 20 i, moved 10 further right on a left-side beat, so beat 1 after a
    // right-side beat 0 has its stem at 40. Rhythm 1 draws a small square, 2 one bar, 4 a second
    // bar and 8 a third, each reaching right or left of the stem by side.
    int x  = 5 + ith * 10 * 2 + 5 + (right ? 0 : 10);
    int ss = 5;

    if (right)
    {
      if (rhythm == 1)
                   g.fillRect(x                     ,y + 2 * 10 + 1, ss, ss);
      if (rhythm >= 2)
                   g.fillRect(x                     ,y + 2 * 10 + 1, 10 + ss, ss);
      if (rhythm >= 4)
                   g.fillRect(x                     ,y + 3 * ss - 1, 10 + ss, ss);
      if (rhythm == 8)
                   g.fillRect(x, y + 10 - 3, 10 + ss, ss);

      right = false;
    }
    else
    {
      if (rhythm == 1)
                   g.fillRect(x - ss                     ,y + 2 * 10 + 1, ss, ss);
      if (rhythm >= 2)
                   g.fillRect(x - 10 - ss                     ,y + 2 * 10 + 1, 10 + ss, ss);
      if (rhythm >= 4)
                   g.fillRect(x - 10 - ss                     ,y + 3 * ss - 1, 10 + ss, ss);
      if (rhythm == 8)
                   g.fillRect(x - 10 - ss, y + 10 - 3, 10 + ss, ss);
      right = true;
    }

    // La tige
    g.drawLine      (x, y, x, y + 5 * ss);
    // Returns the opposite side, so paint alternates sides between consecutive beats.
    return right;
  }

  public JalrinoObjectLink
  getLinkEnd()
  {
    return JalrinoObjectLink.getLinkEnd(this);
  }

  public JalrinoObjectLink
  getLinkStart()
  {
    // Pas de link possible sur ce objet
    return null;
  }

  public Enumeration
  getLinkedObjects()
  {
    return JalrinoObjectLink.getLinkedObjects(this);
  }

  public Dimension
  getMaximumSize()
  {
    return getPreferredSize();
  }

  public Dimension
  getMinimumSize()
  {
    return getPreferredSize();
  }

  /**
   * Retourne la mesure parente, ou la mesure memorisee si le
   * conteneur n'est pas une mesure.
   */
  public JalrinoMeasure
  getParentMeasure()
  {
    try
    {
      // With no parent the cast of null succeeds and null is returned; the stored measure is used
      // only when the parent is some other container.
      return (JalrinoMeasure)getParent();
    }
    catch(ClassCastException e)
    {
      return measure;
    }
  }

  /**
   * Twenty pixels per beat plus 10, so "O.XO" gives 90 by 40.
   */
  public Dimension
  getPreferredSize()
  {
    // X ou O de taille 10
    return new Dimension(value.length() * 2 * 10 + 10, 40);
  }

  public int
  getRhythm()
  {
    // Needs a parent measure: with none, getParentMeasure returns null and this throws
    // NullPointerException.
    return getParentMeasure().rhythm;
  }

  public String
  getTag()
  {
    return value;
  }

  public boolean
  isLinked()
  {
    return (getLinkEnd() != null);
  }

  public static boolean
  isRhythm(String rhyt)
  {
    // Case-insensitive, and an empty string counts as a rhythm. "o.x" passes, while "OA" stops at
    // 'A' and fails.
    rhyt = rhyt.toUpperCase();
    boolean isRhythm = true;

    for(int i = 0; i < rhyt.length(); i++)
    {
      switch(rhyt.charAt(i))
      {
         case 'O':
         case '.':
         case 'X':
         break;
         default:
           isRhythm = false;
         break;
      }
      if (!isRhythm) break;
    }
    return isRhythm;
  }

  public void
  paint(Graphics g)
  {
    boolean right   = isRight;
    int     rhythme = getRhythm();
    int     ss      =  5;
    // Heads start at 8 + 20 i, plus 10 on a left-side beat, which puts each head just left of the
    // stem drawRhythm draws.
    int     y       =  3 * ss / 2 + 1;

    g.setFont(JalrinoObject.ChordsFont);

    for (int i = 0; i < value.length(); i++)
    {
      if (playing && i == playIndex) g.setColor(Color.red);
      else g.setColor(Color.black);

      switch (value.charAt(i))
      {
        case 'O':
          // posX is read by JalrinoPlay to place the cursor for each beat.
          posX[i] = y + i * 10 * 2 + (right ? 0 : 10);
          g.fillOval  (posX[i], ss, ss, ss);
          right = drawRhythm (g, right, i, rhythme);
        break;
        case 'X':
          posX[i] = y + i * 10 * 2 + (right ? 0 : 10);
          g.drawString("x", posX[i], 10);
          right = drawRhythm (g, right, i,  rhythme);
        break;
        case '.':
          posX[i] = y + i * 10 * 2 + (right ? 0 : 10);
          right = drawRhythm (g, right, i, rhythme);
        break;
        default :
          // Only 'O', 'X' and '.' can be drawn; setParameters upper-cases the value but does not
          // check its characters.
          throw new IllegalArgumentException("Bad rhythm : " + value);
      }
    }
  }

  /**
   * Play the rhythm
   */
  public synchronized void
  play(JalrinoContainer caller)
  {
    if (caller.openMusicDevice())
    {
      for(int i = 0; i < value.length(); i++)
      {
        int[] chord = new int[6];
        switch(value.charAt(i))
        {
          case 'O' :
            // Each beat sends a six-entry array with only its first entry set: 52 for 'O', 64 for
            // 'X', and all zeros for a rest.
            chord[0] = MIDI_KEY + 20;
          break;
          case 'X' :
            chord[0] = MIDI_KEY + 32; //mute string
          break;
          case '.' :
          break;
        }
        caller.play(chord, caller.getChordChannel(), JalrinoMIDI.ACC_VELOCITY);
        // Same beat length as JalrinoPlay: 60000 / BPM / rhythm.
        JalrinoMIDI.tempo(60000 / caller.getBPM() / getParentMeasure().rhythm);
        caller.stopPlay(chord, caller.getChordChannel());
      }
      caller.closeMusicDevice();
    }
  }

  public void
  setParameters(String rhyt)
    throws IllegalArgumentException
  {
    JalrinoMeasure mesure = getParentMeasure();
    if (rhyt.length() == 0) throw new IllegalArgumentException("Rhythm must have a value");
    // Only the added beats are checked, so going from "O." to "O.XO" needs 2 available. Without a
    // parent measure any non-empty value is accepted.
    if (mesure == null || mesure.getAvailableTempo() >= rhyt.length() - value.length())
      value = rhyt.toUpperCase();
    else throw new IllegalArgumentException("Too many beats in mesure (maximum " + 4 * getRhythm() +
                                            " for the current settings of the measure)");
  }

  public void
  setParameters(Hashtable attr)
    throws IllegalArgumentException
  {
    String value = (String)attr.get("VALUE");
    // A missing VALUE becomes empty, which setParameters rejects.
    if (value == null) value = "";
    setParameters(value);
  }

  public void
  setParentMeasure(JalrinoMeasure mes)
  {
    measure = mes;
  }

  public void
  setPlaying(boolean flag, int index)
  {
    playing = flag;
    // repaint makes paint redraw the beat at index in red, or every beat in black when flag is
    // false.
    playIndex = index;
    repaint();
  }
}
