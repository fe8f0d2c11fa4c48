/*
 * Holds integer string resource ids for tweet display, liking, sharing and media playback as
 * public static fields, which other code reads to fetch the text.
 */
package yg;

// String resource ids.
public final class TweetStrings {
    /**
     * Each value is a plain int that is not final, so reassigning it redirects every later lookup.
     */
    public static int tw__like_tweet = 2132083997;
    public static int tw__liked_tweet = 2132083998;
    public static int tw__loading_tweet = 2132083999;
    public static int tw__pause = 2132084000;
    public static int tw__play = 2132084001;
    public static int tw__relative_date_format_long = 2132084002;
    public static int tw__relative_date_format_short = 2132084003;
    public static int tw__replay = 2132084004;
    public static int tw__retweeted_by_format = 2132084005;
    public static int tw__share_tweet = 2132084006;
    public static int tw__tweet_content_description = 2132084007;
    public static int tw__tweet_media = 2132084008;
}
