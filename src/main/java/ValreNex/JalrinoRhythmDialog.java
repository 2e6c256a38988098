/*
 * A non-modal dialog that edits a rhythm held as a string, one character per beat. The add and
 * delete buttons change the value of a separate preview rhythm, and Play sounds that preview
 * through the editor's render tab. OK copies the preview value into the edited rhythm; if that
 * throws, the old value is put back and the error is shown in the editor's message dialog.
 * setParameters has to be called before the dialog is shown, because it loads the preview from the
 * rhythm being edited.
 */
package ValreNex;

import Jalrino.Reader;
import Jalrino.JalrinoMeasure;
import Jalrino.JalrinoObject;
import Jalrino.JalrinoRhythm;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The class <code>JalrinoRhythmDialog</code> is the dialog used
 * to modify rhythm parameters.
 */
public final class JalrinoRhythmDialog extends Dialog
implements ActionListener {
    
    /*-------------------------------------------------------- INSTANCE FIELDS */
    /** The Rhythm to configure */
    protected JalrinoRhythmEditable rhythm;
    
    /** The Editor which creates the dialog */
    private Editor parent;

    /** A copy of this' rhythm, in order to render future modifications */
    private JalrinoRhythm renderRhythm = new JalrinoRhythm();
    
    /* Buttons  */
    private Button addO, addX, addP, del;
    private Button ok, ca, pl;
    
    /*----------------------------------------------------------- CLASS FIELDS */
    static final private int HGAP = 20, VGAP = 5;
    private static String[] LABELS = { "Add quarter", "Add eigth", "",
				       "Add 16th", "", "", "", "Add 32th" };
    
    /**
     * The dialog's builder
     * @param par The Editor which creates the dialog
     * @arg rhythm The rhythm for which parameters are configured
     */
    public JalrinoRhythmDialog(Editor par, JalrinoRhythmEditable rhythm) {
	// The false argument makes the dialog non-modal, so the editor stays usable while it is open.
	super(par, "Rhythm Parameters", false);
	this.rhythm = rhythm;
	parent = par;
	
	setFont(JalrinoObject.DialogFont);
	setBackground(Color.lightGray);
	setResizable(false);
	
	Panel p = new Panel();
	p.setBackground(Color.lightGray);
	p.add(new DialogTitle("Rhythm Parameters"));

	// A single constraints object is reused for every control, which works because
	// GridBagLayout.setConstraints stores a copy.
	GroupBox subp = new GroupBox("Rhythm");	
	GridBagConstraints c = new GridBagConstraints();
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.NONE;
	c.gridy = 0; c.gridx = 0;
	c.gridwidth = 1; c.gridheight = 1;
	c.weightx = 1; c.weighty = 1;
	addO = new Button(LABELS[1]);
	addX = new Button("Add muted");
	addP = new Button("Add silence");
	del = new Button("Delete");
	subp.add(addO); subp.gblBox.setConstraints(addO, c); addO.addActionListener(this);
	c.gridx++;
	subp.add(addX); subp.gblBox.setConstraints(addX, c); addX.addActionListener(this);
	c.gridx++;
	subp.add(addP); subp.gblBox.setConstraints(addP, c); addP.addActionListener(this);
	// Adding two skips column 3, so Delete sits in column 4, apart from the three add buttons in
	// columns 0 to 2.
	c.gridx += 2;
	subp.add(del); subp.gblBox.setConstraints(del, c); del.addActionListener(this);
	
	ScrollPane scrollpanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
	Panel panRender = new Panel();
	panRender.setBackground(Color.white);
	scrollpanel.setBackground(Color.white);
	scrollpanel.add(panRender);
	panRender.setLayout(new BorderLayout(HGAP,HGAP));
	panRender.add("West", renderRhythm);
	subp.add(scrollpanel);
	c.gridy = 1; c.gridx = 0;
	// The preview spans all five columns, 0 to 4, below the button row.
	c.gridwidth = 5; c.gridheight = 2;
	c.fill = GridBagConstraints.HORIZONTAL;
	subp.gblBox.setConstraints(scrollpanel, c);
	
	p.add(subp);
	
	ok = new Button("OK");
	ca = new Button("Cancel");
	pl = new Button("Play ...");
	p.add(ok); ok.addActionListener(this);
	p.add(ca); ca.addActionListener(this);
	p.add(pl); pl.addActionListener(this);
	
        add("Center",p);
	pack();
	// This is set after pack, otherwise pack would resize it; it fixes the preview strip at 60
	// pixels high.
	scrollpanel.setSize(0, 60);
	setLocation(200, 100);
    }
    
    /**
     * <code>actionPerformed</code> listens ok/cancel/play buttons
     */
    public void actionPerformed(ActionEvent evt) {
	Object obj = evt.getSource();
	if(obj == ok) {
	    // The old value is kept so it can be restored if the new one is rejected.
	    String oldvalue = rhythm.value;

	    try {
		rhythm.setParameters(renderRhythm.value);
		parent.needSave = true;
		setVisible(false);
		
		rhythm.invalidate();
		rhythm.repaint();
		// The enclosing container is refreshed because the rhythm's new length can change the
		// layout of its measure.
		Reader.refresh(rhythm.getParent());
	    } catch(Exception e) {
		try {
		    // Restoring the old value keeps the edited rhythm unchanged after a rejected value; a
		    // failure here is ignored.
		    rhythm.setParameters(oldvalue);
		} catch(Exception e2) {}//erreur ne doit pas arriver
		parent.dialogMessage.setText(e.getMessage());
		parent.dialogMessage.setVisible(true);
	    }
	}
	else if(obj == pl) {
	    renderRhythm.play(parent.renderTab);
	}
	else if(obj == ca) {
	    setVisible(false);
	}
	else if(obj == addO) {
	    // Each add appends one symbol, for example "O." followed by Add muted gives "O.X".
	    renderRhythm.value += "O";
	    repaintRenderRhythm();
	}
	else if(obj == addX) {
	    renderRhythm.value += "X";
	    repaintRenderRhythm();
	}
	else if(obj == addP) {
	    renderRhythm.value += ".";
	    repaintRenderRhythm();
	}
	else if(obj == del) {
	    // On an empty value, Delete leaves it empty instead of throwing.
	    if(renderRhythm.value.length() > 0)
		renderRhythm.value = renderRhythm.value.substring(0, renderRhythm.value.length()-1);
	    repaintRenderRhythm();
	}
    }

    /**
     * Revalidates the preview, then its panel, then that panel's parent, the scroll pane, so that
     * a longer or shorter string is laid out again and the scroll bars follow.
     */
    private void repaintRenderRhythm() {
	renderRhythm.invalidate();
	renderRhythm.repaint();
	Container c = renderRhythm.getParent();
	c.invalidate(); c.doLayout();
	c.getParent().invalidate();
	c.getParent().doLayout();
    }
    
    /**
     * Set the current fields by means of the updated values
     */
    public void setParameters(JalrinoRhythmEditable r) {
	// A null argument keeps the rhythm already being edited.
	if(r != null) rhythm = r;
	try {
	    // The rhythm number picks the label, for example 4 gives index 3, "Add 16th". Any index
	    // outside the table throws and falls back to "Add eigth".
	    addO.setLabel(LABELS[rhythm.getRhythm()-1]);
	} catch(Exception e) {
	    addO.setLabel(LABELS[2-1]);
	}
	addO.invalidate();
	renderRhythm.value = rhythm.value;
	renderRhythm.setParameters(rhythm.value);
	// The cast requires the edited rhythm to sit inside a JalrinoMeasure; any other parent throws
	// ClassCastException.
	renderRhythm.setParentMeasure((JalrinoMeasure)rhythm.getParent());
	renderRhythm.invalidate();
	renderRhythm.repaint();
    }
    
    /**
     *
     * @param   b If <code>true</code>, show; otherwise, hide
     */
    public void setVisible(boolean b) {
	super.setVisible(b);
	if(b) this.toFront();
    }

}
