/*
 * Drives the editor through its own event paths on the example tab: mouse presses sent with
 * dispatchEvent, menu items, dialog buttons, and popup actions fired by JalrinoEventListener
 * codes. Each test gets a fresh editor from EditorTest().open() with intro, solo and bass bound to
 * its first three measures, and disposes of it afterwards, so no test sees another's edits.
 * Results are checked as column strings, tags, menu states, the message a dialog shows, and the
 * tab text the editor would write. Some dialog fields are private and are reached through
 * reflection.
 */
package ValreNex;

import static org.junit.Assert.*;
import static ValreNex.EditorTest.*;

import Jalrino.JalrinoChord;
import Jalrino.JalrinoMeasure;
import Jalrino.JalrinoNote;
import Jalrino.JalrinoObject;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Enumeration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Editing the example tab through the editor's mouse, menus and dialogs.
 */
public class EditingTest {
	Editor editor;
	JalrinoMeasure intro, solo, bass;

	@Before
	public void open() {
		editor = new EditorTest().open();
		intro = (JalrinoMeasure) measures(editor).elementAt(0);
		solo = (JalrinoMeasure) measures(editor).elementAt(1);
		bass = (JalrinoMeasure) measures(editor).elementAt(2);
	}

	@After
	public void close() {
		editor.dispose();
	}

	static void click(Component c, int modifiers, int x, int y) {
		// Click count 1 selects an object or measure; the tests send 2 instead where a
		// double-click should open a dialog.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, modifiers, x, y, 1, false));
	}

	/** Each column as "chord|note|words|rhythm" tags, "-" where absent. */
	static String columns(JalrinoMeasure m) {
		String s = "";
		for (Enumeration e = m.getOrderedObjects(); e.hasMoreElements(); ) {
			JalrinoObject[] c = (JalrinoObject[]) e.nextElement();
			// Writes "|" after the first three zones and ends the column with "\n", as in
			// "-|<E3>|-|OO\n".
			for (int z = 0; z < JalrinoObject.NBZONE; z++) s += (c[z] == null ? "-" : c[z].getTag()) + (z < 3 ? "|" : "\n");
		}
		return s;
	}

	@Test
	public void clicksSelectAndKeepTheMenusInStep() {
		Component chord = intro.getComponent(0), note = bass.getComponent(0);
		click(chord, 0, 5, 5);
		assertTrue(((JalrinoObjectEditable) chord).isSelected());
		// Menu 1's first item depends on a selected chord and menu 3's on a selected note; the
		// test expects both enabled once both are selected, and a second press on each to unselect
		// it and disable menu 1's item again.
		assertTrue(editor.getMenuBar().getMenu(1).getItem(0).isEnabled());
		assertFalse(editor.getMenuBar().getMenu(3).getItem(0).isEnabled());
		click(note, 0, 5, 5);
		assertTrue(editor.getMenuBar().getMenu(3).getItem(0).isEnabled());
		click(chord, 0, 5, 5);
		click(note, 0, 5, 5);
		assertFalse(editor.getMenuBar().getMenu(1).getItem(0).isEnabled());
	}

