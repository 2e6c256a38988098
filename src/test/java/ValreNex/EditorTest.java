/*
 * Drives the editor through the listeners behind its own menu items and dialog buttons, then
 * checks the measures, title, dialog text and files that result. Most tests call open(), which
 * shows a fresh editor loaded with the example tab. The helpers menu(), find() and press() locate
 * items and components by label and fire their listeners directly. The shared editor field lets
 * close() dispose whichever editor a test created, including the one main builds.
 */
package ValreNex;

import static org.junit.Assert.*;

import Jalrino.JalrinoMeasure;
import Jalrino.JalrinoObject;
import ValreNex.TextImporter.Converter;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * The editor as main builds it: its start, the File, Play, Options and Help jobs.
 */
public class EditorTest {
	/**
	 * A relative path resolves against the working directory when the class loads, so tests must
	 * run from the folder that holds examples/.
	 */
	static final String EXAMPLE = new File("examples/example.tbl").getAbsolutePath();
	Editor editor;

	@After
	public void close() {
		// The field stays null when a test fails before any editor is assigned.
		if (editor != null) editor.dispose();
	}

	/** The editor shown, with the example tab opened. */
	Editor open() {
		editor = new Editor();
		editor.setVisible(true);
		editor.openFile(EXAMPLE);
		return editor;
	}

