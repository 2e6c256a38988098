/*
 * A non-modal dialog for two editor options: a checkbox for adding a rhythm with each inserted
 * note, and a choice of MIDI output device. setParameters loads the current values from the Editor
 * before the dialog is shown. OK sends both values back through the Editor's setParameters and
 * hides the dialog, while Cancel hides it without changes. The device entries are the indexes 0 to
 * getNumDevices()-1 written as text, so the selected item converts straight back to its index.
 */
package ValreNex;

import Jalrino.JalrinoObject;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog used to set the editor options.
 *
 */

public final class JalrinoOptionDialog extends Dialog implements ActionListener {
    
	/** 
	 * General parameters 
	 */
	private Editor parent;
	
    private Button ok, ca;

    /**
     * Insert rhythm when inserting a new note
     */
    private Checkbox insertRhythm;
    
    /**
     * The MIDI device to use for output
     */
    private Choice device;
    
 	
    /** 
	 * V/HGap
	 */
    private static final int HGAP = 20, VGAP = 5;
    
    
    /* ============ Construction ============ */
    
	/**
	 * Constructor
	 */
    public JalrinoOptionDialog(Editor parent) {
		super(parent, "Options", false);
		this.parent = parent;
		setFont(JalrinoObject.DialogFont);
		setBackground(Color.lightGray);
    	setResizable(false);
    	
    	// title and basic layout
		Panel p = new Panel();
		p.setBackground(Color.lightGray);
		p.add(new DialogTitle("Options"));

		// Insertion 
		GroupBox box = new GroupBox("Insertion");
		// One constraints object is reused for both group boxes, so any field set here carries
		// over to the MIDI box unless it is reset there; each box lays out through its own gblBox.
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		insertRhythm = new Checkbox("Automatically add a rhythm when inserting a note", true);
		insertRhythm.setBackground(Color.lightGray);
		// gridy moves from 0 to 1 before the checkbox is placed, so the checkbox sits on row 1 and
		// spans two columns.
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 2;
		box.add(insertRhythm);
		box.gblBox.setConstraints(insertRhythm, c);
		p.add(box);

		// MIDI
		box = new GroupBox("MIDI");
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		Label label = new Label("MIDI Device to use : ");
		box.add(label);
		box.gblBox.setConstraints(label, c);
		c.gridx = 2;
		c.gridwidth = 1;
		device = new Choice();
		// With 3 devices the list holds "0", "1" and "2"; with none it holds a single text entry
		// that is not a number.
		if (this.parent.getNumDevices() > 0) {
			for (int i=0; i<this.parent.getNumDevices(); i++) {
				device.addItem(String.valueOf(i));
			}
		} else {
			device.addItem("None available");
		}
		box.add(device);
		box.gblBox.setConstraints(device, c);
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
		setLocation(200, 100);
    }
	
	
	/* ============ Manage events ============ */
		
	/**
	 * Manage events from the buttons
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
    	if (source == ok) {
			validateParameters();
    	} else if (source == ca) {
    		this.setVisible(false);
    	}
	}
    
    
    /**
     * Set the initial parameters for this Dialog
     */
    public void setParameters(Editor parent) {
		this.parent = parent;
		insertRhythm.setState(this.parent.insertRhythm);
		// select matches on item text, so the current device index is turned into the same string
		// form that was used to build the entries.
		device.select(Integer.toString(this.parent.getDevice()));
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
	 * Validate parameters and set options
	 */
    protected void validateParameters() {
		int selectedDevice;
		try {
    		// The "None available" entry makes valueOf throw, so in that case the device becomes
    		// -1.
    		selectedDevice = Integer.valueOf(device.getSelectedItem()).intValue();
    	} catch (Exception e) {
    		selectedDevice = -1;
    	}
    	// If the Editor rejects the values by throwing, the dialog stays open and the Editor's
    	// shared message dialog reports the error instead.
    	try {	    		
    		parent.setParameters(insertRhythm.getState(), selectedDevice);
			this.setVisible(false);
		} catch (Exception e) {
			parent.dialogMessage.setText("The values you entered for the options are invalid");
			parent.dialogMessage.setVisible(true);
		}    	
    }
}
