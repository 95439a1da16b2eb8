package unnamed;

/**
 * Names of the ten keys the user can map, in the order of LocaleText.keyHelpText() and of
 * ScreenIndex.entries.
 */
public final class KeyNames {

    public static final String[] labels = {
	"Up", "Down", "Left (<-)", "Right (->)", "Enter", "Delete (C)",
	"SoftLeft", "SoftRight", "Key_Star (*)", "Key_Pound (#)"
    };
}
