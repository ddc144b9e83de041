/*
 * Maps a track id to a music file name; only 0 and 1 are valid, and any other id throws
 * ArrayIndexOutOfBoundsException.
 */
package jp.co.obnonix.app.g3s;

public final class BgmTrackNames {
    private static final String[] FILES = new String[] {
        "bgm_web.ogg",
        "bgm_web_yashiki.ogg"
    };

    public static String getTrackName(int trackId) {
        return FILES[trackId];
    }
}
