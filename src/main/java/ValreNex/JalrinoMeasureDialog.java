package ValreNex;

import Jalrino.Reader;
import Jalrino.JalrinoObject;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog used to set the parameters of a measure.
 *
 */

public final class JalrinoMeasureDialog extends Dialog implements ActionListener {

	/** 
	 * General parameters 
	 */
	private Editor parent;
	protected JalrinoMeasureEditable measure;

	private Button ok, ca;
	private TextField bpm, time, remark;
	private Choice rhythm;
	private Checkbox bass, newline, soloonly;


	/* ============ Construction ============ */

	/**
	 * Constructor
	 */
	public JalrinoMeasureDialog(Editor parent) {
		super(parent, "Measure Parameters", false);
		this.parent = parent;
		setFont(JalrinoObject.DialogFont);
		setBackground(Color.lightGray);
		setResizable(false);

		// title and basic layout
		Panel p = new Panel();
		p.setBackground(Color.lightGray);
		p.add(new DialogTitle("Measure Parameters"));

		GroupBox box = new GroupBox("Measure");
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		bpm = new TextField("", 1);
		time = new TextField("", 1);
		rhythm = new Choice();
		rhythm.addItem("1");
		rhythm.addItem("2");
		rhythm.addItem("4");
		rhythm.addItem("8");
		remark = new TextField("", 20);
		bass = new Checkbox("Bass", false);
		newline = new Checkbox("New line", false);
		soloonly = new Checkbox("Solo only", false);
		place(box, new Label("Tempo : "), c, 0, 0, 1);
		place(box, bpm, c, 1, 0, 1);
		place(box, new Label("/"), c, 2, 0, 1);
		place(box, time, c, 3, 0, 1);
		place(box, new Label("Rhythm : "), c, 0, 1, 1);
		place(box, rhythm, c, 1, 1, 3);
		place(box, new Label("Remark : "), c, 0, 2, 1);
		place(box, remark, c, 1, 2, 3);
		place(box, bass, c, 0, 3, 1);
		place(box, newline, c, 1, 3, 2);
		place(box, soloonly, c, 3, 3, 1);
		p.add(box);

		// OK and CA buttons are added to the panel
		ok = new Button("OK");
		ca = new Button("Cancel");
		p.add(ok);
		ok.addActionListener(this);
		p.add(ca);
		ca.addActionListener(this);

		add("Center", p);
		pack();
		// The title and the box take the dialog's width, which packing leaves too small.
		setSize(330, 220);
		setLocation(200, 100);
	}

	private static void place(GroupBox box, Component comp, GridBagConstraints c, int x, int y, int width) {
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = width;
		if (comp instanceof Checkbox) comp.setBackground(Color.lightGray);
		box.add(comp);
		box.gblBox.setConstraints(comp, c);
	}


	/* ============ Manage events ============ */

	/**
	 * Manage events from the buttons. Going from guitar to bass is confirmed first.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == ok) {
			if (bass.getState() && (measure.nbLine != 4)) {
				parent.confirm.setParameters(EditorMessages.confirmBass, this, JalrinoConfirmation.OK_MEASURE_BASS);
				parent.confirm.setVisible(true);
			} else {
				validateParameters();
			}
		} else if (source == ca) {
			this.setVisible(false);
		}
	}


	/**
	 * Set the initial parameters for this Dialog
	 */
	public void setParameters(JalrinoMeasureEditable measure) {
		this.measure = measure;
		bpm.setText(Integer.toString(measure.bpm));
		time.setText(Integer.toString(measure.time));
		rhythm.select(Integer.toString(measure.rhythm));
		remark.setText(measure.note);
		bass.setState(measure.nbLine == 4);
		newline.setState(measure.newline);
		soloonly.setState(measure.soloonly);
	}


	/**
	 * Shows the dialog
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b) {
			this.toFront();
		}
	}


	/**
	 * Validate parameters and set them to the measure. The tempo is written and read with one or
	 * two digits each side, and the remark between quotes. A measure going to bass loses its
	 * chords and its two highest strings.
	 */
	protected void validateParameters() {
		int newBpm, newTime, newRhythm;
		try {
			newBpm = Integer.parseInt(bpm.getText().trim());
			newTime = Integer.parseInt(time.getText().trim());
			newRhythm = Integer.parseInt(rhythm.getSelectedItem());
		} catch (Exception e) {
			newBpm = newTime = newRhythm = 0;
		}
		if ((newBpm < 1) || (newBpm > 99) || (newTime < 1) || (newTime > 99) || (remark.getText().indexOf('"') >= 0)) {
			parent.showMessage(EditorMessages.badMeasure);
			return;
		}
		if (!measure.isMultiplicatorApplicable(newRhythm)) {
			parent.showMessage(EditorMessages.tooManyRhythm);
			return;
		}
		boolean toBass = bass.getState() && (measure.nbLine != 4);
		measure.setParameters(newBpm, newTime, bass.getState() ? 4 : 6, newRhythm, remark.getText(),
			newline.getState(), soloonly.getState());
		if (toBass) {
			measure.removeChords();
			measure.removeHighNotes();
		}
		parent.needSave = true;
		measure.refresh();
		Reader.refresh(measure);
		// Laid out again once the ScrollPane has resized the tab, as the editor does after an insert.
		parent.validate();
		this.setVisible(false);
	}
}
