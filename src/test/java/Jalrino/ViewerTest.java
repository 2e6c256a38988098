/*
 * Drives the tab viewer end to end from JUnit: static helpers start a Reader on a file, or on text
 * written to a temporary file, and flatten its measures into lists and tag strings that the tests
 * compare. The tests load the example tab and check its measures and columns, its layout inside a
 * shown Frame, the MIDI output file written while it plays, and that writing the loaded tags gives
 * back the example file. Reader.bus is shared across Readers, so the play test clears its
 * observers before it starts.
 */
package Jalrino;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.junit.Test;

/**
 * The viewer as the applet runs it: Reader.start() on a tab file, its measures and columns, the
 * layout on screen, playing through the MIDI stand-in, and the tags written back.
 */
public class ViewerTest {
	/**
	 * Path relative to the working directory; start() turns it into an absolute path before the
	 * Reader loads it.
	 */
	static final String EXAMPLE = "examples/example.tbl";

	static Reader start(String file) {
		// tabfile has to be set before start(), which loads the file it names.
		Reader r = new Reader();
		r.tabfile = new File(file).getAbsolutePath();
		r.start();
		return r;
	}

	static Reader load(String tab) throws Exception {
		// Deleted when the JVM exits, so each call leaves no file behind, whatever the test's
		// outcome.
		File f = File.createTempFile("tab", ".tbl");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write(tab);
		w.close();
		return start(f.getPath());
	}

	static Vector measures(Reader r) {
		Vector v = new Vector();
		for (Enumeration e = r.getMeasures(); e.hasMoreElements(); ) v.addElement(e.nextElement());
		return v;
	}

	/** Each column as "chord|note|words|rhythm" tags, "-" where absent, one column a line. */
	static String columns(JalrinoMeasure m) {
		String s = "";
		// getOrderedObjects yields one array per column, indexed by zone; a zone the column lacks
		// holds null.
		for (Enumeration e = m.getOrderedObjects(); e.hasMoreElements(); ) {
			JalrinoObject[] c = (JalrinoObject[]) e.nextElement();
			for (int z = 0; z < JalrinoObject.NBZONE; z++) {
				// A column with only a note and a rhythm gives "-|<A2>|-|OO\n": "|" follows every
				// zone except the last, which ends the line.
				s += (c[z] == null ? "-" : c[z].getTag()) + (z < JalrinoObject.NBZONE-1 ? "|" : "\n");
			}
		}
		return s;
	}

	static String read(String file) throws Exception {
		BufferedReader in = new BufferedReader(new FileReader(file));
		String s = "", line;
		while ((line = in.readLine()) != null) s += line + "\n";
		in.close();
		return s;
	}

	@Test
	public void startLoadsMeasuresAndColumns() {
		Vector m = measures(start(EXAMPLE));
		assertEquals(3, m.size());
		assertEquals("<M REM=\"intro\">", ((JalrinoMeasure) m.elementAt(0)).getTag());
		assertEquals("<CHORD NAME=\"@0A\">|-|\"la la\"|OOX.\n"
			+ "<CHORD NAME=\"@2C\">|-|-|OO\n"
			+ "<CHORD NAME=\"@0Fmaj7\" VALUE=\"x,x,3,2,1,0\">|-|-|O.\n",
			columns((JalrinoMeasure) m.elementAt(0)));
		assertEquals("-|<E0 A2 D2b>|-|OOOO\n-|<G5t>|-|OO\n-|<B7>|-|OO\n-|<e3>|\"ha\"|X.O.\n",
			columns((JalrinoMeasure) m.elementAt(1)));
		JalrinoMeasure bass = (JalrinoMeasure) m.elementAt(2);
		assertEquals(4, bass.nbLine);
		assertEquals("-|<E3>|-|OO\n-|<A5>|-|OO\n-|<D2>|-|OX\n-|<G4>|-|O.\n", columns(bass));
	}

