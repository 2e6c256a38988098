/*
 * Plays the measures of a JalrinoContainer on its own thread, from a chosen first measure or from
 * the first one, to the end. getOrderedEvents first flattens the measures into a Vector in which
 * each measure is followed by triples: chord notes, bass or solo notes, and a TickerEvent. run
 * then walks that Vector, sending each event to Reader.bus to move the cursor and playing the
 * notes for one beat. continuousPlay repeats the whole pass, and stopPlaying reads evt, the event
 * being played, to clear its highlight.
 */
package Jalrino;

import java.util.Enumeration;
import java.util.Vector;

public final
class JalrinoPlay
  extends Thread
{
  private JalrinoContainer parent;
  private JalrinoMeasure   beginMeasure = null;
  /**
   * Event of the beat being played, set by run and read by stopPlaying; null until the first beat.
   */
  private TickerEvent             evt = null;
  /**
   * Read at the end of each pass of run, so clearing it ends playback after the current pass.
   */
  public  boolean         continuousPlay = false;

  public
  JalrinoPlay(JalrinoContainer parent)
  {
    this.parent  = parent;
  }

  public
  JalrinoPlay(JalrinoContainer parent, JalrinoMeasure beginMeasure)
  {
    this.parent  = parent;
    this.beginMeasure = beginMeasure;
  }

  /**
   * Retourne un Vector d'evenements ordonnes.
   * Structure [mesure, notesChord, notesNote, event, notesChord,
   *           notesNote, event, ..., mesure, ...]
   */
  private Vector
  getOrderedEvents()
  {
    Vector    orderedEvents = new Vector();
    boolean   start         = false;
    int       posY;

    Enumeration measureList = parent.getMeasures();
    while(measureList.hasMoreElements())
    {
      JalrinoMeasure mesure = (JalrinoMeasure)measureList.nextElement();

      // Once the starting measure is met, every later measure is kept too; beginMeasure is matched
      // with equals.
      if (beginMeasure == null || beginMeasure.equals(mesure)) start = true;
      if (start )
      {
        orderedEvents.addElement(mesure);
        // Position verticale de la mesure
        posY = mesure.getBounds().y + mesure.STARTY;

        // Each item holds the chord at index 0, the note at 1 and the rhythm at 3, with absent
        // parts null. An absent chord or note becomes an all-zero array of six.
        Enumeration objectList = mesure.getOrderedObjects();
        while(objectList.hasMoreElements())
        {
          int[]       chord            = null;
          int[]       note             = null;
          int         eventX           = 0;
          JalrinoChord jalrinoChord   = null;
          JalrinoNote jalrinoNote    = null;
          JalrinoRhythm jalrinoRhythm = null;
          JalrinoObject[] item         =
            (JalrinoObject[])objectList.nextElement();

          if (item[0] != null)
          {
            jalrinoChord = (JalrinoChord)item[0];
            chord = JalrinoMIDI.getNotesFromChord(jalrinoChord);
            eventX = jalrinoChord.getBounds().x + 10;
          }
          else chord = new int[6];

          if (item[1] != null)
          {
            jalrinoNote   = (JalrinoNote)item[1];
            note  = JalrinoMIDI.getNotesFromNote(jalrinoNote);
            // When both a chord and a note are present, the note's position wins.
            eventX   = jalrinoNote.getBounds().x + 10;
          }
          else note = new int[6];

          if (item[3] != null)
          {
            jalrinoRhythm = (JalrinoRhythm) item[3];
            int rhythmX = jalrinoRhythm.getBounds().x;
            // Adds one triple per rhythm character: 'O' plays the item's chord and note, and any
            // other character adds silent arrays. The cursor goes to the rhythm's x plus that
            // beat's posX offset. Example: "O.X" gives one sounding beat followed by two silent
            // ones.
            for(int i = 0; i < jalrinoRhythm.value.length(); i++)
            {
              switch(jalrinoRhythm.value.charAt(i))
              {
                case 'O' :
                  orderedEvents.addElement(chord);
                  orderedEvents.addElement(note);
                  orderedEvents.addElement(
                    new TickerEvent(rhythmX + jalrinoRhythm.posX[i], posY,
                                         jalrinoChord, jalrinoNote,
                                         jalrinoRhythm, i));
                break;
                case 'X':
                  // On ne joue pas l'accord
                  orderedEvents.addElement(new int[6]);
                  orderedEvents.addElement(new int[6]);
                  orderedEvents.addElement(
                    new TickerEvent(rhythmX + jalrinoRhythm.posX[i],   posY,
                                         jalrinoChord, jalrinoNote,
                                         jalrinoRhythm, i));
                break;
                case '.':
                default:
                  orderedEvents.addElement(new int[6]);
                  orderedEvents.addElement(new int[6]);
                  orderedEvents.addElement(
                    new TickerEvent(rhythmX + jalrinoRhythm.posX[i],   posY,
                                         jalrinoChord, jalrinoNote,
                                         jalrinoRhythm, i));
                break;
              }
            }
          }
          else
          {
            orderedEvents.addElement(chord);
            orderedEvents.addElement(note);
            // Without a rhythm the item is a single beat at the chord or note position.
            orderedEvents.addElement(new TickerEvent(eventX, posY,
                                                          jalrinoChord, jalrinoNote));
          }
        }
      }
    }
    return orderedEvents;
  }

  public void
  run()
  {
    Vector     orderedEvents;
    int[]      chord;
    int[]      note;
    int        defaultTempo;
    boolean    bass = false;
    boolean    soloOnly = false;
    int        rhythmBase;
    JalrinoMeasure mesure;

    orderedEvents = getOrderedEvents();

    // If the device does not open, nothing is played, but END_OF_MUSIC is still sent and
    // closeMusicDevice still called.
    if (parent.openMusicDevice())
    {
      do
      {
        defaultTempo = 0;
        int signature = 1;
        rhythmBase = 2;
        for(Enumeration e = orderedEvents.elements(); e.hasMoreElements();)
        {
          Object o = e.nextElement();
          if (o instanceof JalrinoMeasure ) // Nouvelle mesure
          {
            mesure  = (JalrinoMeasure)o;
            // Measure settings apply to every triple until the next measure marker. A measure of
            // four lines sends notes to the bass channel instead of the solo one, and soloonly
            // mutes the chord channel. Beat length in ms, with integer division: BPM 120 and
            // rhythm 2 give 60000 / 120 / 2 = 250.
            bass    = (mesure.nbLine == 4);
            soloOnly = mesure.soloonly;
            rhythmBase    = mesure.rhythm;
            defaultTempo  = 60000 / parent.getBPM() / rhythmBase;
            // The beat count used for accents restarts at each measure.
            signature     = 1;
          }
          else
          {
            chord = (int[])o;
            // The two reads after a chord rely on the Vector holding complete triples.
            note = (int[])e.nextElement();
            // Relance l'animation du curseur
            evt = (TickerEvent)e.nextElement();
            evt.setOn(true);
            Reader.bus.notifyObservers(evt);


            // With rhythmBase 2 the accent falls on beats 1, 5 and 9 of the measure.
            int    velocity     = JalrinoMIDI.DEFAULT_VELOCITY;
            // The accent velocity instead of the default one when signature % (2 * rhythmBase) is 1.
            if (signature % (2 * rhythmBase) == 1) velocity = JalrinoMIDI.ACC_VELOCITY;
            if (!soloOnly) parent.play(chord, parent.getChordChannel(),velocity);
            if (bass)      parent.play(note, parent.getBassChannel(), velocity);
            else           parent.play(note, parent.getSoloChannel(), velocity);

            // Notes start, JalrinoMIDI.tempo gets the beat length, and then the same arrays are
            // stopped on the channels picked by the same flags, so each started note is stopped
            // where it began.
            JalrinoMIDI.tempo(defaultTempo);

            if (!soloOnly) parent.stopPlay(chord, parent.getChordChannel());
            if (bass)      parent.stopPlay(note, parent.getBassChannel());
            else           parent.stopPlay(note, parent.getSoloChannel());

            // Stop l'animation du curseur
            evt.setOn(false);
            Reader.bus.notifyObservers(evt);
            signature++;

          }
        }
      }
      while(continuousPlay);
    }

    // END_OF_MUSIC tells observers that playback is over.
    Reader.bus.notifyObservers(objectBus.END_OF_MUSIC);

    parent.closeMusicDevice();
    stop();
  }

  public synchronized void
  stopPlaying()
  {
    // Clears the highlight of the event playing at that moment, if one has started, then closes
    // the device from the calling thread.
    if (evt != null)
    {
      evt.setOn(false);
      Reader.bus.notifyObservers(evt);
    }
    parent.closeMusicDevice();
  }
}
