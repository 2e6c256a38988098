/*
 * Collects the fixed texts the editor shows to users: about and help lines, confirmations before
 * destructive changes, validation errors for measures, chords, rhythms and options, registration
 * results, linking hints and a note on which files must share a directory with generated HTML.
 */
package ValreNex;

public class EditorMessages
	{
	protected static final String aboutMessage = 
		"Jalrino Editor Version 2.1 " +
		"Copyright Alex Sample 1999 - Sample Studio";
	protected static final String helpMessage = 
		"Help is available on-line at http://www.tabeditor.example/Jalrino/help";
	protected static final String confirmDeleteMeasure =
		"Are you sure you want to delete the selected measure ?";
	/**
	 * Warns that switching a measure from guitar to bass may drop chords and notes.
	 */
	protected static final String confirmBass =
		"Changing from Guitar to Bass measure may cause loss of chords and notes, " +
		"are you sur you want to proceed ?";
	protected static final String chordInvalid =
		"I can't find the specified translation for the selected chord, " +
		"use a custom one if needed";
	protected static final String badMeasure =
		"The values you entered for the measure are invalid";
	protected static final String badChord =
		"The values you entered for the chord are invalid";
	/**
	 * Tells the user to remove beats before lowering the multiplicator, since the measure holds
	 * too many rhythms.
	 */
	protected static final String tooManyRhythm =
		"There are too many rhythms in the measure to do that, " +
		"remove beats before reducing the multiplicator";
	protected static final String nothingSelected =
		"Please select a measure or an object before inserting";
	protected static final String badRhythm =
		"The values you entered for the rhythm are invalid";
	protected static final String badOptions =
		"The values you entered for the options are invalid";
	protected static final String midiPb =
		"I can't play MIDI, please check out your installation";
	protected static final String badRegisterCode =
		"Sorry, the key you've entered is not valid ...";
	protected static final String goodRegisterCode =
		"Well done, Jalrino Editor will now allow you to save your work !";
	/**
	 * Linking needs at least two selected notes; the next message asks for two objects of any
	 * kind.
	 */
	protected static final String selectNotesMessage = 
		"Select at least two notes before linking ...";
	protected static final String selectObjectsMessage = 
		"Select at least two objects (for instance a chord and a rhythm) before linking ...";
	/**
	 * Ends in a space, so text appended to it stays separated from "save".
	 */
	protected static final String confirmSave = 
		"Do you want to save ";
	protected static final String HTMLWarningMessage = 
		"Ensure that tab.jar, tab.cab, your TBL file and the generated HTML " +
		"share the same directory before opening it with your browser";
	}
