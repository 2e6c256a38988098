/*
 * Edits one string of a note through one of two front ends chosen once from editor.isNetscape: a
 * non-modal dialog with a fret list and None/Bend/Tremolo radio buttons, or a popup menu.
 * setParameters copies the target's fret, bend and tremolo for that string into a scratch Note and
 * refreshes the chosen front end, so it must precede show. The dialog writes changes straight to
 * the target and sets editor.needSave; menu items instead hand an action code, and for fret items
 * the fret, to JalrinoEventListener objects bound to the editor.
 */
package ValreNex;

import Jalrino.Note;
import Jalrino.JalrinoObject;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class NotePopup 
	{
	protected JalrinoNoteEditable targetNote;
	protected int nString;
	private Editor editor;
	/**
	 * Scratch copy of the target string's state; -1 is the fret value the None entries produce.
	 */
	private Note note = new Note();
	private NetscapeMenu nsm;
	private StandardMenu sdm;

	/**
	 * Frets 0 to 21 are offered, 22 entries.
	 */
	private final static int NOTE_MAX = 21;

	public NotePopup(Editor editor)
		{
		this.editor = editor;
		// Only the front end matching isNetscape is built, and show and updateMenu branch on the
		// same flag, so it must keep its construction-time value.
		if (this.editor.isNetscape)
			nsm = new NetscapeMenu(this,this.editor);
		else
			sdm = new StandardMenu(this,this.editor);
		}

	public void setParameters(JalrinoNoteEditable note, int nString)
		{
		this.targetNote = note;
		this.nString = nString;
		this.note.nString = this.nString;
		this.note.nFret = note.nFret(nString);
		this.note.isBent = note.isBent(nString);
		this.note.isTremolo = note.isTremolo(nString);
		updateMenu();
		}

	public void show(Component c,int x,int y) 
		{
		if (editor.isNetscape)
			{
			nsm.setLocation(x,y);
			nsm.setVisible(true);
			}
		else
			sdm.show(c,x,y);
		}

	private void updateMenu()
		{
		if (editor.isNetscape)
			nsm.updateMenu();
		else
			sdm.updateMenu();
		}

	protected static class NetscapeMenu extends Dialog implements ItemListener
		{
		private final NotePopup owner;

		NetscapeMenu(NotePopup src,Frame owner)
			{
			// The editor serves as owner frame; false makes the dialog non-modal.
			super(owner,"Note Parameters",false);
			this.owner = src;

			setFont(JalrinoObject.DialogFont);
			setBackground(Color.lightGray);
			setResizable(true);

			// We'll build our own layout
			Panel mainPanel = new Panel();
			GridBagLayout gblMain = new GridBagLayout();
			mainPanel.setLayout(gblMain);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridy= 0;
			gbc.gridx= 0;
			gbc.gridwidth= 3;
			gbc.gridheight= 1;
			gbc.weightx= 1;
			gbc.weighty= 1;

			// Build our components first
			// First our radio buttons
			CheckboxGroup cbg = new CheckboxGroup();
			cbNone = new Checkbox("None",true,cbg);
			cbBend = new Checkbox("Bend",false,cbg);
			cbTremolo = new Checkbox("Tremolo",false,cbg);
			Label l1 = new Label("Note : ");
			l1.setFont(JalrinoObject.TitleFont);
			// Then our choice
			cNote = new Choice();
			cNote.addItem("None");
			// Index 0 is None and index i+1 is fret i, so the choice holds 23 items.
			for (int i = 0; i <= NOTE_MAX; i++)
				cNote.addItem(String.valueOf(i));

			// Now we can add
			cbNone.addItemListener(this);
			cbBend.addItemListener(this);
			cbTremolo.addItemListener(this);
			cNote.addItemListener(this);
			
			DialogTitle dgTitle = new DialogTitle("Note Parameters");
			mainPanel.add(dgTitle);
			gblMain.setConstraints(dgTitle,gbc);

			gbc.anchor = GridBagConstraints.EAST;
			gbc.gridy ++;
			gbc.gridwidth= 1;
			mainPanel.add(l1);
			gblMain.setConstraints(l1,gbc);

			gbc.gridx ++;
			gbc.gridwidth= 2;
			gbc.anchor = GridBagConstraints.CENTER;
			mainPanel.add(cNote);
			gblMain.setConstraints(cNote,gbc);

			gbc.gridy ++;
			gbc.gridx = 0;
			gbc.gridwidth= 1;
			gbc.anchor = GridBagConstraints.CENTER;
			mainPanel.add(cbNone);
			gblMain.setConstraints(cbNone,gbc);
			gbc.gridx ++;
			mainPanel.add(cbTremolo);
			gblMain.setConstraints(cbTremolo,gbc);
			gbc.gridx ++;
			mainPanel.add(cbBend);
			gblMain.setConstraints(cbBend,gbc);

			add("Center",mainPanel);
			pack();
			// The fixed size replaces the packed size.
			setSize(250,140);
			}

		public void itemStateChanged(ItemEvent e)
			{
	        Object src = e.getSource();

			// Bend and tremolo come from the radio group on every event, so they can't both be
			// true.
			owner.note.isBent = cbBend.getState();
			owner.note.isTremolo = cbTremolo.getState();

			if (src == cNote)
				{
				int selected = cNote.getSelectedIndex();
				// Index 0 gives -1; index 5 gives fret 4.
				owner.note.nFret = selected - 1;
				}

			owner.targetNote.setFret(owner.note.nFret,owner.note.nString);
			owner.targetNote.setTremolo(owner.note.isTremolo,owner.note.nString);
			owner.targetNote.setBend(owner.note.isBent,owner.note.nString);
			owner.editor.needSave = true;
			// Each change is applied at once and closes the dialog.
			setVisible(false);
			}

		public void setVisible(boolean bool)
			{
			super.setVisible(bool);
			if (bool) toFront();
			}

		protected void updateMenu()
			{
			// Bend wins over tremolo; setting one grouped checkbox clears the others.
			if (owner.note.isBent)
				cbBend.setState(true);
			else if (owner.note.isTremolo)
				cbTremolo.setState(true);
			else
				cbNone.setState(true);
				
			if (owner.note.nFret >= 0)
				cNote.select(owner.note.nFret+1);
			else
				cNote.select(0);
			}

		private Checkbox cbNone;
		private Checkbox cbTremolo;
		private Checkbox cbBend;
		private Choice cNote;
		}

	protected static class StandardMenu extends PopupMenu
		{
		private final NotePopup owner;

		StandardMenu(NotePopup src,Editor editor)
			{
			super("Note selection");
			this.owner = src;
			// A PopupMenu needs a parent component before show can use it, so it is attached to
			// the editor.
			editor.add(this);

			MenuItem mi = new MenuItem("None");
			mi.addActionListener(new JalrinoEventListener(editor,JalrinoEventListener.NOTE_FRET,-1));
			add(mi);
			addSeparator();
			// Items end up as None at 0, a separator at 1, frets 0 to 21 at 2 to 23, a separator
			// at 24, then bend at 25 and tremolo at 26.
			for (int i = 0; i <= NOTE_MAX; i++)
				{
				mi = new MenuItem(Integer.toString(i));
				mi.addActionListener(new JalrinoEventListener(editor,JalrinoEventListener.NOTE_FRET,i));
				add(mi);
				}
			addSeparator();
			mi = new MenuItem("Add bend");
			mi.addActionListener(new JalrinoEventListener(editor,JalrinoEventListener.NOTE_BEND));
			add(mi);
			mi = new MenuItem("Add tremolo");
			mi.addActionListener(new JalrinoEventListener(editor,JalrinoEventListener.NOTE_TREMOLO));
			add(mi);
			}

		protected void updateMenu()
			{
			getItem(0).setLabel("None");

			for (int i = 0; i <= NOTE_MAX; i++)
				getItem(i+2).setLabel(Integer.toString(i));

			// Positions of the bend and tremolo items after the fret entries and separators
			MenuItem mi1 = getItem(25);
			MenuItem mi2 = getItem(26);
			if (owner.note.isBent)
				{
				mi1.setLabel("Remove bend");
				mi2.setEnabled(false);
				}
			else
				{
				mi1.setLabel("Add bend");
				mi2.setEnabled(true);
				}
			// The tremolo branch keeps the enabled state the bend step gave mi2. With bend on and
			// tremolo off: Remove bend enabled, Add tremolo disabled; with tremolo only: Add bend
			// disabled, Remove tremolo enabled.
			if (owner.note.isTremolo)
				{
				boolean b = mi2.isEnabled();
				mi2.setLabel("Remove tremolo");
				mi2.setEnabled(b);
				mi1.setEnabled(false);
				}
			else
				{
				boolean b = mi2.isEnabled();
				mi2.setLabel("Add tremolo");
				mi2.setEnabled(b);
				mi1.setEnabled(true);
				}
			}
		}
	}
