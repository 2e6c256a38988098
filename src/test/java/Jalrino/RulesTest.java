package Jalrino;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Test;

/**
 * The rules the viewer rests on: chords, note tokens, rhythm room in a measure, what the loader
 * skips, and the chord list sorted for the chord dialog.
 */
public class RulesTest {

	@Test
	public void chordsAreLookedUpTranslatedOrRefused() {
		assertEquals("[0, 20, 0, 2, 2, 2, 0]", Arrays.toString(new JalrinoChord("@0A", "").notes));
		// Up the neck: the open shape of the chord as many semitones lower, drawn from that fret.
		JalrinoChord c = new JalrinoChord("@2C", "");
		assertEquals(2, c.position);
		assertEquals("[0, 20, 20, 1, 4, 4, 2]", Arrays.toString(c.notes));
		// Below A the root wraps round the octave: C five frets up is the G shape.
		assertEquals("[0, 4, 3, 1, 1, 1, 4]", Arrays.toString(new JalrinoChord("@5C", "").notes));
		// A value holds absolute frets.
		assertEquals("[0, 20, 1, 3, 3, 2, 1]", Arrays.toString(new JalrinoChord("@3Cm", "x,3,5,5,4,3").notes));

		String[][] bad = {{"@0Q", ""}, {"@1A#9", ""}, {"@0A", "0,5,0,0,0,0"}, {"@0A", "0,2"},
			{"@A", ""}, {"Z0A", "0,0,0,0,0,0"}};
		for (int i = 0; i < bad.length; i++) {
			try {
				new JalrinoChord(bad[i][0], bad[i][1]);
				fail(bad[i][0] + " " + bad[i][1]);
			} catch (IllegalArgumentException e) {
			}
		}
		assertEquals("x,0,2,2,2,0", JalrinoChord.Chords.get("@0A"));
	}

	@Test
	public void noteTokensAreStringFretAndMark() {
		String[] good = {"E0", "B7b", "G5t", "e12"};
		int[][] fields = {{1, 0, 0, 0}, {5, 7, 1, 0}, {4, 5, 0, 1}, {6, 12, 0, 0}};
		for (int i = 0; i < good.length; i++) {
			Note n = new Note(good[i]);
			assertEquals(good[i], fields[i][0], n.nString);
			assertEquals(good[i], fields[i][1], n.nFret);
			assertEquals(good[i], fields[i][2] == 1, n.isBent);
			assertEquals(good[i], fields[i][3] == 1, n.isTremolo);
			assertEquals(good[i], n.value());
		}
		String[] bad = {"E", "Bb", "M", "CHORD", "OOX.", "H5", "E5x", "5", "Eb5"};
		for (int i = 0; i < bad.length; i++) {
			assertFalse(bad[i], JalrinoNote.isNote(bad[i]));
		}
		assertEquals("<E0 A2 D2b>", new JalrinoNote("D2b E0 A2").getTag());
	}

	@Test
	public void measureTakesRhythmsUpToItsBeats() {
		JalrinoMeasure m = new JalrinoMeasure();
		assertNotNull(m.add(new JalrinoRhythm("OOOOOO")));
		assertNull(m.add(new JalrinoRhythm("OOO")));
		assertNotNull(m.add(new JalrinoRhythm("X.")));
		assertEquals(0, m.getAvailableTempo());
		JalrinoMeasure four = new JalrinoMeasure(3, 4, 6, 4, "", false, false);
		assertNotNull(four.add(new JalrinoRhythm("OOOOOOOOOOOOOOOO")));
		assertNull(four.add(new JalrinoRhythm("O")));
	}

	@Test(timeout = 20000)
	public void loaderSkipsWhatItCannotRead() throws Exception {
		Reader r = ViewerTest.load("<JALRINO BPM=\"120\"> \"outside\" <M> zzz ) <CHORD NAME=\"@1A#9\">"
			+ " <E0 H5> OOOOOOOOO <A2> OO </M> <M TEMPO=\"34\"> <E0> </M> <M TEMPO=\"12/8\"> <E0> </M>"
			+ " <M> <A2> <E0 A2");
		assertEquals(120, r.getBPM());
		Vector m = ViewerTest.measures(r);
		assertEquals(3, m.size());
		assertEquals("-|<A2>|-|OO\n", ViewerTest.columns((JalrinoMeasure) m.elementAt(0)));
		// A two-digit signature reads back; a tab that ends inside a note keeps what came before.
		assertEquals("<M TEMPO=\"12/8\">", ((JalrinoMeasure) m.elementAt(1)).getTag());
		assertEquals("-|<A2>|-|-\n", ViewerTest.columns((JalrinoMeasure) m.elementAt(2)));

		// A stream that fails ends the load.
		new JalrinoLoader(r).load(new TabTokenizer(new java.io.InputStream() {
			public int read() throws java.io.IOException {
				throw new java.io.IOException("unreadable");
			}
		}));
		assertEquals(3, ViewerTest.measures(r).size());
	}

	@Test
	public void chordListIsSortedByName() {
		Vector keys = new Vector();
		for (Enumeration e = JalrinoChord.Chords.keys(); e.hasMoreElements(); ) {
			String k = (String) e.nextElement();
			if (!keys.isEmpty()) {
				String prev = (String) keys.lastElement();
				assertTrue(prev + " " + k, prev.substring(2).compareTo(k.substring(2)) <= 0);
			}
			keys.addElement(k);
		}
		assertEquals(JalrinoChord.Chords.size(), keys.size());
		assertEquals(JalrinoChord.Chords.keySet(), new HashSet(keys));
	}
}
