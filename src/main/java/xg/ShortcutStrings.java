package xg;

// String resource ids.
public final class ShortcutStrings {
    /**
     * Not final, so callers read this value at runtime rather than inlining it. It must equal the
     * app's resource id.
     */
    public static int shortcut_long_label_prefix = 2132083703;
}
