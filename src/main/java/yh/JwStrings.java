package yh;

// String resource ids.
public final class JwStrings {
    /**
     * Must equal the app's resource table id for this string.
     */
    public static int jw_content_template_url = 2132083126;
}
