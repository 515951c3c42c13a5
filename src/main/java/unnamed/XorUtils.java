/*
 * XORs each data char with the key char at the same index; the key must be at least as long as
 * data.
 */
package unnamed;

public class XorUtils {
    public static String xorChars(final char[] data, final char[] key) {
        char[] outChars = new char[data.length];
        for (int i = 0; i < outChars.length; i++) {
            outChars[i] = (char) (data[i] ^ key[i]);
        }
        return new String(outChars);
    }
}