	@Test
	public void measureDialogGoesToBassAfterConfirmation() throws Exception {
		// Click count 2 on the measure's free area opens its parameter dialog.
		intro.dispatchEvent(new MouseEvent(intro, MouseEvent.MOUSE_PRESSED, 0, 0, 300, 60, 2, false));
		assertTrue(editor.dialogMeasure.isVisible());
		// The title's grey band starts at its own corner, wherever the dialog lays it out.
		Component title = find(editor.dialogMeasure, DialogTitle.class, null);
		java.awt.image.BufferedImage band = new java.awt.image.BufferedImage(title.getWidth(), title.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		title.paint(band.getGraphics());
		// The pixel 2 px inside the title's corner has to be the grey band's 0x808080, with the
		// alpha bits masked off.
		assertEquals(0x808080, band.getRGB(2, 2) & 0xffffff);
		((Checkbox) find(editor.dialogMeasure, Checkbox.class, "Bass")).setState(true);
		((TextField) find(editor.dialogMeasure, TextField.class, null)).setText("3");
		press(editor.dialogMeasure, "OK");
		assertEquals(EditorMessages.confirmBass, shown(editor.confirm));
		// Still 6 lines: going to bass waits for the confirmation dialog's OK.
		assertEquals(6, intro.nbLine);
		press(editor.confirm, "OK");
		assertEquals("<M TEMPO=\"3/4\" BTAB REM=\"intro\">", intro.getTag());
		// After the confirmation the chords are gone and each column keeps its words and rhythm.
		assertEquals("-|-|\"la la\"|OOX.\n-|-|-|OO\n-|-|-|O.\n", columns(intro));
		assertTrue(editor.needSave);

		// Notes left with no string go, with their link, and the tab reads back.
		editor.dialogMeasure.setParameters((JalrinoMeasureEditable) solo);
		((Checkbox) find(editor.dialogMeasure, Checkbox.class, "Bass")).setState(true);
		press(editor.dialogMeasure, "OK");
		press(editor.confirm, "OK");
		// On 4 lines the B7 and e3 notes lose their strings and their columns keep only words and
		// rhythm, while notes on E, A, D and G stay.
		assertEquals("-|<E0 A2 D2b>|-|OOOO\n-|<G5t>|-|OO\n-|-|-|OO\n-|-|\"ha\"|X.O.\n", columns(solo));
		// No "(" in the written tab: the link that held a removed note went with it.
		assertFalse(written(editor).contains("("));
	}

	@Test
	public void measureDialogRefusesBadValuesAndTooFewBeats() {
		editor.dialogMeasure.setParameters((JalrinoMeasureEditable) solo);
		((TextField) find(editor.dialogMeasure, TextField.class, null)).setText("x");
		press(editor.dialogMeasure, "OK");
		// "x" fails to parse, so the tempo becomes 0 and falls below the allowed range of 1 to 99.
		assertEquals(EditorMessages.badMeasure, shown(editor.dialogMessage));
		editor.dialogMeasure.setParameters((JalrinoMeasureEditable) solo);
		// 12 beats used: 8 eighths can't hold them, 32 thirty-seconds can.
		((java.awt.Choice) find(editor.dialogMeasure, java.awt.Choice.class, null)).select("2");
		press(editor.dialogMeasure, "OK");
		assertEquals(EditorMessages.tooManyRhythm, shown(editor.dialogMessage));
		// The refused rhythm leaves the measure unchanged; the choice "8" that follows is
		// accepted.
		assertEquals(4, solo.rhythm);
		((java.awt.Choice) find(editor.dialogMeasure, java.awt.Choice.class, null)).select("8");
		press(editor.dialogMeasure, "OK");
		assertEquals(8, solo.rhythm);
	}

	@Test
	public void chordAndRhythmDialogsChangeTheirObjectOnOk() throws Exception {
		JalrinoChordEditable chord = (JalrinoChordEditable) intro.getComponent(0);
		chord.dispatchEvent(new MouseEvent(chord, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 2, false));
		assertTrue(editor.dialogChord.isVisible());
		List list = (List) find(editor.dialogChord, List.class, null);
		for (int i = 0; i < list.getItemCount(); i++) if (list.getItem(i).equals("Em")) list.select(i);
		press(editor.dialogChord, "OK");
		assertEquals("<CHORD NAME=\"@0Em\">", chord.getTag());

		// A bad custom entry puts the preview of the chord up the neck back as it was, and leaves the
		// chord list as it was.
		JalrinoChordEditable up = (JalrinoChordEditable) intro.getComponent(5);
		assertEquals("@2C", up.name);
		editor.dialogChord.setParameters(up);
		((Checkbox) find(editor.dialogChord, Checkbox.class, "Custom")).setState(true);
		Field field = JalrinoChordDialog.class.getDeclaredField("stringFields");
		field.setAccessible(true);
		((TextField[]) field.get(editor.dialogChord))[0].setText("y");
		field = JalrinoChordDialog.class.getDeclaredField("name");
		field.setAccessible(true);
		((TextField) field.get(editor.dialogChord)).setText("Cx");
		// Lets the event queue finish what the setText calls posted before textValueChanged is
		// called directly.
		java.awt.EventQueue.invokeAndWait(() -> { });
		editor.dialogChord.textValueChanged(null);
		assertEquals("The values you entered for the chord are invalid", shown(editor.dialogMessage));
		field = JalrinoChordDialog.class.getDeclaredField("renderChord");
		field.setAccessible(true);
		// The preview still holds the notes of @2C, and the bad entry added no key to the chord
		// list.
		assertEquals(Arrays.toString(up.notes), Arrays.toString(((JalrinoChord) field.get(editor.dialogChord)).notes));
		assertNull(JalrinoChord.Chords.get("@2C"));

		JalrinoRhythmEditable rhythm = (JalrinoRhythmEditable) solo.getComponent(4);
		editor.dialogRhythm.setParameters(rhythm);
		press(editor.dialogRhythm, "Add muted");
		press(editor.dialogRhythm, "OK");
		assertEquals("OOX", rhythm.getTag());
		// 13 of the measure's 16 sixteenths are used: four more beats are refused.
		for (int i = 0; i < 4; i++) press(editor.dialogRhythm, "Add silence");
		press(editor.dialogRhythm, "OK");
		assertEquals("OOX", rhythm.getTag());
		assertTrue(shown(editor.dialogMessage).startsWith("Too many beats"));
	}

	@Test
	public void notePopupSetsFretBendAndTremolo() {
		JalrinoNoteEditable note = (JalrinoNoteEditable) bass.getComponent(0);
		// Targets string 2 of the note; codes 25, 26 and 27 set the fret, toggle the bend and
		// toggle the tremolo.
		editor.noteMenu.setParameters(note, 2);
		new JalrinoEventListener(editor, 25, 7).actionPerformed(null);
		new JalrinoEventListener(editor, 26).actionPerformed(null);
		assertEquals("<E3 A7b>", note.getTag());
		// A second 26 clears the bend, so only the tremolo from 27 shows.
		new JalrinoEventListener(editor, 26).actionPerformed(null);
		new JalrinoEventListener(editor, 27).actionPerformed(null);
		assertEquals("<E3 A7t>", note.getTag());
		editor.noteMenu.setParameters(note, 1);
		// Fret -1 removes that string's fret, dropping E3 from the note.
		new JalrinoEventListener(editor, 25, -1).actionPerformed(null);
		assertEquals("<A7t>", note.getTag());
		assertTrue(editor.needSave);
		editor.noteMenu.setParameters(note, 2);
		new JalrinoEventListener(editor, 25, -1).actionPerformed(null);
		// Once its last fret is removed the note leaves the measure.
		assertNull(note.getParent());
		// 21 characters cover the first two columns: "-|-|-|OO\n" is 9 and "-|<A5>|-|OO\n" is 12.
		assertEquals("-|-|-|OO\n-|<A5>|-|OO\n", columns(bass).substring(0, 21));
	}

	@Test
	public void insertedNotesGetALinkedRhythm() throws Exception {
		click(solo, 0, 300, 60);
		menu(editor, "Note");
		// With the measure selected, the Note menu appends a column with E0 and a one-beat rhythm
		// "O".
		assertTrue(columns(solo).endsWith("-|<e3>|\"ha\"|X.O.\n-|<E0>|-|O\n"));
		// CTRL+click on the staff: a note on the string under the cursor, after the note left of it.
		JalrinoNote first = (JalrinoNote) solo.getComponent(0);
		// STARTY + 25 is the third line from the top, the G string, so the new G0 column goes
		// right after the first column.
		click(solo, InputEvent.CTRL_MASK, first.getX() + 1, solo.STARTY + 25);
		assertTrue(columns(solo).startsWith("-|<E0 A2 D2b>|-|OOOO\n-|<G0>|-|O\n-|<G5t>|"));

		// On a bass measure, the cursor lies on the top line, where the click puts the note on G.
		bass.dispatchEvent(new MouseEvent(bass, MouseEvent.MOUSE_MOVED, 0, InputEvent.CTRL_MASK, 330, bass.STARTY + 3, 0, false));
		Field cursor = JalrinoMeasureEditable.class.getDeclaredField("mouseY");
		cursor.setAccessible(true);
		// A pointer at STARTY + 3 is drawn on the nearest line, the top one at STARTY + 5, which
		// is G on a bass.
		assertEquals(bass.STARTY + 5, cursor.getInt(bass));
		click(bass, InputEvent.CTRL_MASK, 330, bass.STARTY + 3);
		assertTrue(columns(bass).endsWith("-|<G0>|-|-\n"));
	}

	/** Each measure as tall as it asks to be. */
	void assertWhole(int count) {
		assertEquals(count, measures(editor).size());
		for (int i = 0; i < count; i++) {
			Component m = (Component) measures(editor).elementAt(i);
			assertEquals(m.getPreferredSize().height, m.getHeight());
		}
	}

	@Test
	public void insertsKeepEveryMeasureWholeInAScrolledTab() {
		// Shorter than the tab, so the measures sit in a scrolled area.
		editor.setSize(640, 300);
		editor.validate();
		click(bass, 0, 300, 10);
		menu(editor, "Measure");
		assertWhole(4);
		menu(editor, "Copy");
		menu(editor, "Paste");
		assertWhole(5);
		JalrinoMeasure last = (JalrinoMeasure) measures(editor).lastElement();
		// Pressing the bass measure again unselects it, so only the last measure is selected when
		// the Rhythm item is used.
		click(bass, 0, 300, 10);
		click(last, 0, 300, 10);
		menu(editor, "Rhythm");
		// The pasted copy of the bass had no children, so the rhythm is its only component.
		assertEquals(1, last.getComponentCount());
		assertWhole(5);
		// A bass measure that goes back to guitar grows too.
		editor.dialogMeasure.setParameters((JalrinoMeasureEditable) bass);
		((Checkbox) find(editor.dialogMeasure, Checkbox.class, "Bass")).setState(false);
		press(editor.dialogMeasure, "OK");
		assertEquals(6, bass.nbLine);
		// The measure grows from 4 to 6 lines, and each measure still takes its preferred height.
		assertWhole(5);
	}

	@Test
	public void wordsAreTypedInPlace() throws Exception {
		JalrinoWordsEditable words = (JalrinoWordsEditable) solo.getComponent(11);
		// Cleared first, so the check below shows that editing the words sets it again.
		editor.needSave = false;
		words.dispatchEvent(new KeyEvent(words, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'o'));
		words.setText("hoho");
		assertTrue(editor.needSave);
		// The new words are written between the note and the rhythm of their column.
		assertTrue(written(editor).contains("<e3>\n\"hoho\"\nX.O.\n"));
	}

	@Test
	public void deleteRemovesObjectsAndAMeasureAfterConfirmation() {
		Component rhythm = bass.getComponent(1);
		click(rhythm, 0, 5, 5);
		rhythm.dispatchEvent(new KeyEvent(rhythm, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		// Only the first column's rhythm is gone; its note E3 stays in place.
		assertEquals("-|<E3>|-|-\n-|<A5>|-|OO\n-|<D2>|-|OX\n-|<G4>|-|O.\n", columns(bass));
		click(bass, 0, 300, 10);
		menu(editor, "Delete");
		assertEquals(EditorMessages.confirmDeleteMeasure, shown(editor.confirm));
		// The measure stays until the confirmation dialog's OK is pressed.
		assertEquals(3, measures(editor).size());
		press(editor.confirm, "OK");
		assertEquals(2, measures(editor).size());
	}

	@Test
	public void cutCopyAndPasteMoveAndCopyObjectsAndMeasures() {
		click(intro.getComponent(0), 0, 5, 5);
		menu(editor, "Copy");
		menu(editor, "Paste");
		// Pasting a chord inserts a column holding only that chord right after the copied one.
		assertTrue(columns(intro).startsWith("<CHORD NAME=\"@0A\">|-|\"la la\"|OOX.\n<CHORD NAME=\"@0A\">|-|-|-\n<CHORD NAME=\"@2C\">"));
		// A second press unselects the chord, so the measure is the only selection for the cut.
		click(intro.getComponent(0), 0, 5, 5);

		click(bass, 0, 300, 10);
		menu(editor, "Cut");
		assertEquals(2, measures(editor).size());
		click(intro, 0, 300, 10);
		menu(editor, "Paste");
		assertEquals(3, measures(editor).size());
		// Pasted right after the selected intro, the measure lands at index 1.
		JalrinoMeasure pasted = (JalrinoMeasure) measures(editor).elementAt(1);
		assertEquals("<M BTAB REM=\"bass\">", pasted.getTag());
		assertEquals("-|<E3>|-|OO\n-|<A5>|-|OO\n-|<D2>|-|OX\n-|<G4>|-|O.\n", columns(pasted));
		// The pasted notes are notes of their own.
		((JalrinoNote) pasted.getComponent(0)).setFret(9, 1);
		assertEquals("<E9>", ((JalrinoNote) pasted.getComponent(0)).getTag());
		// Changing the pasted note leaves the original bass note unchanged.
		assertEquals("<E3>", ((JalrinoNote) bass.getComponent(0)).getTag());
	}

	@Test
	public void pastedRhythmsMustFitTheMeasure() {
		click(solo.getComponent(1), 0, 5, 5);
		menu(editor, "Copy");
		click(solo.getComponent(1), 0, 5, 5);
		click(intro, 0, 300, 10);
		int children = intro.getComponentCount();
		menu(editor, "Paste");
		menu(editor, "Rhythm");
		// Neither the paste nor the Rhythm insert adds a child to the intro measure.
		assertEquals(children, intro.getComponentCount());
		assertTrue(shown(editor.dialogMessage).startsWith("Too many beats"));
	}

	@Test
	public void linksAreWrittenAndOrderedTopToBottom() throws Exception {
		click(bass.getComponent(3), 0, 5, 5);
		menu(editor, "Link notes");
		// One selected note is not enough to link, so a message is shown and nothing is linked.
		assertEquals(EditorMessages.selectNotesMessage, shown(editor.dialogMessage));
		click(bass.getComponent(6), 0, 5, 5);
		menu(editor, "Link notes");
		// The link spans A5 to D2, so "(" comes before the first note and ")" after the last.
		assertTrue(written(editor).contains("( <A5>\nOO\n<D2> )\nOX\n"));
		// A note in two links: deleting it takes out both links left with one note.
		click(bass.getComponent(3), 0, 5, 5);
		click(bass.getComponent(9), 0, 5, 5);
		menu(editor, "Link notes");
		click(bass.getComponent(9), 0, 5, 5);
		menu(editor, "Delete");
		// A5 keeps no "(" and G4 is gone, so the link to G4 and the link from D2 were both
		// removed.
		assertTrue(written(editor).contains("<A5>\nOO\nOX\n<G4>\nO.\n</M>"));

		// Cleared so the editor holds no unsaved changes when New runs.
		editor.needSave = false;
		menu(editor, "New");
		menu(editor, "Measure");
		JalrinoMeasure m = (JalrinoMeasure) measures(editor).elementAt(0);
		click(m, 0, 300, 10);
		menu(editor, "Words");
		menu(editor, "Chord");
		click(m, 0, 300, 10);
		click(m.getComponent(0), 0, 2, 2);
		click(m.getComponent(1), 0, 2, 2);
		// Words were inserted first and sit in their own column before the chord's.
		assertEquals("-|-|\"\"|-\n<CHORD NAME=\"@0A\">|-|-|-\n", columns(m));
		menu(editor, "Link objects");
		// Linking puts both objects in one column, and the link starts at the upper object, the
		// chord, even though the words were selected first.
		assertEquals("<CHORD NAME=\"@0A\">|-|\"\"|-\n", columns(m));
		assertTrue(m.getComponent(2) instanceof JalrinoObjectLinkEditable);
		assertTrue(((JalrinoObjectLinkEditable) m.getComponent(2)).linkStart instanceof JalrinoChord);
	}
}
