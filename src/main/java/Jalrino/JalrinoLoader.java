package Jalrino;

import java.awt.Component;
import java.io.IOException;
import java.util.Hashtable;

public class JalrinoLoader {
JalrinoContainer parent; // parent Container

boolean isEditable = false;

public JalrinoLoader(JalrinoContainer c) {
	parent = c;
	// Any container other than a Reader loads objects as their editable versions.
	if(!(parent instanceof Reader)) isEditable=true;
	}

/**
 * Load a jalrino, from the specified tokenizer. 
 */
public void load(TabTokenizer st) {
	JalrinoObject previousObject	= null;
	JalrinoObject currentObject	= null;
	JalrinoMeasure cMeasure = null;
	JalrinoLink cLink				= null;
	Hashtable table = new Hashtable(1);
	String value;

	// Every exception is printed and caught inside the loop, so a bad token is skipped and loading
	// goes on with the next; an I/O error of the stream ends the load, as no later read can work.
	while(true) {
		try {
			switch(st.nextToken()) {
				case TabTokenizer.TT_EOF: return; // end of file
				case TabTokenizer.TT_JALRINO: // jalrino parameters
					parent.setJalrinoParameters(st.hval);
					break;
				case TabTokenizer.TT_MEASURE: // measure
					cMeasure=(JalrinoMeasure)newObject("Measure",st.hval);
					if(cMeasure!=null) {
						parent.add(cMeasure);
						// Links never cross measures, since the first object of a measure has
						// nothing to link back to.
						previousObject = null;
						}
					break;
				case TabTokenizer.TT_CHORD: // chord
					currentObject =
					newObject("Chord",st.hval);
					if(cMeasure!=null && currentObject!=null) {
						cMeasure.add((Component)currentObject);
						previousObject = currentObject;
						}
					break;
				case TabTokenizer.TT_MEASURE_END: // end of measure
					if(cMeasure!=null) Reader.refresh(cMeasure);
					cMeasure = null;
					break;
				case TabTokenizer.TT_NOTES: // note
					value=st.sval;
					// Cleared so that no key from the previous token carries over.
					table.clear();
					table.put("VALUE",value);
					currentObject=newObject("Note",table);
					if(cMeasure!=null && currentObject!=null) {
						cMeasure.add((Component)currentObject);
						// cLink is set by an earlier link-begin token while st.inLink holds.
						if(st.inLink) cLink.addNote(currentObject); 
						if(previousObject instanceof JalrinoChord &&
							previousObject!=null) // New file format
							cMeasure.add(newLinkBetween(previousObject,currentObject));
						previousObject = currentObject;
						}
					break;
				case TabTokenizer.TT_RHYTHM: // rhythm
					value=st.sval;
					table.clear();
					table.put("VALUE",value);
					currentObject=newObject("Rhythm",table);
					if(cMeasure!=null && currentObject!=null) {
					// A null result means the measure has no room left for this rhythm.
					if(cMeasure.add((Component)currentObject)==null) {
						throw new SyntaxErrorException("Two many beats in the measure : "+value);
						}
					// A rhythm links back to the previous chord, note or words, never to another
					// rhythm.
					if(previousObject!=null && 
						!(previousObject instanceof JalrinoRhythm)) {
						cMeasure.add(newLinkBetween(previousObject,currentObject));
						}
					previousObject = currentObject;
					}
					break;
				case TabTokenizer.TT_WORDS: // words
					value=st.sval;
					table.clear();
					table.put("VALUE",value);
					currentObject=newObject("Words",table);
					if(cMeasure!=null && currentObject!=null) {
						cMeasure.add((Component)currentObject);
						if(previousObject!=null &&
							 (previousObject instanceof JalrinoChord ||
							 previousObject instanceof JalrinoNote)) {
							cMeasure.add(newLinkBetween(previousObject,currentObject));
							}
						previousObject = currentObject;
						}
					break;
				case TabTokenizer.TT_LINK_OPEN: // link begin
					cLink = (JalrinoLink)newObject("Link",null);
					break;
				case TabTokenizer.TT_LINK_CLOSED: // link end
					if(cMeasure!=null && cLink!=null) {
						cMeasure.add(cLink);
						cLink = null;
						}
					break;
				default:
					throw new SyntaxErrorException("Syntax error : "+st.sval);
				}
			}
		catch(IOException e) {System.out.println(e); return;}
		catch(Exception e) {System.out.println("Problem while loading : "+e);}
		}
	}

private Component newLinkBetween(JalrinoObject obj1, JalrinoObject obj2) {
	JalrinoObject[] objs = new JalrinoObject[2];
	objs[0] = obj1;
	objs[1] = obj2;
	Hashtable table = new Hashtable(1);
	table.put("LINKED",objs);
	return (Component)newObject("ObjectLink",table);
	}

/**
 * Creates a JalrinoObject from a JalrinoObject subclass.
 * If the tab is editable, then it is loaded in EditMode.
 */
private JalrinoObject newObject(String objectType, Hashtable params) {
	// Classes are found by name: "Chord" loads Jalrino.JalrinoChord, or
	// ValreNex.JalrinoChordEditable when editable. Any failure, including a rejected
	// chord, returns null, and the caller then drops the object.
	try { 
		Class newClass;
		if(isEditable) newClass = Class.forName("ValreNex.Jalrino"+objectType+"Editable");
		else newClass = Class.forName("Jalrino.Jalrino"+objectType);
		JalrinoObject newObject = (JalrinoObject)newClass.newInstance();
		newObject.setParameters(params);
		if(isEditable) setParent(newObject,newClass);
		return newObject;
		}
	catch(Exception e) {return null;}
	}

/**
 * Calls setParent(Container) by reflection. Objects without that method, and any failure, are
 * ignored.
 */
private void setParent(Object newObject, Class newClass) {
	try {		
		Class[] partypes = new Class[1];
		partypes[0] = Class.forName("java.awt.Container");

		Object[] args = new Object[1];
		args[0] = parent;
		
		java.lang.reflect.Method newMethod = newClass.getMethod("setParent", partypes);
		newMethod.invoke(newObject, args);
		}
	catch(Exception e)
		{
		}
	}

/**
 * Show an error message 
 */
private void showError(Exception e, TabTokenizer stream) {
	String errMessage=null;
	if(stream!=null) errMessage = "Jalrino: "+e+" (line "+stream.lineno()+")";
	else errMessage = "Jalrino: "+e;
	System.out.println(errMessage);
	}

}
