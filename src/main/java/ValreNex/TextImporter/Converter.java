/*
 * Reads a text tablature file through TextParser and adds one JalrinoMeasureEditable to the parent
 * Editor for each measure token, built from the parser's hval table; the stream closes when end of
 * file is reached.
 */
package ValreNex.TextImporter;

import ValreNex.Editor;
import ValreNex.JalrinoMeasureEditable;

import java.io.FileInputStream;

import netscape.security.PrivilegeManager;

public final class Converter
{
	private Editor parent;
	public Converter(Editor _parent) {
		parent=_parent;
	}
	
	public void convert(String filename) throws Exception	{
		// A failed privilege request is ignored, so any access problem surfaces when the file is
		// opened below.
		try {
        	PrivilegeManager.enablePrivilege("UniversalFileAccess");
        } catch(Exception e) {}

		TextParser theParser=null; //parser for text file
		FileInputStream theStream=null; //stream to text file
		
		try {
			theStream= new FileInputStream(filename);
			theParser=new TextParser(theStream);
		} catch (Exception _except) {
			System.out.println("Can't open to the specified file, cause : "+_except);
			// Rethrown after logging so the caller learns the file could not be opened.
			throw _except;
		}
		
		JalrinoMeasureEditable lastTEcomp=null; //last inserted TE tablat component

		while(true) {
			switch (theParser.nextToken()) {
				case TextParser.TT_EOF :
					theStream.close();
					return;
					
				case TextParser.TT_MEASURE :
					lastTEcomp=new JalrinoMeasureEditable(theParser.hval,parent);
					parent.add(lastTEcomp);
				break;
			} //switch theParser.nextToken()
		}//while
	}
}
