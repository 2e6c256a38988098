/*
 * Compares and equates strings by their text after the first two characters, so "x1abc" equals
 * "y2abc"; a string shorter than 2 throws StringIndexOutOfBoundsException.
 */
package Jalrino;

class StringComparator implements QuickSort.Comparator
{
	public final int compare(Object obj1, Object obj2)
	{
		String a = (String)obj1;
		String b = (String)obj2;
		return(a.substring(2,a.length()).compareTo(b.substring(2,b.length())));
	}
	public final boolean equals(Object obj1, Object obj2)
	{
		String a = (String)obj1;
		String b = (String)obj2;
		return(a.substring(2,a.length()).equals(b.substring(2,b.length())));
	}
}
