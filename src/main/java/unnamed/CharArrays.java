/*
 * Both methods return a new zero-length char array on every call.
 */
package unnamed;

public class CharArrays {
	public static char[] emptyCharArray() {
		return new char[] {};
	}

	public static char[] emptyCharArrayCopy() {
		return new char[] {};
	}

}
