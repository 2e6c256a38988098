/*
 * Hashtable whose keys() returns a snapshot of the String keys, ordered by StringComparator, which
 * ignores each key's first two characters. The sort gives no tie order among equal keys.
 */
package Jalrino;

import QuickSort.QuickSort_2;

import java.util.Enumeration;
import java.util.Hashtable;

public class SortedHashtable extends Hashtable {
	public synchronized Enumeration keys() {
		Enumeration originalEnum = super.keys();
		String[] sortedEnum = new String[size()];
		int index = 0;
		while (originalEnum.hasMoreElements()) {
			sortedEnum[index++] = (String) originalEnum.nextElement();
		}
		// A non-String key fails at the cast above, and a key shorter than 2 characters fails
		// inside the comparator.
		QuickSort_2.sort(sortedEnum, new StringComparator());
		java.util.Vector v = new java.util.Vector(size());
		for (int i = 0; i < sortedEnum.length; i++) {
			v.addElement(sortedEnum[i]);
		}
		return v.elements();
	}
}
