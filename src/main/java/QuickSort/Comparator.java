package QuickSort;

/**
 * Orders two objects for QuickSort_2: negative, zero or positive as the first is less than, equal
 * to or greater than the second.
 */
public interface Comparator {
	public int compare(Object obj1, Object obj2);
}
