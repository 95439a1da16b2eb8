package unnamed;

/**
 * The user's key mapping. Each entry holds the program key of one role of KeyNames.labels and
 * the raw key code that gives it. Until a key is mapped the raw code is the program key itself,
 * so translateKey returns every code unchanged.
 */
public final class ScreenIndex {

    /**
     * { program key, raw key code } for Up, Down, Left, Right, Enter, Delete, SoftLeft,
     * SoftRight, '*' and '#'. CalcInit.commit saves the raw codes and CalcInit.initialize reads
     * them back.
     */
    public static int[][] entries = {
	{ -1, -1 }, { -2, -2 }, { -3, -3 }, { -4, -4 }, { -5, -5 },
	{ -8, -8 }, { -6, -6 }, { -7, -7 }, { '*', '*' }, { '#', '#' }
    };

    /**
     * Makes the raw key code give the entry's program key.
     */
    public static void apply(int[] entry, int code) {
	entry[1] = code;
    }

    /**
     * Returns the program key of the first entry mapped to this raw code, or the code itself
     * when no entry is.
     */
    public static int translateKey(int code) {
	for (int i = 0; i < entries.length; i++) {
	    if (entries[i][1] == code) {
		return entries[i][0];
	    }
	}
	return code;
    }
}
