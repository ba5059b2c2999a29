/*
 * Holds VodType, which travels between screens as an Intent int extra keyed by the enum's class
 * name.
 */
package co.dalnetro.iptv.utils;

import android.content.Intent;

public class Constants {

    public enum VodType {
        MOVIES,
        SERIES,
        PROGRAMMES,
        ARABIC_MOVIES,
        ARABIC_SERIES,
        PLAYS,
        SHORT_MOVIES;

        public void addToIntent(Intent intent) {
            intent.putExtra(VodType.class.getName(), ordinal());
        }

        public static VodType fromIntent(Intent intent) {
            // A missing extra reads as 0, which is MOVIES.
            return values()[intent.getIntExtra(VodType.class.getName(), 0)];
        }
    }
}
