/*
 * A non-modal dialog that shows one line of text above an OK button, and OK hides it. setText
 * replaces the text, repacks the window and centres it on the screen, so callers set the text
 * before calling setVisible(true), which also brings the dialog to the front. The width comes from
 * getPreferredSize, measured from the padded text, while the height is the fixed value passed to
 * the constructor.
 */
package ValreNex;

import Jalrino.JalrinoObject;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Message panel
 *
 */

public final class JalrinoMessage extends Dialog implements ActionListener {
	
	private Button ok;
	private Label message;
	private Frame parent;
	private String text;
	private int HEIGHT;


	/* =============== Construction ================== */

	/**
	 * Constructor
	 */
	public JalrinoMessage(Frame parent, String message, int h) {
		super(parent, "Message", false);
		this.parent = parent;
		// Six leading spaces pad the label text, and getPreferredSize measures this padded string,
		// so the padding also widens the dialog.
		this.text = "      " + message;
		this.HEIGHT = h;
		setFont(JalrinoObject.TextFont);		
		setBackground(Color.lightGray);
    	setResizable(false);
    	this.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));

		this.message = new Label(this.text);
		this.add(this.message);
		this.ok = new Button("OK");
		this.add(ok);
		ok.addActionListener(this);

		// pack sizes the dialog through the getPreferredSize override, and the dialog then stays
		// hidden until setVisible(true).
		this.pack();
		this.setVisible(false);
	}
	
	
	/* =============== Manage events ================== */
	
	/**
	 * Manage events from the Button objects
	 */
	public void actionPerformed(ActionEvent e) {
    	if (e.getSource() == ok) {
    		this.setVisible(false);
    	}
	} 
	
	
	/**
	 * Override getPreferredSize() to calculate the width from the text
	 */
	public Dimension getPreferredSize() {
		// getGraphics returns null while the dialog is not displayable, so the width is then
		// estimated at 15 pixels per character: a 20-character padded text gives 300 pixels.
		Graphics gc = this.getGraphics();
		if (gc != null) {
			FontMetrics fm = gc.getFontMetrics(gc.getFont());
			// The graphics object is disposed as soon as the metrics are taken, and 30 pixels are
			// added to the measured text width as margin.
			gc.dispose();
			return new Dimension(fm.stringWidth(text)+30, HEIGHT);
		} else {
			return new Dimension(this.text.length()*15, HEIGHT);
		}
	}
	
	
	/* ================= Utility methods =================== */
	
	/**
	 * Replaces the text in the message label
	 */
	public void setText(String text) { 
		this.text = "      " + text;
		message.setText(this.text);
		message.invalidate();
		this.pack();
		                
        // center the window
		Dimension screenSize = this.getToolkit().getScreenSize();              
        Rectangle r = this.getBounds();                 
        // Centring example: on a 1024 by 768 screen, a 300 by 100 dialog is placed at (362, 334).
        this.setLocation((screenSize.width-r.width)/2, (screenSize.height-r.height)/2);		           
	}
	
	
	/**
	 * Shows the Message
	 */
    public void setVisible(boolean b) {
    	super.setVisible(b);
    	if (b) {
    		this.toFront();
    	}
    }
}