	@Test
	public void layoutOnScreenKeepsZonesAndColumnsApart() {
		Reader r = start(EXAMPLE);
		Frame f = new Frame();
		f.add(r.scrollpanel, BorderLayout.CENTER);
		f.setSize(700, 900);
		f.setVisible(true);
		f.validate();
		try {
			for (Enumeration ms = r.getMeasures(); ms.hasMoreElements(); ) {
				JalrinoMeasure m = (JalrinoMeasure) ms.nextElement();
				Rectangle inside = new Rectangle(m.getSize());
				// A column may not start left of this edge, which moves to the right end of each
				// column checked.
				int right = JalrinoMeasure.STARTX + 30;
				// Words sit one line-gap below the staff: with 6 lines that is STARTY + 75, with 4
				// lines STARTY + 55.
				int wordsY = m.STARTY + 5 + (m.nbLine+1)*10;
				for (Enumeration e = m.getOrderedObjects(); e.hasMoreElements(); ) {
					JalrinoObject[] c = (JalrinoObject[]) e.nextElement();
					int x = -1, next = right;
					for (int z = 0; z < JalrinoObject.NBZONE; z++) {
						if (c[z] == null) continue;
						Rectangle b = ((Component) c[z]).getBounds();
						assertEquals(((Component) c[z]).getPreferredSize(), b.getSize());
						assertTrue(inside.contains(b));
						if (x < 0) x = b.x;
						assertEquals(x, b.x);
						// Checks that columns do not overlap, given that right has just been moved
						// past the previous column.
						assertTrue(b.x >= right);
						next = Math.max(next, b.x + b.width);
					}
					if (c[0] != null) assertEquals(m.STARTY, ((Component) c[0]).getY() + ((Component) c[0]).getHeight());
					if (c[1] != null) assertEquals(m.STARTY + 5, ((Component) c[1]).getY());
					if (c[2] != null) assertEquals(wordsY, ((Component) c[2]).getY());
					// The rhythm lies below the words where the column has them, or else at least
					// at the words' row.
					if (c[3] != null) assertTrue(((Component) c[3]).getY() >= (c[2] == null ? wordsY
						: ((Component) c[2]).getY() + ((Component) c[2]).getHeight()));
					right = next;
				}
				for (int i = 0; i < m.getComponentCount(); i++) {
					Component c = m.getComponent(i);
					if (c instanceof JalrinoObjectLink) {
						Rectangle ends = ((Component) ((JalrinoObjectLink) c).linkStart).getBounds()
							.union(((Component) ((JalrinoObjectLink) c).linkEnd).getBounds());
						// The link is expected to reach 5 px past each of its two ends, hence 10
						// px wider than their union.
						ends.translate(-5, 0);
						ends.width += 10;
						assertEquals(ends, c.getBounds());
					}
					if (c instanceof JalrinoLink) {
						Enumeration n = ((JalrinoLink) c).elements();
						Rectangle first = ((Component) n.nextElement()).getBounds();
						Rectangle last = ((Component) n.nextElement()).getBounds();
						// The arc starts after the first note's left edge and ends no later than
						// the last note's right edge.
						assertTrue(c.getX() > first.x && c.getX() + c.getWidth() <= last.x + last.width);
						assertTrue(c.getY() + c.getHeight() <= m.STARTY + 10);
					}
				}
			}
			// On screen a note is as wide as its text: "2bend" is wider than the 20 px default.
			JalrinoObject[] first = (JalrinoObject[]) ((JalrinoMeasure) measures(r).elementAt(1)).getOrderedObjects().nextElement();
			assertTrue(((Component) first[1]).getWidth() > 40);
		} finally {
			f.dispose();
		}
	}

	@Test
	public void playSendsNotesToTheMidiDevice() throws Exception {
		String out = System.getenv("JAVAMIDI_OUT");
		assertNotNull("JAVAMIDI_OUT", out);
		new File(out).delete();
		Reader r = load("<JALRINO BPM=\"600\"><M><CHORD NAME=\"@0A\"> <E0 A2> OX </M><M BTAB> <A3> O </M>");
		final Vector ends = new Vector();
		Observer end = new Observer() {
			public void update(Observable o, Object a) {
				if (objectBus.END_OF_MUSIC.equals(a)) ends.addElement(a);
			}
		};
		// The bus is shared: only this tab follows the play.
		Reader.bus.deleteObservers();
		Reader.bus.addObserver(r);
		Reader.bus.addObserver(end);
		r.play(false);
		// Waits at most 200 × 50 ms = 10 s for END_OF_MUSIC, stopping as soon as it arrives.
		for (int i = 0; i < 200 && ends.isEmpty(); i++) Thread.sleep(50);
		Reader.bus.deleteObserver(end);
		assertEquals(1, ends.size());

		// Velocity left out: program changes, then one beat of the A chord (keys 57 64 69 73 76,
		// channel 1) with the note E0 A2 (52 59, channel 2); X plays nothing; the bass A3 is key 36
		// on channel 3.
		String[] expected = {"c1", "1ac2", "25c3",
			"3991", "4091", "4591", "4991", "4c91", "3492", "3b92",
			"3981", "4081", "4581", "4981", "4c81", "3482", "3b82",
			"2493", "2483"};
		BufferedReader in = new BufferedReader(new FileReader(out));
		String line;
		Vector got = new Vector();
		while ((line = in.readLine()) != null) {
			// The first two characters of each line are skipped; the rest is read as hex, masked
			// to 16 bits and written back as lowercase hex without leading zeros, so 0x0091
			// becomes "91".
			got.addElement(Integer.toHexString(Integer.parseInt(line.substring(2), 16) & 0xffff));
		}
		in.close();
		assertEquals(java.util.Arrays.asList(expected), got);
		// Notes stopped on a device that was never opened send nothing.
		new JalrinoMIDI().stopPlay(new int[] {52}, 2);
	}

	@Test
	public void writtenTagsReadBackToTheSameTab() throws Exception {
		// The example is written as the editor writes a tab, so writing what was loaded gives the
		// file back; read again, that gives the same objects.
		String text = read(EXAMPLE);
		Reader r = start(EXAMPLE);
		String written = r.getTag() + "\n";
		for (Enumeration ms = r.getMeasures(); ms.hasMoreElements(); ) {
			JalrinoMeasure m = (JalrinoMeasure) ms.nextElement();
			written += m.getTag() + "\n";
			for (Enumeration e = m.getOrderedObjects(); e.hasMoreElements(); ) {
				JalrinoObject[] c = (JalrinoObject[]) e.nextElement();
				for (int z = 0; z < JalrinoObject.NBZONE; z++) {
					if (c[z] == null) continue;
					// Linked notes are written inside "( " and " )", the opening mark before the
					// first linked note and the closing one after the last.
					if (z == 1 && ((JalrinoNote) c[z]).isLinkBegin()) written += "( ";
					written += c[z].getTag();
					if (z == 1 && ((JalrinoNote) c[z]).isLinkEnd()) written += " )";
					written += "\n";
				}
			}
			written += "</M>\n";
		}
		written += "</JALRINO>\n";
		assertEquals(text, written);
	}
}
