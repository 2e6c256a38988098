/*
 * A non-modal dialog where the user types a registration code. On OK, the Editor's testCode checks
 * the text. A match sets the Editor's registered flag and stores the code. Either way, the
 * Editor's shared message dialog reports the result, and then this dialog hides. Cancel only hides
 * the dialog.
 */
package ValreNex;

import Jalrino.JalrinoObject;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog used to enter the registration code.
 *
 */

public final class JalrinoRegisterDialog extends Dialog implements ActionListener {
    
	/** 
	 * General parameters 
	 */
	private Editor parent;
	
    private Button ok, ca;
    private TextField code;
 	
 	
    /* ============ Construction ============ */
    
	/**
	 * Constructor
	 */
    public JalrinoRegisterDialog(Editor parent) {
		super(parent, "Register ....", false);
		this.parent = parent;
		setFont(JalrinoObject.DialogFont);
		setBackground(Color.lightGray);
    	setResizable(false);
    	
    	// layout
		Panel p = new Panel();
		p.setBackground(Color.lightGray);
		p.add(new Label("Enter code : "));
		code = new TextField("", 20);
		p.add(code);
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
    		if (parent.testCode(code.getText())) {
				// The flag is set on the Editor directly, and the accepted text is then handed to
				// setCode.
				parent.registered = true;
				parent.setCode(code.getText());
				parent.dialogMessage.setText("Well done, Jalrino Editor will now allow you to save your work !");
				parent.dialogMessage.setVisible(true);
			} else {
				parent.dialogMessage.setText("Sorry, the key you've entered is not valid ...");
				parent.dialogMessage.setVisible(true);
			}
			// The dialog hides after either outcome, so trying another code means opening it
			// again.
			this.setVisible(false);
    	} else if (source == ca) {
    		this.setVisible(false);
    	}
	}
	
	
	/**
	 * Shows the dialog
	 */
    public void setVisible(boolean b) {
    	// Calling toFront after showing also raises the dialog if it was already visible behind
    	// other windows.
    	super.setVisible(b);
    	if (b) {
    		this.toFront();
    	}
    }
}
