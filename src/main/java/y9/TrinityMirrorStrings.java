/*
 * Holds integer string resource ids for error messages as public static fields, which other code
 * reads to look up the matching text.
 */
package y9;

// String resource ids.
public final class TrinityMirrorStrings {
    /**
     * The fields are not final, so a reassignment anywhere changes the id that every reader sees.
     */
    public static int trinity_mirror_error_email_limit_reached = 2132083882;
    public static int trinity_mirror_error_empty_token_error = 2132083883;
    public static int trinity_mirror_error_exist_username = 2132083884;
    public static int trinity_mirror_error_expired_token = 2132083885;
    public static int trinity_mirror_error_invalid_email = 2132083887;
    public static int trinity_mirror_error_invalid_email_address = 2132083888;
    public static int trinity_mirror_error_invalid_login_or_pass = 2132083889;
    public static int trinity_mirror_error_invalid_password = 2132083890;
    public static int trinity_mirror_error_no_connection = 2132083891;
}