	/**
	 * Only the direct items of each top-level menu are searched. A submenu matches by its own
	 * label, and its items are never reached. The first match in menu-bar order wins.
	 */
	static void menu(Editor e, String label) {
		MenuBar bar = e.getMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			Menu m = bar.getMenu(i);
			for (int j = 0; j < m.getItemCount(); j++) {
				MenuItem item = m.getItem(j);
				if (label.equals(item.getLabel())) {
					// Only the first registered listener receives the event, whereas press() calls
					// every listener on a button.
					item.getActionListeners()[0].actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
					return;
				}
			}
		}
		fail("no menu item " + label);
	}

	/**
	 * Depth-first, pre-order search that returns the first match. A null label matches any
	 * component of the type. A non-null label is read only from a Button or Checkbox, so other
	 * types must be searched with null.
	 */
	static Component find(Container c, Class type, String label) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (type.isInstance(child) && (label == null || label.equals(child instanceof Button
					? ((Button) child).getLabel() : ((Checkbox) child).getLabel()))) return child;
			// A container that did not match is searched in turn, so components nested in panels
			// are still found.
			if (child instanceof Container) {
				Component found = find((Container) child, type, label);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * The button must exist, or b is null and the next line throws.
	 */
	static void press(Container dialog, String label) {
		Button b = (Button) find(dialog, Button.class, label);
		ActionListener[] l = b.getActionListeners();
		for (int i = 0; i < l.length; i++) l[i].actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
	}

	/** The text a dialog shows, or null when it is hidden. */
	static String shown(Container dialog) {
		// The first Label in the dialog is taken as its message, with surrounding spaces trimmed.
		return dialog.isVisible() ? ((Label) find(dialog, Label.class, null)).getText().trim() : null;
	}

	/**
	 * Copies the enumeration so tests can take its size and index it more than once.
	 */
	static Vector measures(Editor e) {
		Vector v = new Vector();
		for (Enumeration m = e.getMeasures(); m.hasMoreElements(); ) v.addElement(m.nextElement());
		return v;
	}

	static String written(Editor e) throws Exception {
		File f = File.createTempFile("tab", ".tbl");
		f.deleteOnExit();
		e.writeTab(f.getPath());
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void mainShowsTheEditorWithItsMenusAndHelp() throws Exception {
		Editor.main(new String[0]);
		// The empty task returns only after events queued before it have run, so any window main
		// queued on the event thread exists before the frames are scanned.
		EventQueue.invokeAndWait(() -> { });
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			// If several editors are visible, the last one in the frame list is kept.
			if (frames[i] instanceof Editor && frames[i].isVisible()) editor = (Editor) frames[i];
		}
		assertEquals("Jalrino Editor", editor.getTitle());
		String menus = "";
		for (int i = 0; i < editor.getMenuBar().getMenuCount(); i++) menus += editor.getMenuBar().getMenu(i).getLabel() + " ";
		// Each label adds a trailing space, so the expected string ends with one.
		assertEquals("File Edit Insert Link Play Help ", menus);
		menu(editor, "Help");
		assertEquals(EditorMessages.helpMessage, shown(editor.dialogMessage));
		menu(editor, "About");
		assertEquals(EditorMessages.aboutMessage, shown(editor.dialogMessage));
	}

	@Test
	public void openLoadsEditableObjects() {
		Vector m = measures(open());
		assertEquals(3, m.size());
		// Index 1 is the second of the three measures in the example.
		assertEquals("<M TEMPO=\"3/4\" RHYTHM=4 REM=\"solo\">", ((JalrinoMeasure) m.elementAt(1)).getTag());
		boolean noteLink = false;
		for (int i = 0; i < m.size(); i++) {
			JalrinoMeasure measure = (JalrinoMeasure) m.elementAt(i);
			assertTrue(measure instanceof JalrinoMeasureEditable);
			for (int j = 0; j < measure.getComponentCount(); j++) {
				assertTrue(measure.getComponent(j) instanceof JalrinoObjectEditable);
				// The flag becomes true if any child of any measure is a link, and it never
				// resets.
				noteLink |= measure.getComponent(j) instanceof JalrinoLinkEditable;
			}
		}
		assertTrue(noteLink);
		assertEquals("Jalrino Editor - example.tbl", editor.getTitle());
	}

	@Test
	public void unregisteredSaveWritesNothingAndNoKeyRegisters() throws Exception {
		File copy = File.createTempFile("tab", ".tbl");
		copy.deleteOnExit();
		// A tab holding only its root tags, so an unchanged file shows that Save wrote nothing.
		Files.write(copy.toPath(), "<JALRINO>\n</JALRINO>\n".getBytes());
		editor = new Editor();
		editor.setVisible(true);
		editor.openFile(copy.getPath());
		menu(editor, "Measure");
		menu(editor, "Save");
		assertEquals("<JALRINO>\n</JALRINO>\n", new String(Files.readAllBytes(copy.toPath())));
		assertTrue(editor.registerDialog.isVisible());

		((TextField) find(editor.registerDialog, TextField.class, null)).setText("ABCD-1234");
		press(editor.registerDialog, "OK");
		assertFalse(editor.registered);
		assertEquals(EditorMessages.badRegisterCode, shown(editor.dialogMessage));
	}

	@Test
	public void previewShowsTheTabAsWrittenAndPlaysIt() throws Exception {
		open();
		menu(editor, "Preview...");
		Vector shown = new Vector();
		for (Enumeration m = editor.renderTab.getMeasures(); m.hasMoreElements(); ) shown.addElement(m.nextElement());
		assertEquals(3, shown.size());
		for (int i = 0; i < 3; i++) {
			Enumeration a = ((JalrinoMeasure) measures(editor).elementAt(i)).getOrderedObjects();
			Enumeration b = ((JalrinoMeasure) shown.elementAt(i)).getOrderedObjects();
			while (a.hasMoreElements()) {
				// Each element is an array of NBZONE slots. Slots are compared by tag, and an
				// empty slot on one side must be empty on the other.
				JalrinoObject[] x = (JalrinoObject[]) a.nextElement(), y = (JalrinoObject[]) b.nextElement();
				for (int z = 0; z < JalrinoObject.NBZONE; z++) {
					assertEquals(x[z] == null ? null : x[z].getTag(), y[z] == null ? null : y[z].getTag());
				}
			}
			// Once the editor's measure runs out, the preview's measure must run out too, so both
			// hold the same number of columns.
			assertFalse(b.hasMoreElements());
		}
		// With the menu order File, Edit, Insert, Link, Play, Help, index 4 is Play, and its first
		// item is disabled.
		assertFalse(editor.getMenuBar().getMenu(4).getItem(0).isEnabled());
		// This passes only on a machine that has at least one music device.
		assertTrue(editor.getNumDevices() > 0);
		assertTrue(editor.openMusicDevice());
		editor.closeMusicDevice();
	}

	@Test
	public void htmlPageStartsTheAppletOnThisTab() throws Exception {
		open();
		// The value 120 is expected back as the BPM parameter in the page.
		editor.renderTab.setBPM(120);
		File page = File.createTempFile("page", ".html");
		page.deleteOnExit();
		editor.writeHTML(page.getPath());
		String html = new String(Files.readAllBytes(page.toPath()));
		assertTrue(html, html.contains("<APPLET CODE=\"Jalrino.Jalrino_2\" ARCHIVE=\"tab.jar\" WIDTH=\"550\" HEIGHT=\"800\">"));
		assertTrue(html.contains("<PARAM NAME=\"jalrino\" VALUE=\"example.tbl\">"));
		assertTrue(html.contains("<PARAM NAME=\"PLAYABLE\" VALUE=\"true\">"));
		assertTrue(html.contains("<PARAM NAME=\"SOLOGUITARPROGRAM\" VALUE=\"26\">"));
		assertTrue(html.contains("<PARAM NAME=\"BPM\" VALUE=\"120\">"));
		assertEquals(EditorMessages.HTMLWarningMessage, shown(editor.dialogMessage));
	}

	@Test
	public void optionsChangeWhatInsertAdds() {
		open();
		JalrinoMeasure bass = (JalrinoMeasure) measures(editor).elementAt(2);
		menu(editor, "Options...");
		((Checkbox) find(editor.optionDialog, Checkbox.class, null)).setState(false);
		press(editor.optionDialog, "OK");
		assertFalse(editor.insertRhythm);
		assertEquals(0, editor.getDevice());
		int children = bass.getComponentCount();
		((JalrinoMeasureEditable) bass).select();
		menu(editor, "Note");
		assertEquals(children + 1, bass.getComponentCount());
	}

	@Test
	public void saveConfirmationGoesOnAfterOkAndNoButNotCancel() {
		open();
		// The flag is set by hand so New must ask before discarding.
		editor.needSave = true;
		menu(editor, "New");
		assertTrue(editor.confirm.isVisible());
		// The prompt is the confirmSave text followed by the file name and " ?".
		assertEquals(EditorMessages.confirmSave + "example.tbl ?", shown(editor.confirm));
		press(editor.confirm, "Cancel");
		assertEquals(3, measures(editor).size());

		menu(editor, "New");
		press(editor.confirm, "No");
		// No discards the tab without saving, leaving no measures and a title with no file name.
		assertEquals(0, measures(editor).size());
		assertEquals("Jalrino Editor", editor.getTitle());

		// Reloads the example so the OK path starts from the same three measures.
		editor.openFile(EXAMPLE);
		editor.needSave = true;
		menu(editor, "New");
		press(editor.confirm, "OK");
		// Unregistered, OK opens the register dialog instead of saving, then goes on.
		assertTrue(editor.registerDialog.isVisible());
		assertEquals(0, measures(editor).size());
	}

	@Test
	public void importTextRunsTheConverterOverTheWholeFile() throws Exception {
		open();
		File text = File.createTempFile("tab", ".txt");
		text.deleteOnExit();
		FileWriter w = new FileWriter(text);
		// The file has three lines: a chord name, one string line, and a count line.
		w.write("Gadd9\nE|---1---0---|\n1 & 2 &\n");
		w.close();
		new Converter(editor).convert(text.getPath());
		assertEquals(3, measures(editor).size());
		try {
			// A missing file must raise FileNotFoundException. The fail() call throws an
			// AssertionError, which this catch does not swallow.
			new Converter(editor).convert(text.getPath() + ".missing");
			fail();
		} catch (java.io.FileNotFoundException e) {
		}
	}
}
