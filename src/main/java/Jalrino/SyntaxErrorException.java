/*
 * Checked exception that holds only the message it is given.
 */
package Jalrino;

public final class SyntaxErrorException extends Exception {
	public SyntaxErrorException(String msg) {
		super(msg);
	}
}
