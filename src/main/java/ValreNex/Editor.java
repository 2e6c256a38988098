/*
 * Runs the tab editor: a frame whose ScrollPane holds a JalrinoPanel of measures, with menus whose
 * items each carry a JalrinoEventListener bound to an action code that calls back into the
 * protected methods here. The selection is not stored; getSelection rebuilds it from the
 * isSelected flags of measures and their children each time, and updateMenus must run after
 * anything that changes it. Every edit sets needSave, and only setFileName clears it, after new, a
 * successful open or a successful save. Saving and preview share writeTab, so the preview shows
 * exactly what a save would write.
 */
package ValreNex;

import Jalrino.JalrinoContainer;
import Jalrino.JalrinoLoader;
import Jalrino.JalrinoMeasure;
import Jalrino.JalrinoNote;
import Jalrino.JalrinoObject;
import Jalrino.JalrinoObjectLink;
import Jalrino.JalrinoPanel;
import Jalrino.JalrinoRhythm;
import Jalrino.Reader;
import Jalrino.TabTokenizer;
import ValreNex.TextImporter.Converter;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.ScrollPane;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Jalrino Editor: a frame that opens, edits and saves jalrino files. The tab's JALRINO
 * parameters and its MIDI live in renderTab, the Reader that also previews the tab.
 */
public final class Editor extends DecoratedFrame implements JalrinoContainer {

	public static final int RENDER_DIALOG_WIDTH = 600;
	public static final int RENDER_DIALOG_HEIGHT = 700;
	private static final String TITLE = "Jalrino Editor";

	protected boolean isNetscape = Reader.isNetscape();
	/**
	 * Key and mouse listener of every editable object.
	 */
	protected JalrinoEventListener evtL = new JalrinoEventListener(this, 0);
	protected Reader renderTab = new Reader();
	protected boolean needSave = false;
	protected boolean registered = false;
	/**
	 * Set from the options dialog through setParameters; while true, insertNote adds a rhythm
	 * joined to each new note.
	 */
	protected boolean insertRhythm = true;

	protected JalrinoMessage dialogMessage;
	protected JalrinoConfirmation confirm;
	protected JalrinoChordDialog dialogChord;
	protected JalrinoRhythmDialog dialogRhythm;
	protected JalrinoMeasureDialog dialogMeasure;
	protected JalrinoOptionDialog optionDialog;
	protected JalrinoRegisterDialog registerDialog;
	protected NotePopup noteMenu;
	private JalrinoRender render;

	private JalrinoPanel tab = new JalrinoPanel();
	private ScrollPane scrollpanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
	private Clipboard clipboard = new Clipboard("Jalrino");
	/**
	 * Null means the tab is untitled: askSave then says "this tab", save asks for a name, and
	 * writeHTML writes an empty jalrino parameter.
	 */
	private String fileName = null;
	private String code = "";
	/**
	 * Kept as fields so updateMenus and enablePlay can toggle them; buildMenuBar assigns them, so
	 * it must run before the first updateMenus call.
	 */
	private MenuItem cutItem, copyItem, deleteItem, linkNotesItem, linkObjectsItem, previewItem;


	/* ============ Construction ============ */

