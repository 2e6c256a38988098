/*
 * Records a drawn position with its chord, note, optional rhythm and index, plus an on flag that
 * setOn toggles.
 */
package Jalrino;

public final class TickerEvent
	{
	public int x;
  	public int y;
	public boolean isOn = false;
	public JalrinoChord chord;
	public JalrinoNote note;
	public JalrinoRhythm rhythm;
	public int index;

	/**
	 * Leaves rhythm null and index 0.
	 */
	public TickerEvent(int x,int y,JalrinoChord chord,JalrinoNote note)
		{this(x,y,chord,note,null,0);}

	public TickerEvent(int x,int y,JalrinoChord chord,JalrinoNote note,JalrinoRhythm rhythm,int index)
		{
       	this.x = x;
       	this.y = y;
       	this.chord = chord;
       	this.note = note;
       	this.rhythm = rhythm;
       	this.index = index;
		}
		
	public void setOn(boolean value)
		{ this.isOn = value; }
	}
