package ValreNex;

import Jalrino.JalrinoChord;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

/*************************************************************************/
/*                                                                       */
/*   JalrinoChordEditable class                                        */
/*   Guitar chord box derivated from the JalrinoChord object           */
/*   Used to edit and play a guitar chord, using its container, an       */
/*   Editor object instance, which is the main application panel.        */
/*                                                                       */
/*************************************************************************/

public final class JalrinoChordEditable extends JalrinoChord 
implements JalrinoObjectEditable, Transferable, Cloneable
{
  private Editor appli;
  private boolean isSelected;
  private ActionListener actionListener;

  static DataFlavor chordFlavor = new DataFlavor( JalrinoChordEditable.class, "Chord" );
  
  /**
   * appli stays null until setParent is called. clean_up, select, unselect and mouse handling all
   * need it.
   */
  public JalrinoChordEditable( )
  {
    super();
  }
  
  public JalrinoChordEditable( Editor appli )
  {
    super(); 
    setParent( appli );
  }
  
  // Construction from a chord name and its string structure

  public JalrinoChordEditable( String str, String strChord, Editor appli )
       throws IllegalArgumentException
  {
    super( str, strChord );
	setParent( appli );
  }
  
  public JalrinoChordEditable( Hashtable chord, Editor appli ) 
  {
    super( chord );
	setParent( appli );
  }
  
  public void addActionListener( ActionListener l )
  {
    actionListener = AWTEventMulticaster.add( actionListener, l );
  }
  
  /**
   * Undoes the listener registration done in setParent and clears the editor's chord-selection
   * state.
   */
  public void clean_up()
  {
	// Remove this object listeners from its container
	
    removeMouseListener( appli.evtL );
	removeKeyListener( appli.evtL );
	
    appli.chordSelected( false );
	
  }
  
  public JalrinoObjectEditable cloneObject()
  {
    // Returns null if cloning is refused; callers must handle null.
    try
	{ return(JalrinoChordEditable) clone(); }
    catch ( CloneNotSupportedException ex )
	{ return null; }
  }
  
  static DataFlavor getFlavor()
  {
    return chordFlavor;
  }
  
  /**
   * Hands over this object itself, so the receiver shares it with the source.
   */
  public synchronized Object getTransferData( DataFlavor flavor )
         throws UnsupportedFlavorException
  {
    if ( flavor.equals( chordFlavor ))
      return this;
    else
      throw new UnsupportedFlavorException( flavor );
  }
  
  public synchronized DataFlavor[] getTransferDataFlavors()
  {
    DataFlavor flavors[] = new DataFlavor[1];
    flavors[0] = chordFlavor;
    return flavors;
  }
  
  public boolean isDataFlavorSupported( DataFlavor flavor )
  {
    return flavor.equals( chordFlavor );
  }
  
  public boolean isFocusTraversable()
  {
    return true;
  }

  public boolean isSelected()
  {
    return isSelected;
  }
  
  // Paint on screen, with a box drawn around the chord if it is selected
  
  public void paint( Graphics g )
  {
    super.paint( g );
    
    Dimension d = getSize();
	
	// Three nested rectangles, each shifted one pixel down. For a 100x50 chord: (0,1,98,48),
	// (1,2,96,46), (2,3,94,44).
	if ( isSelected )
	{
      g.setColor( Color.blue );
      for ( int i = 0; i < 3; i++ )
        g.drawRect( i, i + 1, d.width - 2 * i - 2, d.height - 2 * i - 2 );
  	}
  } 

  // Selection methods
  
  public void processMouseEvent( MouseEvent e )
  {
    switch( e.getID() ) 
	{
      case MouseEvent.MOUSE_PRESSED:

		// The first press of a double-click arrives with click count 1, so it toggles selection
		// before the dialog opens.
		if ( e.getClickCount() == 2 )	// Double-click opens up a box allowing the edition
										// of the chord properties:
		{
          appli.dialogChord.setParameters( this );
		  appli.dialogChord.setVisible( true );
		}
        else   // Simple click : toggle the selection status
		  if ( isSelected() )
            unselect();
          else
            select();
		break;
  
      case MouseEvent.MOUSE_ENTERED:
        appli.setMessage( "Double-click to change chord properties" );
		break;
		
	  case MouseEvent.MOUSE_EXITED:
		appli.setMessage( "" );
		break;
		
      default:
       	break;
    }
    // Called last so the mouse listeners added in setParent still get every event.
    super.processMouseEvent( e );
  }

  public void removeActionListener( ActionListener l )
  {
    actionListener = AWTEventMulticaster.remove( actionListener, l );
  }

  public void select()
  {
    isSelected = true;
	appli.chordSelected( true );
    requestFocus();
    repaint();
  }
  
  // When a chord is inserted in the jalrino, we change his container
  
  public void setParent( Container c )
  {
    // Throws ClassCastException for a non-Editor container. Each call adds evtL again, so calling
    // it twice registers it twice.
    appli = (Editor) c;
	addKeyListener( appli.evtL );
    addMouseListener( appli.evtL );
	// Needed so processMouseEvent receives events.
	enableEvents( AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK );
  }
 
  public void unselect()
  {
    isSelected = false;
	appli.chordSelected( false );
    repaint();
  }
}
