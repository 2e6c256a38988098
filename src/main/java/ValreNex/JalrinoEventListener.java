package ValreNex;

import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Runs one of the Editor's actions, chosen by its code. As the Editor's evtL it is also the key
 * and mouse listener of every editable object.
 */
public final class JalrinoEventListener implements ActionListener, KeyListener, MouseListener {

	/**
	 * Menu actions. NEW, OPEN and QUIT ask to save first; their DO_ codes run without asking,
	 * after the confirmation.
	 */
	protected static final int NEW = 1, OPEN = 2, SAVE = 3, SAVE_AS = 4, IMPORT = 5, HTML = 6,
		REGISTER = 7, QUIT = 8, CUT = 9, COPY = 10, PASTE = 11, DELETE = 12, OPTIONS = 13,
		INSERT_MEASURE = 14, INSERT_CHORD = 15, INSERT_NOTE = 16, INSERT_RHYTHM = 17,
		INSERT_WORDS = 18, LINK_NOTES = 19, LINK_OBJECTS = 20, PREVIEW = 21, HELP = 22, ABOUT = 23;
	/**
	 * Note menu actions: the fret given as value (-1 removes the note), bend and tremolo on/off.
	 */
	protected static final int NOTE_FRET = 25, NOTE_BEND = 26, NOTE_TREMOLO = 27;
	protected static final int DO_NEW = 31, DO_OPEN = 32, DO_QUIT = 33;

	private Editor editor;
	private int code;
	private int value;

	public JalrinoEventListener(Editor editor, int code) {
		this(editor, code, 0);
	}

	public JalrinoEventListener(Editor editor, int code, int value) {
		this.editor = editor;
		this.code = code;
		this.value = value;
	}

	/* ============ ActionListener ============ */

	/**
	 * The event itself is not read, so null is accepted.
	 */
	public void actionPerformed(ActionEvent e) {
		NotePopup menu = editor.noteMenu;
		switch (code) {
			case NEW :
				if (!editor.askSave(DO_NEW)) editor.newTab();
				break;
			case DO_NEW :
				editor.newTab();
				break;
			case OPEN :
				if (!editor.askSave(DO_OPEN)) editor.open();
				break;
			case DO_OPEN :
				editor.open();
				break;
			case SAVE :
				editor.save(true);
				break;
			case SAVE_AS :
				editor.save(false);
				break;
			case IMPORT :
				editor.importText();
				break;
			case HTML :
				editor.generateHTML();
				break;
			case REGISTER :
				editor.registerDialog.setVisible(true);
				break;
			case QUIT :
				if (!editor.askSave(DO_QUIT)) editor.quit();
				break;
			case DO_QUIT :
				editor.quit();
				break;
			case CUT :
				JalrinoObjectEditable cut = editor.copy();
				if (cut != null) Editor.removeComponent(cut);
				break;
			case COPY :
				editor.copy();
				break;
			case PASTE :
				editor.paste();
				break;
			case DELETE :
				editor.delete();
				break;
			case OPTIONS :
				editor.optionDialog.setParameters(editor);
				editor.optionDialog.setVisible(true);
				break;
			case INSERT_MEASURE :
			case INSERT_CHORD :
			case INSERT_NOTE :
			case INSERT_RHYTHM :
			case INSERT_WORDS :
				editor.insert(code);
				break;
			case LINK_NOTES :
				editor.linkNotes();
				break;
			case LINK_OBJECTS :
				editor.linkObjects();
				break;
			case PREVIEW :
				editor.preview();
				break;
			case HELP :
				editor.showMessage(EditorMessages.helpMessage);
				break;
			case ABOUT :
				editor.showMessage(EditorMessages.aboutMessage);
				break;
			case NOTE_FRET :
				menu.targetNote.setFret(value, menu.nString);
				if (menu.targetNote.getTag().equals(">")) Editor.removeComponent(menu.targetNote);
				editor.needSave = true;
				break;
			case NOTE_BEND :
				menu.targetNote.setBend(!menu.targetNote.isBent(menu.nString), menu.nString);
				editor.needSave = true;
				break;
			case NOTE_TREMOLO :
				menu.targetNote.setTremolo(!menu.targetNote.isTremolo(menu.nString), menu.nString);
				editor.needSave = true;
				break;
			default :
				throw new IllegalArgumentException("Action undefined " + code);
		}
	}

	/* ============ KeyListener ============ */

	/**
	 * The Delete key deletes the selection, except while words are typed in place.
	 */
	public void keyPressed(KeyEvent e) {
		if ((e.getKeyCode() == KeyEvent.VK_DELETE) && !(e.getSource() instanceof TextComponent)) {
			editor.delete();
		}
	}

	public void keyReleased(KeyEvent e) { }

	/**
	 * Words typed in place change the tab.
	 */
	public void keyTyped(KeyEvent e) {
		if (e.getSource() instanceof TextComponent) editor.needSave = true;
	}

	/* ============ MouseListener ============ */

	/**
	 * CTRL+click on a measure inserts a note where the measure draws its cursor.
	 */
	public void mousePressed(MouseEvent e) {
		if (e.isControlDown() && (e.getSource() instanceof JalrinoMeasureEditable)) {
			editor.insertNoteAt((JalrinoMeasureEditable) e.getSource(), e.getX(), e.getY());
		}
	}

	public void mouseClicked(MouseEvent e) { }
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }
	public void mouseReleased(MouseEvent e) { }
}
