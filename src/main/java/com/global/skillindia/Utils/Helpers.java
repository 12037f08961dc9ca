package com.global.skillindia.Utils;

import android.content.res.Resources;

import java.util.Collection;

public class Helpers {

    /**
     * Name of the SharedPreferences file that holds the signed-in session (userToken, baseUrl,
     * class, Courses, ...).
     */
    public static final String SHARED_PREF = "UserSession";

    /**
     * Converts dp to pixels with the display density, e.g. 10 dp at density 2.0 gives 20 px.
     */
    public static int convertDpToPixel(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * True for null, an empty string and an empty collection; any other value is not empty.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        return false;
    }
}
