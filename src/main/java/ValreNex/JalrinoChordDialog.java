/*
 * A non-modal dialog that edits one chord box: its name, fret position, capo flag and, optionally,
 * custom frets for each string. setParameters loads the edited chord into the controls and into a
 * separate preview chord. After that, every list, checkbox and text change calls
 * updateRenderChord, which redraws only the preview. OK writes the values into the edited chord,
 * repaints it and sets the editor's needSave flag. Play sounds the preview. Invalid input is
 * reported through the parent's dialogMessage box, and the dialog stays open.
 */
package ValreNex;

import Jalrino.JalrinoChord;
import Jalrino.JalrinoObject;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Enumeration;

/*************************************************************************/
/*                                                                       */
/*   JalrinoChordDialog class                                          */
/*                                                                       */
/*   "Message Box" Dialog used to specify the parameters of a Chord      */
/*                                                                       */
/*************************************************************************/

public final class JalrinoChordDialog extends Dialog
implements  ActionListener, ItemListener, TextListener
{
  /**
   * Chord being edited. setParameters replaces it only when given a non-null argument, and it
   * receives new values only when OK succeeds.
   */
  protected JalrinoChordEditable chord;
  
  private Editor parent;
  
  /**
   * Preview chord, kept apart from the edited one so typing and list changes never reach the
   * jalrino before OK.
   */
  private JalrinoChord renderChord = new JalrinoChord();
  
  // OK, Cancel and Play buttons
  private Button ok;
  private Button ca;
  private Button pl;
  
  private TextField position;
  private TextField name;

  /**
   * One entry per string, index 0 being low E and index 5 high e, in the same order as the labels.
   */
  private TextField stringFields[] = new TextField[6];
  private Label     stringLabels[] = new Label[6];
  
  private Label nameLabel, nameExample;

  private List chordSelect;
  
  private Checkbox capo;    // Is there a capo on this chord ?
  private Checkbox custom;  // Custom chord values or existing ?
  
  // Spaces between box and its components

  private static final int HGAP = 20;
  private static final int VGAP = 5;
  
  /**
   * The constructor builds the layout and registers the listeners but neither fills the chord list
   * nor shows the dialog, so setParameters must run before the first use. Custom starts off, so
   * the custom fields start disabled.
   */
  JalrinoChordDialog( Editor parent, JalrinoChordEditable chord )
  {
    super( parent, "Chord Parameters", false );
    
    this.chord  = chord;
 	this.parent = parent;
	
	setFont( JalrinoObject.DialogFont );
	setBackground( Color.lightGray );
	setResizable( false );
    
 	Panel px = new Panel();
	
    px.add( new DialogTitle( "Chord Parameters" ) );
    px.setBackground( Color.lightGray );
    
    // Box to group chord parameters
 	
	GroupBox bx = new GroupBox( "Chord" );

	// A single constraints object is reused for every control, and each setConstraints call stores
	// a copy of its current values. Any field not reset before the next control (anchor, fill,
	// spans) carries over to it.
	GridBagConstraints l = new GridBagConstraints();
    l.anchor = GridBagConstraints.CENTER;
	l.fill   = GridBagConstraints.NONE;
    l.gridy  = 0;
    l.gridx  = 0;
    l.gridwidth  = 1;
	l.gridheight = 1;
    l.weightx = 1f;
    l.weighty = 1f;
	
	
	// chord visualisation panel
	
	Panel pTabRender = new Panel();
	pTabRender.setBackground( Color.white );
	pTabRender.setLayout( new BorderLayout( HGAP, HGAP ) );
	pTabRender.add( "Center", renderChord );
	
	bx.add( pTabRender );
	// The preview spans a 3 by 3 block at the top left, and the three buttons stack in column 5,
	// rows 0 to 2.
	l.gridwidth  = 3;
	l.gridheight = 3;
	bx.gblBox.setConstraints( pTabRender, l );
		
    // buttons
    
    l.gridx = 5;
	l.gridwidth  = 1;
	l.gridheight = 1;
	l.fill = GridBagConstraints.HORIZONTAL;
	
	ok = new Button( "OK" );
	ca = new Button( "Cancel" );
	pl = new Button( "Play ..." );
	
	bx.add( ok );
	bx.gblBox.setConstraints( ok, l );
	ok.addActionListener( this );
	
	bx.add( ca );
	ca.addActionListener( this );
	l.gridy++;
	bx.gblBox.setConstraints( ca, l );
	
	bx.add( pl );
	pl.addActionListener( this );
	l.gridy++;
	bx.gblBox.setConstraints( pl, l );
	
	// chords lists
	
	l.gridy = 3;
	l.gridx = 0;
    l.gridwidth  = 3;
	l.gridheight = 2;
	l.anchor = GridBagConstraints.CENTER;
	l.fill = GridBagConstraints.NONE;
	
	// Shows three rows at a time, with single selection only.
	chordSelect = new List( 3, false );
	chordSelect.addItemListener( this );
	
	bx.add( chordSelect );
	bx.gblBox.setConstraints( chordSelect, l );
	
	Label st;
	
	// position on fretboard
	
	int j = 0;

	position = new TextField( "", 2 );
	st = new Label( " th position" );
	
	l.gridx = 3;
    l.gridy = 3;
	l.gridwidth  = 1;
	l.gridheight = 1;
	l.anchor = GridBagConstraints.EAST;
	
	bx.add( position );
	bx.gblBox.setConstraints( position, l );
	position.addTextListener( this );
	
	l.gridx++;
	l.anchor = GridBagConstraints.WEST;

	bx.add( st );
	bx.gblBox.setConstraints( st, l );
	
	// capo - yes / no
	
	capo = new Checkbox( "Capo", false );
	capo.setBackground( Color.lightGray );
	bx.add( capo );
	l.gridx = 4;
	l.gridy = 4;
	l.anchor = GridBagConstraints.WEST;
	bx.gblBox.setConstraints( capo, l );
	capo.addItemListener( this );
	
	px.add( bx );
	
	// Box to put parameters of a user-defined chord
	
	bx = new GroupBox( "Customization" );
	
	// custom
	
	custom = new Checkbox( "Custom", false );
	custom.setBackground( Color.lightGray );
	
	l.gridx = 0;
    l.gridy = 0;
	l.gridwidth  = 2;
	l.gridheight = 1;
	l.anchor = GridBagConstraints.WEST;
	
	bx.add( custom );
	bx.gblBox.setConstraints( custom, l );
	custom.addItemListener( this );
		
	// name
	
	name = new TextField( "", 10 );
	name.setEnabled( false );
	nameLabel = new Label( "Name :" );
	nameLabel.setEnabled( false );
	
	l.gridx = 0;
	l.gridy = 1;
	l.gridwidth  = 1;
	
	bx.add( nameLabel );
	bx.gblBox.setConstraints( nameLabel, l );
	
	l.gridx++;
	l.gridwidth  = 2;
	
	bx.add( name );
	bx.gblBox.setConstraints( name, l );
	
	nameExample = new Label( "(example : Emadd9)" );
	nameExample.setEnabled( false );
	l.gridx += 2;
	l.gridwidth  = 1;
	
	bx.add( nameExample );
	bx.gblBox.setConstraints( nameExample, l );
		
	// notes
	
	l.gridx = 0;
	l.gridy = 2;
	l.gridwidth  = 1;
	
	// Lays out label and field pairs in two columns. Strings 0 to 2 go in columns 0 and 1, rows 2
	// to 4. After i == 2 the cursor jumps back to column 2, row 2, so strings 3 to 5 fill columns
	// 2 and 3, rows 2 to 4. For example, i = 3 puts its label at (2,2) and its field at (3,2).
	for ( int i = 0; i < 6; i++ )
	{
	  String str[] = {"E", "A", "D", "G", "B", "e"};
		
	  stringLabels[ i ] = new Label( "string " + str[ i ] );
	  stringLabels[ i ].setEnabled( false );
	  stringFields[ i ] = new TextField( "", 2 );
	  stringFields[ i ].setEnabled( false );
	  
	  bx.add( stringLabels[ i ] );
	  l.anchor = GridBagConstraints.EAST;
	  bx.gblBox.setConstraints( stringLabels[ i ], l );
	  l.gridx++;
	  l.anchor = GridBagConstraints.WEST;
	  bx.add( stringFields[ i ] );
	  stringFields[ i ].addTextListener( this );
	  bx.gblBox.setConstraints( stringFields[ i ], l );
	  
	  // first three strings in the left column, last three in the right one
	  if ( i == 2 )
	  {
	    l.gridx = 2;
		l.gridy = 2;
	  }
	  else if ( i > 2 )
	  {
	    l.gridx = 2;
		l.gridy++;
	  }
	  else
	  {
	    l.gridx = 0;
		l.gridy++;
	  }
	}
	
	px.add( bx );
		
	add( "Center", px );
    
    pack();
    
    setLocation( 200, 100 );
  }
   
  // Action on buttons OK, Cancel and Play
  
  public void actionPerformed( ActionEvent e )
  {
	Object source = e.getSource();
	
	if ( source == ok )
	{
	  try
	  {
		String name;
		int notes[] = null;
		
		// With Custom off, notes stays null and the chord is named by the list selection alone.
		// With Custom on, the typed name and the parsed string frets are used.
		if ( custom.getState() )
		{
		  name = this.name.getText();
		  notes = getNotesFromDialog();
		}
		else
		  name = chordSelect.getSelectedItem();
		  
		// Integer.valueOf throws on an empty or non-numeric position, so OK cannot succeed without
		// a position. The catch below then keeps the dialog open.
		chord.setParameters( name, Integer.valueOf( position.getText() ).intValue(),
							 capo.getState(), notes );
			
		// Hiding, repainting and flagging the save happen only if setParameters did not throw.
		setVisible( false );
		chord.repaint();
		parent.needSave = true;
	  } 
	  catch ( Exception et ) 
	  {
		// Any failure, whether from parsing the position, reading the custom frets or
		// setParameters, lands here. The edited chord is left for the user to correct and retry.
		parent.dialogMessage.setText( "The values you entered for the chord are invalid" );
		parent.dialogMessage.setVisible( true );
	  }
	}
	else if ( source == pl )
	{
	  // Plays the preview rather than the edited chord, so unconfirmed changes can be heard before
	  // OK.
	  renderChord.play( parent.renderTab);
	}
	else if ( source == ca )
	{
	  setVisible( false );
	}
  }
  
  
  // Fret values of the custom fields, one per string starting at index 1:
  // empty -> 0, "X" -> 20, "." -> 21, otherwise the number entered
  
  private int[] getNotesFromDialog()
  {
    // Seven slots, with index 0 left at 0 and indexes 1 to 6 for strings E to e. For example,
    // fields "", "x", "2", ".", "3", "0" give {0,0,20,2,21,3,0}. Any other non-numeric text throws
    // NumberFormatException to the caller, and both callers catch it.
    int[] notes = new int[ 7 ];
    for ( int i = 0; i < 6; i++ )   
    {
      String str = stringFields[ i ].getText();
      if ( str.equals( "" ) )
        notes[ i + 1 ] = 0;
      else if ( str.equalsIgnoreCase( "X" ) )
        notes[ i + 1 ] = 20;
      else if ( str.equals( "." ) )
        notes[ i + 1 ] = 21;
      else
        notes[ i + 1 ] = Integer.valueOf( str );
    }
    return notes;
  }
  
  
  // Custom chord vs. existing one
  
  public void itemStateChanged( ItemEvent e )
  {
	// Custom and the list exclude each other: turning Custom on disables the list and enables the
	// name and string fields, and turning it off does the reverse. Either way the preview is
	// rebuilt from the mode now active.
	if ( e.getSource() == custom )
	{
	  if ( custom.getState() )
	  {
		chordSelect.setEnabled( false );
		name.setEnabled( true );
		nameLabel.setEnabled( true );
		nameExample.setEnabled( true );
		for ( int i = 0; i < 6; i++ )
		{
		  stringFields[ i ].setEnabled( true );
		  stringLabels[ i ].setEnabled( true );
		}
	  }
	  else
	  {
	    chordSelect.setEnabled( true );
		name.setEnabled( false );
		nameLabel.setEnabled( false );
		nameExample.setEnabled( false );
		for ( int i = 0; i < 6; i++ )
		{
		  stringFields[ i ].setEnabled( false );
		  stringLabels[ i ].setEnabled( false );
		}
	  }
	  updateRenderChord();
	}
	else  // the chord has been changed from the list or an option was changed
    {
      updateRenderChord();
	}
  }
  
  
  // Fills the dialog from the given chord; with a null parameter the
  // previously edited chord is kept
  
  public void setParameters( JalrinoChordEditable chord )
  {
	if ( chord != null )
	  this.chord = chord;
	
    // Each list entry is a key of JalrinoChord.Chords with its first two characters dropped, in
    // the order the enumeration yields them.
    Enumeration names = JalrinoChord.Chords.keys();
	
	String ch, s;
	int sel = 0;
	
	// The listener is detached while the list is emptied and refilled, then reattached.
	chordSelect.removeItemListener( this );
	chordSelect.removeAll();
	
	while ( names.hasMoreElements() )
	{
      ch = (String) names.nextElement();
      s  = ch.substring( 2, ch.length() );
	  chordSelect.addItem( s );
	}
	
	chordSelect.addItemListener( this );
	
	// Selects the entry equal to the chord's realname. If several match, the last one wins. If
	// none match, nothing is selected and sel stays 0, so the list scrolls to the top.
	for ( int i = 0; i < chordSelect.getItemCount(); i++ )
	  if ( this.chord.realname.equals( chordSelect.getItem( i ) ) )
	  {
        chordSelect.select( i );
		sel = i;
	  }
	  
	chordSelect.makeVisible( sel );
	
	// default value is "Custom" off for an existing chord,
	// enabling chord selection among a list
	
	chordSelect.setEnabled( true );
	
	// The position field and capo box take the chord's stored values, and the preview is then set
	// from the name alone, with null notes.
	position.setText( Integer.toString( this.chord.position ) );
	
	// capo
	
	if ( this.chord.isCapoed )
	  capo.setState( true );
	else
	  capo.setState( false );
	
	// position visualization 

	renderChord.setParameters( this.chord.realname, this.chord.position, this.chord.isCapoed, null );
	renderChord.repaint();
	
	// custom 
	
	custom.setState( false );
	
	// custom fields
	
	name.setText( "" );
	// Custom is forced off on every load, and the name and string fields are cleared and disabled.
	// A chord is therefore always reopened in list mode.
	name.setEnabled( false );
	nameLabel.setEnabled( false );
	nameExample.setEnabled( false );
	for ( int i = 0; i < 6; i++ )
	{
	  stringLabels[ i ].setEnabled( false );
	  stringFields[ i ].setText( "" );
	  stringFields[ i ].setEnabled( false );
	}
  }
  
  
  /**
   * Calls toFront on showing, so a double-click on another chord also raises this non-modal dialog
   * if it is already open.
   */
  public void setVisible( boolean vis )
  {
    super.setVisible( vis );
	if ( vis ) toFront();
  }  

  
  // text field (name, string) change
  
  public void textValueChanged( TextEvent e )
  {
    // Fires on every edit of the position, name or any string field, so the preview tracks each
    // keystroke.
    updateRenderChord();
  }
  
  
  private void updateRenderChord()
  {
	// remember the previous chord, in case of an exception: its full name and its value give it
	// back as it was, a value holding frets as a file does
	String n = renderChord.name;
	// Saved before any change so a failed update can restore the preview through the
	// name-and-value form of setParameters.
	String v = renderChord.value;
	  
	
	// An empty position counts as 0 in the preview, whereas OK rejects it.
	String str = position.getText();
	int pos = 0;
	
    // The custom path runs only when Custom is on and a name has been typed. With Custom on and a
    // blank name, the preview falls back to the list selection, which remains even while the list
    // is disabled.
    if ( custom.getState() && ! name.getText().equals( "" ) )
	{
	  try 
	  {
		if ( ! str.equals( "" ) ) 
		  pos = Integer.valueOf( str );
		int notes[] = getNotesFromDialog();
		renderChord.setParameters( name.getText(), pos, capo.getState(), notes );
		renderChord.repaint();
	  } 
	  catch ( Exception et ) 
	  {
	    parent.dialogMessage.setText( "The values you entered for the chord are invalid" );
		renderChord.setParameters( n, v );
		parent.dialogMessage.setVisible( true );
	  }
	}
	else
	{	
	  String ch;
	  // With no list selection, the preview is left unchanged.
	  if ( ( ch = chordSelect.getSelectedItem() ) != null )
		try 
		{
		  if ( ! str.equals( "" ) ) 
			pos = Integer.valueOf( str );
		  renderChord.setParameters( ch, pos, capo.getState(), null );
		  renderChord.repaint();
		}
		catch ( Exception et ) 
		{
		  parent.dialogMessage.setText( "I can't find the specified translation for the selected chord, use a custom one if needed" );
		  renderChord.setParameters( n, v );
		  parent.dialogMessage.setVisible( true );
		}
	}
  }
}
