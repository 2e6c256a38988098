package QuickSort;

/**
 * Sorts an array in place, ascending by a Comparator, with a quicksort.
 */
public class QuickSort_2 {

/**
 * Sort the whole array
 */
	public static void sort(Object[] a, Comparator c) {
		sort(a, 0, a.length-1, c);
	}

/**
 * Sort a[lo..hi]: split around the middle element, then sort both sides
 */
	private static void sort(Object[] a, int lo, int hi, Comparator c) {
		int i = lo, j = hi;
		Object pivot, tmp;

		if (lo >= hi) return;
		pivot = a[(lo+hi)/2];
		while (i <= j) {
			while (c.compare(a[i], pivot) < 0) i++;
			while (c.compare(a[j], pivot) > 0) j--;
			if (i <= j) {
				tmp = a[i];
				a[i] = a[j];
				a[j] = tmp;
				i++;
				j--;
			}
		}
		sort(a, lo, j, c);
		sort(a, i, hi, c);
	}
}
