/*
 * A non-modal confirmation box that holds one pending action code and its source object.
 * setParameters sets the text, the action, the source, whether No is shown and the screen-centred
 * position. OK carries out the action, No only hides the box, and Cancel hides it and stops there.
 * After OK or No, a follow-up event set by setNextAction is run through JalrinoEventListener.
 */
package ValreNex;

import Jalrino.JalrinoObject;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*************************************************************************/
/*                                                                       */
/*   JalrinoConfirmation class                                         */
/*   System message                                                      */
/*                                                                       */
/*************************************************************************/

public final class JalrinoConfirmation 
extends Dialog implements ActionListener {
  /**
   * Action codes at or below THREE_BUTTONS show OK and Cancel only. OK_SAVE is above it, so a save
   * confirmation also offers No.
   */
  protected static final int OK_MEASURE_DELETE = 2;
  protected static final int OK_MEASURE_BASS   = 0;

  
  // actions waiting for confirmation
  
  protected static final int OK_SAVE = 101;
  
  // to easily know when buttons are in use (yes / no / cancel)
  
  private static final int THREE_BUTTONS = 100;
  
  private Editor parent;
  private Object sourceObject;
  private String text;
  private int action;     // type of the event waiting for confirmation (ok)
  private int nextEvent;  // event to start once the action is done
  
  private Label message;
  private int HEIGHT;
  
  private Button ok;
  private Button nok;
  private Button ca;

  JalrinoConfirmation( Editor parent, Object sourceObject, String message,
  				   int action, int height )
  {
    super( parent, "Confirmation", false );
    
    // -1 means no follow-up event. setParameters resets it to -1, so setNextAction has to be
    // called after setParameters.
    nextEvent = -1; // inactivated
	this.parent = parent;
	
	this.sourceObject = sourceObject;
	// Six leading spaces pad the message, and getPreferredSize measures the padded text.
	text = "      " + message;
	this.action = action;
	HEIGHT = height;
	
	setFont( JalrinoObject.TextFont );
	setBackground( Color.lightGray );
	setResizable( false );
	setLayout( new FlowLayout( FlowLayout.CENTER, 10, 10 ) );
	
	this.message = new Label( text );
	add( this.message );
	
	this.ok = new Button( "OK" );
	add( this.ok );
	this.ok.addActionListener( this );
	
	this.nok = new Button( "No" );
	add( this.nok );
	this.nok.addActionListener( this );
	
	this.ca = new Button( "Cancel" );
	add( this.ca );
	this.ca.addActionListener( this );
    
    pack();
    
    setVisible( false );
  }
   
  // Action on buttons OK, No and Cancel

  public void actionPerformed( ActionEvent e )
  {
	Object source = e.getSource();
	
	if ( source == ok )
	  switch ( action )
	  {
		case OK_MEASURE_DELETE :
		  // For this action sourceObject must be a JalrinoObjectEditable; for OK_MEASURE_BASS it
		  // must be a JalrinoMeasureDialog.
		  Editor.removeComponent( (JalrinoObjectEditable) sourceObject );
		  setVisible( false );
		  break;
		  
		case OK_MEASURE_BASS :
		  ( (JalrinoMeasureDialog) sourceObject ).validateParameters();
		  setVisible( false );
		  break;
		
		case OK_SAVE :
		  setVisible( false );
		  parent.save( true );
		  break;
		  
		default:
		  throw new IllegalArgumentException( "Action undefined " + action );
	  }
	else if ( source == nok )
		setVisible( false );
	else if ( source == ca )
		{
		  setVisible( false );
		  return;
		}

	// Reached after OK or No but not Cancel, and the follow-up listener is called with a null
	// event.
	if ( nextEvent >= 0 )
      new JalrinoEventListener( parent, nextEvent ).actionPerformed( null );
  }
  
  /**
   * Once the dialog can give a Graphics, the width is the measured text width plus 30. Before
   * that, it is estimated at 15 per character, so 20 characters give 300. The height is always the
   * value passed in at construction.
   */
  public Dimension getPreferredSize() 
  {
    Graphics g;
	
    if ( (g = getGraphics() ) != null )
    {
      int width = g.getFontMetrics( g.getFont() ).stringWidth( text ) + 30;
      g.dispose();
      return new Dimension( width, HEIGHT );
    }
	else
      return new Dimension( 15 * text.length(), HEIGHT );
  }
  
  public void setNextAction( int type )
  {
    nextEvent = type;
  }
  
  // parameters for a dialog box
  
  public void setParameters( String t, Object sObject, int a )
  {
    action = a;
	sourceObject = sObject;
	if ( action > THREE_BUTTONS )
	  nok.setVisible( true );
	else
	  nok.setVisible( false );
	text = "      " + t;
	nextEvent = -1;
	message.setText( text );
    // Invalidating the label lets pack size the dialog to the new, possibly longer, text.
    message.invalidate();	  // The dialog may now need to be bigger 
	pack();
	Dimension dim1 = getToolkit().getScreenSize();
    Rectangle dim2 = getBounds();
	// Centres the packed dialog on the screen. For example, a 400 by 100 dialog on a 1024 by 768
	// screen is placed at (312, 334).
	setLocation( ( dim1.width - dim2.width ) / 2, ( dim1.height - dim2.height ) / 2 );
  }
  
  public void setVisible( boolean vis )
  {
    super.setVisible( vis );
	if ( vis ) toFront();
  }
}
