package unnamed;

/**
 * Stand-in. The first commit lacks this part of the activation check, and it is not rebuilt:
 * encrypt returns its text unchanged. The check still runs to its end and refuses every code
 * (see TextRenderer).
 */
public final class StringEncryptor {

    public static String encrypt(String text) {
	return text;
    }
}