	public Editor() {
		super(TITLE);
		renderTab.inEditor = true;
		renderTab.playable = true;
		dialogMessage = new JalrinoMessage(this, "", 100);
		confirm = new JalrinoConfirmation(this, null, "", JalrinoConfirmation.OK_SAVE, 100);
		dialogChord = new JalrinoChordDialog(this, null);
		dialogRhythm = new JalrinoRhythmDialog(this, null);
		dialogMeasure = new JalrinoMeasureDialog(this);
		optionDialog = new JalrinoOptionDialog(this);
		registerDialog = new JalrinoRegisterDialog(this);
		noteMenu = new NotePopup(this);
		render = new JalrinoRender(this);
		// The dialogs' titles and boxes take the dialog's width, which packing leaves too small.
		dialogChord.setSize(430, 420);
		dialogRhythm.setSize(380, 210);
		optionDialog.setSize(420, 200);

		// One arrow click scrolls the tab 20 pixels vertically.
		scrollpanel.getVAdjustable().setUnitIncrement(20);
		scrollpanel.add(tab);
		add(scrollpanel);
		setMenuBar(buildMenuBar());
		// With the tab still empty the selection is empty, so Cut, Copy, Delete and both Link
		// items start disabled.
		updateMenus();
		setSize(640, 700);
		// Closing the window goes through the same QUIT code as the menu, so unsaved changes still
		// prompt through askSave before the program exits.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				new JalrinoEventListener(Editor.this, JalrinoEventListener.QUIT).actionPerformed(null);
			}
		});
	}

	public static void main(String[] args) {
		// The frame, its menus and dialogs are built on the event thread, or the menu bar may come up
		// with File alone.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new Editor().setVisible(true);
			}
		});
	}

	/**
	 * Each item's listener holds its action code, and actionPerformed dispatches on that code
	 * alone.
	 */
	private MenuBar buildMenuBar() {
		MenuBar bar = new MenuBar();
		Menu m = new Menu("File");
		addItem(m, "New", JalrinoEventListener.NEW);
		addItem(m, "Open...", JalrinoEventListener.OPEN);
		addItem(m, "Save", JalrinoEventListener.SAVE);
		addItem(m, "Save as...", JalrinoEventListener.SAVE_AS);
		m.addSeparator();
		addItem(m, "Import text...", JalrinoEventListener.IMPORT);
		addItem(m, "Generate HTML...", JalrinoEventListener.HTML);
		addItem(m, "Register...", JalrinoEventListener.REGISTER);
		m.addSeparator();
		addItem(m, "Quit", JalrinoEventListener.QUIT);
		bar.add(m);
		m = new Menu("Edit");
		cutItem = addItem(m, "Cut", JalrinoEventListener.CUT);
		copyItem = addItem(m, "Copy", JalrinoEventListener.COPY);
		addItem(m, "Paste", JalrinoEventListener.PASTE);
		deleteItem = addItem(m, "Delete", JalrinoEventListener.DELETE);
		m.addSeparator();
		addItem(m, "Options...", JalrinoEventListener.OPTIONS);
		bar.add(m);
		m = new Menu("Insert");
		addItem(m, "Measure", JalrinoEventListener.INSERT_MEASURE);
		addItem(m, "Chord", JalrinoEventListener.INSERT_CHORD);
		addItem(m, "Note", JalrinoEventListener.INSERT_NOTE);
		addItem(m, "Rhythm", JalrinoEventListener.INSERT_RHYTHM);
		addItem(m, "Words", JalrinoEventListener.INSERT_WORDS);
		bar.add(m);
		m = new Menu("Link");
		linkNotesItem = addItem(m, "Link notes", JalrinoEventListener.LINK_NOTES);
		linkObjectsItem = addItem(m, "Link objects", JalrinoEventListener.LINK_OBJECTS);
		bar.add(m);
		m = new Menu("Play");
		previewItem = addItem(m, "Preview...", JalrinoEventListener.PREVIEW);
		bar.add(m);
		m = new Menu("Help");
		addItem(m, "Help", JalrinoEventListener.HELP);
		addItem(m, "About", JalrinoEventListener.ABOUT);
		bar.add(m);
		return bar;
	}

	/**
	 * Every item gets its own listener instance bound to this editor; the item is returned so the
	 * caller can keep the ones updateMenus enables.
	 */
	private MenuItem addItem(Menu menu, String label, int action) {
		MenuItem mi = new MenuItem(label);
		mi.addActionListener(new JalrinoEventListener(this, action));
		menu.add(mi);
		return mi;
	}


	/* ============ JalrinoContainer ============ */

	/**
	 * Measures go into the tab; anything else into the frame.
	 */
	public Component add(Component comp) {
		// The constructor's add(scrollpanel) falls through to the frame, while measures go into
		// tab, where getMeasures and the file writer find them.
		if (comp instanceof JalrinoMeasure) {
			tab.add(comp);
			return comp;
		}
		return super.add(comp);
	}

	/**
	 * These JalrinoContainer calls forward to renderTab, so the dialogs and the loader read and
	 * set the same MIDI and JALRINO settings the preview plays with; only getMeasures reads the
	 * editor's own tab.
	 */
	public void closeMusicDevice() { renderTab.closeMusicDevice(); }
	public int getBassChannel() { return renderTab.getBassChannel(); }
	public int getBassProgram() { return renderTab.getBassProgram(); }
	public int getBPM() { return renderTab.getBPM(); }
	public int getChordChannel() { return renderTab.getChordChannel(); }
	public int getChordProgram() { return renderTab.getChordProgram(); }
	public int getDevice() { return renderTab.getDevice(); }
	public Enumeration getMeasures() { return Reader.getMeasures(tab); }
	public int getNumDevices() { return renderTab.getNumDevices(); }
	public int getSoloChannel() { return renderTab.getSoloChannel(); }
	public int getSoloProgram() { return renderTab.getSoloProgram(); }
	public void initMusic() { renderTab.initMusic(); }
	public boolean openMusicDevice() { return renderTab.openMusicDevice(); }
	public void play(int tones[], int channel, int velocity) { renderTab.play(tones, channel, velocity); }
	public void setDevice(int device) { renderTab.setDevice(device); }
	public void setJalrinoParameters(Hashtable jalrino) { renderTab.setJalrinoParameters(jalrino); }
	public void stopPlay(int tones[], int channel) { renderTab.stopPlay(tones, channel); }


	/* ============ Called by the dialogs and the editable objects ============ */

	public void chordSelected(boolean selected) { updateMenus(); }
	/**
	 * The flag is not read; every selection change just recomputes which menu items are enabled.
	 */
	public void noteSelected(boolean selected) { updateMenus(); }
	public void rhythmSelected(boolean selected) { updateMenus(); }
	public void measureSelected(boolean selected) { updateMenus(); }
	public void wordSelected(boolean selected) { updateMenus(); }

	/**
	 * preview turns this off while the render window is shown.
	 */
	public void enablePlay(boolean enable) {
		previewItem.setEnabled(enable);
	}

	/**
	 * The device goes straight to renderTab, which owns the MIDI output.
	 */
	public void setParameters(boolean insertRhythm, int device) {
		this.insertRhythm = insertRhythm;
		renderTab.setDevice(device);
	}

	/**
	 * The key scheme is not part of this program, so no code is accepted.
	 */
	public boolean testCode(String code) {
		return false;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Removes an object with the object links on it, or a measure, from its container.
	 */
	public static void removeComponent(JalrinoObjectEditable obj) {
		// top climbs from the parent to the enclosing Editor; when no ancestor is an Editor it
		// stays null and the save flag and menus are left alone.
		Component c = (Component) obj;
		Container parent = c.getParent();
		Component top = parent;
		while ((top != null) && !(top instanceof Editor)) top = top.getParent();
		obj.clean_up();
		// Object links for which belongTo(obj) is true are removed along with obj, so
		// MeasureLayout never reads the bounds of an object that has left the measure.
		if (parent instanceof JalrinoMeasure) {
			Enumeration links = ((JalrinoMeasure) parent).getObjects("JalrinoObjectLink");
			while (links.hasMoreElements()) {
				JalrinoObjectLink link = (JalrinoObjectLink) links.nextElement();
				if (link.belongTo(obj)) {
					((JalrinoObjectEditable) link).clean_up();
					parent.remove(link);
				}
			}
		}
		// The parent is laid out again after the removals so the remaining columns close up.
		parent.remove(c);
		Reader.refresh(parent);
		if (top != null) {
			((Editor) top).needSave = true;
			((Editor) top).updateMenus();
		}
	}


	/* ============ File ============ */

	/**
	 * With changes unsaved, asks to save them and returns true; the confirmation then runs
	 * next after OK or No.
	 */
	protected boolean askSave(int next) {
		// With nothing unsaved the caller runs its action at once; for example NEW goes straight
		// to newTab.
		if (!needSave) return false;
		// Only the last path element is shown: a path ending in song.tbl asks about song.tbl.
		String name = (fileName == null) ? "this tab" : new File(fileName).getName();
		confirm.setParameters(EditorMessages.confirmSave + name + " ?", null, JalrinoConfirmation.OK_SAVE);
		confirm.setNextAction(next);
		confirm.setVisible(true);
		return true;
	}

	/**
	 * setFileName(null) also clears needSave and puts back the plain title.
	 */
	protected void newTab() {
		clearTab();
		setFileName(null);
		Reader.refresh(tab);
	}

	protected void open() {
		String path = askFile("Open...", FileDialog.LOAD, "*.tbl");
		if (path != null) openFile(path);
	}

	protected void openFile(String path) {
		// The tab is cleared only after the stream opens, so a file that can't be opened leaves
		// the current tab in place; the file name changes only when loading finishes without an
		// IOException.
		try {
			FileInputStream in = new FileInputStream(path);
			clearTab();
			new JalrinoLoader(this).load(new TabTokenizer(in));
			in.close();
			setFileName(path);
		} catch (IOException e) {
			showMessage("Can't open jalrino file : " + path);
		}
		// Runs on success and failure alike, so the panel shows whatever the tab now holds.
		Reader.refresh(tab);
	}

	/**
	 * Saves under the current name when current is set and there is one, else asks for a name.
	 * Unregistered, nothing is written and the register dialog opens.
	 */
	public void save(boolean current) {
		if (!registered) {
			registerDialog.setVisible(true);
			return;
		}
		String path = fileName;
		// Save as always asks; Save asks only for an untitled tab, proposing untitled.tbl.
		if (!current || (path == null)) path = askFile("Save as...", FileDialog.SAVE, "untitled.tbl");
		// A cancelled dialog returns with the tab and needSave unchanged.
		if (path == null) return;
		try {
			writeTab(path);
			// Reached only when writeTab did not throw, so a failed write keeps needSave set and
			// the old name.
			setFileName(path);
		} catch (IOException e) {
			showMessage(e.toString());
		}
	}

	/**
	 * Writes the tab column by column; the loader links the objects again from that order.
	 */
	protected void writeTab(String path) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(path));
		// The file opens with the tab tag from renderTab, then each measure's tag, its objects one
		// per line and </M>, and ends with </JALRINO>.
		out.println(renderTab.getTag());
		for (Enumeration e = getMeasures(); e.hasMoreElements(); ) {
			JalrinoMeasure m = (JalrinoMeasure) e.nextElement();
			out.println(m.getTag());
			for (Enumeration columns = m.getOrderedObjects(); columns.hasMoreElements(); ) {
				JalrinoObject[] column = (JalrinoObject[]) columns.nextElement();
				for (int i = 0; i < column.length; i++) {
					// Empty slots of a column are skipped; slot 1 holds the note, as linkNotes
					// also reads.
					if (column[i] == null) continue;
					boolean isNote = column[i] instanceof JalrinoNote;
					// A note that begins a note link is written as "( " followed by its tag, and
					// one that ends it gets " )" after the tag, on the same line.
					if (isNote && ((JalrinoNote) column[i]).isLinkBegin()) out.print("( ");
					out.print(column[i].getTag());
					if (isNote && ((JalrinoNote) column[i]).isLinkEnd()) out.print(" )");
					out.println();
				}
			}
			out.println("</M>");
		}
		out.println("</JALRINO>");
		out.close();
	}

	protected void importText() {
		String path = askFile("Import text...", FileDialog.LOAD, "*.txt");
		if (path == null) return;
		try {
			// Any exception from the conversion, not only I/O, is shown as a message, and the tab
			// is refreshed afterwards either way.
			new Converter(this).convert(path);
		} catch (Exception e) {
			showMessage(e.toString());
		}
		Reader.refresh(tab);
	}

	protected void generateHTML() {
		String path = askFile("Generate HTML...", FileDialog.SAVE, "tab.html");
		if (path != null) writeHTML(path);
	}

	/**
	 * Writes a page that starts the viewer applet on this tab's file with its parameters.
	 */
	protected void writeHTML(String path) {
		try {
			PrintWriter out = new PrintWriter(new FileWriter(path));
			out.println("<HTML>");
			out.println("<BODY>");
			// The applet's width and height come from renderTab.rlimX and rlimY.
			out.println("<APPLET CODE=\"Jalrino.Jalrino_2\" ARCHIVE=\"tab.jar\" WIDTH=\"" + renderTab.rlimX
				+ "\" HEIGHT=\"" + renderTab.rlimY + "\">");
			writeParam(out, "cabbase", "tab.cab");
			// Only the file's name is written, with no directory.
			writeParam(out, "jalrino", (fileName == null) ? "" : new File(fileName).getName());
			writeParam(out, "PLAYABLE", "true");
			writeParam(out, "CHORDCHANNEL", getChordChannel());
			writeParam(out, "CHORDPROGRAM", getChordProgram());
			writeParam(out, "SOLOGUITARCHANNEL", getSoloChannel());
			writeParam(out, "SOLOGUITARPROGRAM", getSoloProgram());
			writeParam(out, "SOLOBASSCHANNEL", getBassChannel());
			writeParam(out, "SOLOBASSPROGRAM", getBassProgram());
			writeParam(out, "BPM", getBPM());
			out.println("</APPLET>");
			out.println("</BODY>");
			out.println("</HTML>");
			out.close();
			showMessage(EditorMessages.HTMLWarningMessage);
		} catch (IOException e) {
			showMessage(e.toString());
		}
	}

	/**
	 * Taking Object lets the int settings pass boxed and print in decimal through string
	 * concatenation.
	 */
	private static void writeParam(PrintWriter out, String name, Object value) {
		out.println("<PARAM NAME=\"" + name + "\" VALUE=\"" + value + "\">");
	}

	protected void quit() {
		// The player is stopped before the frame is disposed and the process exits.
		renderTab.stop();
		dispose();
		System.exit(0);
	}


	/* ============ Edit ============ */

	/**
	 * Copies the first selected measure or object and returns it; null when none.
	 */
	protected JalrinoObjectEditable copy() {
		// The selection lists each measure before its objects, so a selected measure is copied
		// ahead of anything inside it; only the first Transferable one is used.
		for (Enumeration e = getSelection().elements(); e.hasMoreElements(); ) {
			JalrinoObjectEditable obj = (JalrinoObjectEditable) e.nextElement();
			if (obj instanceof Transferable) {
				// The clipboard gets a clone, so later edits to the original don't change it; the
				// original is returned, and CUT then removes it.
				clipboard.setContents((Transferable) obj.cloneObject(), null);
				return obj;
			}
		}
		return null;
	}

	/**
	 * A measure goes after the selected measure, an object into the selected measure after
	 * the selected object of its type.
	 */
	protected void paste() {
		Transferable contents = clipboard.getContents(this);
		JalrinoObjectEditable obj;
		try {
			// Cloning again here lets one clipboard entry be pasted many times as separate
			// components; an empty clipboard or any failed transfer just returns.
			obj = ((JalrinoObjectEditable) contents.getTransferData(contents.getTransferDataFlavors()[0])).cloneObject();
		} catch (Exception e) {
			return;
		}
		// A pasted measure needs no selection: with none, addMeasureAfter appends it.
		JalrinoMeasureEditable m = getSelectedMeasure();
		if (obj instanceof JalrinoMeasure) {
			addMeasureAfter(m, (JalrinoMeasure) obj);
		} else if (m == null) {
			showMessage(EditorMessages.nothingSelected);
		} else {
			// The copy is unselected so it doesn't join the current selection.
			obj.unselect();
			// The copy goes right after the selected object of its own type, for example at index
			// 4 when that object sits at 3, or is appended when none is selected.
			int index = m.getIndexSelectedObjectofType(obj);
			insertObject(m, (Component) obj, (index < 0) ? -1 : index + 1);
		}
	}

	/**
	 * Deletes the selected objects, and the first selected measure after a confirmation.
	 */
	protected void delete() {
		JalrinoMeasureEditable measure = null;
		for (Enumeration e = getSelection().elements(); e.hasMoreElements(); ) {
			Component c = (Component) e.nextElement();
			if (c instanceof JalrinoMeasureEditable) {
				if (measure == null) measure = (JalrinoMeasureEditable) c;
			} else if (c.getParent() != null) {
				removeComponent((JalrinoObjectEditable) c);
			}
		}
		// The measure is removed only later, by the confirmation's OK_MEASURE_DELETE action.
		if (measure != null) {
			confirm.setParameters(EditorMessages.confirmDeleteMeasure, measure, JalrinoConfirmation.OK_MEASURE_DELETE);
			confirm.setVisible(true);
		}
	}


	/* ============ Insert ============ */

	protected void insert(int action) {
		JalrinoMeasureEditable m = getSelectedMeasure();
		// A measure is the only thing that can be inserted without a selection.
		if (action == JalrinoEventListener.INSERT_MEASURE) {
			addMeasureAfter(m, new JalrinoMeasureEditable(this));
			return;
		}
		if (m == null) {
			showMessage(EditorMessages.nothingSelected);
			return;
		}
		JalrinoObjectEditable obj;
		switch (action) {
			case JalrinoEventListener.INSERT_CHORD :
				obj = new JalrinoChordEditable(this);
				break;
			case JalrinoEventListener.INSERT_NOTE :
				obj = new JalrinoNoteEditable(this);
				break;
			case JalrinoEventListener.INSERT_RHYTHM :
				obj = new JalrinoRhythmEditable(this);
				break;
			default :
				// INSERT_WORDS and any other code end up here.
				obj = new JalrinoWordsEditable("", this);
		}
		int index = m.getIndexSelectedObjectofType(obj);
		index = (index < 0) ? -1 : index + 1;
		if (obj instanceof JalrinoNote) insertNote(m, (JalrinoNoteEditable) obj, index);
		else insertObject(m, (Component) obj, index);
	}

	/**
	 * Inserts a note on the string under the cursor that the measure draws.
	 */
	protected void insertNoteAt(JalrinoMeasureEditable m, int x, int y) {
		// The string is computed from the cursor height below STARTY; a click above or below the
		// drawn strings gives a line outside 1..nbLine and inserts nothing.
		int line = JalrinoNote.getString(y - m.STARTY, m.nbLine);
		if ((line >= 1) && (line <= m.nbLine)) {
			// The note goes one past the index getNoteIndexBefore returns for x.
			insertNote(m, new JalrinoNoteEditable(line, this), m.getNoteIndexBefore(x) + 1);
		}
	}

	/**
	 * With insertRhythm on, the note gets a rhythm linked to it.
	 */
	private void insertNote(JalrinoMeasureEditable m, JalrinoNoteEditable note, int index) {
		insertObject(m, note, index);
		if (!insertRhythm) return;
		JalrinoRhythmEditable rhythm = new JalrinoRhythmEditable(this);
		// The rhythm goes right after the note, or is appended when the note was; the link between
		// them is added only if the measure accepted the rhythm, and the note stays even when it
		// did not.
		if (insertObject(m, rhythm, (index < 0) ? -1 : index + 1)) {
			JalrinoObjectEditable[] pair = { note, rhythm };
			insertObject(m, new JalrinoObjectLinkEditable(pair, this), -1);
		}
	}

	/**
	 * A rhythm goes in only while the measure has room for its beats. An index of -1 appends.
	 */
	private boolean insertObject(JalrinoMeasure m, Component c, int index) {
		// Each character of the rhythm's value counts as a beat: a value of length 4 is refused
		// when getAvailableTempo gives 3.
		if ((c instanceof JalrinoRhythm) && (m.getAvailableTempo() < ((JalrinoRhythm) c).value.length())) {
			showMessage("Too many beats in the measure : " + ((JalrinoRhythm) c).value);
			return false;
		}
		m.add(c, index);
		needSave = true;
		// The measure is refreshed and the frame validated so the new object gets its column at
		// once.
		m.refresh();
		Reader.refresh(m);
		validate();
		return true;
	}

	private void addMeasureAfter(JalrinoMeasure selected, JalrinoMeasure m) {
		// index stays -1, meaning append, when selected is null or not one of the tab's measures.
		int index = -1;
		for (int i = 0; i < tab.getComponentCount(); i++) {
			if (tab.getComponent(i) == selected) index = i + 1;
		}
		tab.add(m, index);
		needSave = true;
		Reader.refresh(m);
		// Laid out again once the ScrollPane has grown the tab, or the measures above are squashed.
		validate();
	}


	/* ============ Link ============ */

	protected void linkNotes() {
		JalrinoMeasureEditable m = getSelectedMeasure();
		Vector notes = new Vector();
		if (m != null) {
			// Selected notes are gathered in column order, left to right; fewer than two give a
			// message instead of a link.
			for (Enumeration e = m.getOrderedObjects(); e.hasMoreElements(); ) {
				JalrinoObject note = ((JalrinoObject[]) e.nextElement())[1];
				if ((note != null) && ((JalrinoObjectEditable) note).isSelected()) notes.addElement(note);
			}
		}
		if (notes.size() < 2) showMessage(EditorMessages.selectNotesMessage);
		else insertObject(m, new JalrinoLinkEditable(notes, this), -1);
	}

	protected void linkObjects() {
		JalrinoMeasureEditable m = getSelectedMeasure();
		// getLinkableObjects yields null when the selection can't be joined, which gives the same
		// message as having no measure.
		JalrinoObjectEditable[] pair = (m == null) ? null : m.getLinkableObjects();
		if (pair == null) showMessage(EditorMessages.selectObjectsMessage);
		else insertObject(m, new JalrinoObjectLinkEditable(pair, this), -1);
	}


	/* ============ Play ============ */

	/**
	 * Writes the tab to a temporary file and shows it, loaded into renderTab.
	 */
	protected void preview() {
		try {
			// The temporary file is removed when the program exits; it is written by writeTab like
			// a save, without the registration check.
			File file = File.createTempFile("jalrino", ".tbl");
			file.deleteOnExit();
			writeTab(file.getPath());
			renderTab.tabfile = file.getPath();
			renderTab.start();
		} catch (IOException e) {
			showMessage(e.toString());
			return;
		}
		// Play stays disabled while the render window is up; a missing MIDI device gives a warning
		// but the preview is still shown.
		enablePlay(false);
		render.setVisible(true);
		if (getNumDevices() <= 0) showMessage(EditorMessages.midiPb);
	}


	/* ============ Utility methods ============ */

	protected void showMessage(String message) {
		dialogMessage.setText(message);
		dialogMessage.setVisible(true);
	}

	private String askFile(String title, int mode, String file) {
		FileDialog fd = new FileDialog(this, title, mode);
		fd.setFile(file);
		fd.setVisible(true);
		// A cancelled dialog returns null; otherwise the chosen directory and file are joined into
		// one path.
		if (fd.getFile() == null) return null;
		return new File(fd.getDirectory(), fd.getFile()).getPath();
	}

	/**
	 * Empties the tab and gives its parameters their defaults.
	 */
	private void clearTab() {
		tab.cleanUp();
		// An empty table gives the tab parameters their defaults, and the menus are updated since
		// nothing is selected any more.
		renderTab.setJalrinoParameters(new Hashtable());
		updateMenus();
	}

	private void setFileName(String path) {
		fileName = path;
		// Every caller has just made the tab match the file, or started a new one, so nothing is
		// left unsaved.
		needSave = false;
		setTitle((path == null) ? TITLE : TITLE + " - " + new File(path).getName());
	}

	/**
	 * The selected measures and objects, measure by measure, each measure before its objects.
	 */
	private Vector getSelection() {
		Vector selection = new Vector();
		for (Enumeration e = getMeasures(); e.hasMoreElements(); ) {
			JalrinoMeasure m = (JalrinoMeasure) e.nextElement();
			// Every measure and every child is cast to JalrinoObjectEditable, so the tab must hold
			// only editable objects.
			if (((JalrinoObjectEditable) m).isSelected()) selection.addElement(m);
			for (int i = 0; i < m.getComponentCount(); i++) {
				if (((JalrinoObjectEditable) m.getComponent(i)).isSelected()) selection.addElement(m.getComponent(i));
			}
		}
		return selection;
	}

	/**
	 * The first selected measure, or the measure of the first selected object.
	 */
	private JalrinoMeasureEditable getSelectedMeasure() {
		Vector selection = getSelection();
		if (selection.size() == 0) return null;
		// The first element in tab order decides: a selected measure, or the parent of a selected
		// object.
		Component c = (Component) selection.firstElement();
		return (JalrinoMeasureEditable) ((c instanceof JalrinoMeasure) ? c : c.getParent());
	}

	/**
	 * Keeps the items that need a selection in step with it.
	 */
	private void updateMenus() {
		Vector selection = getSelection();
		boolean note = false;
		for (Enumeration e = selection.elements(); e.hasMoreElements(); ) {
			// A single selected note is enough to enable Link notes, although linkNotes asks for
			// two.
			if (e.nextElement() instanceof JalrinoNote) note = true;
		}
		cutItem.setEnabled(selection.size() > 0);
		copyItem.setEnabled(selection.size() > 0);
		deleteItem.setEnabled(selection.size() > 0);
		linkNotesItem.setEnabled(note);
		linkObjectsItem.setEnabled(selection.size() > 0);
	}
}
