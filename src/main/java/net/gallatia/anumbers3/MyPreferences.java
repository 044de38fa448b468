/*
 * Stores the user's font style as an enum name in the default shared preferences; each call gets
 * the store again from the saved context.
 */
package net.gallatia.anumbers3;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyPreferences {
    private static final boolean bDebug = false;
    private static final String FONT_STYLE = "FONT_STYLE";
    private final Context context;
    private static final String TAG = MyPreferences.class.getName();

    public MyPreferences(Context ctx) {
        context = ctx;
    }

    private SharedPreferences open() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private SharedPreferences.Editor edit() {
        return open().edit();
    }

    public FontStyle getFontStyle() {
        // Defaults to Medium when unset; a stored name that matches no FontStyle constant makes
        // valueOf throw IllegalArgumentException.
        return FontStyle.valueOf(open().getString(FONT_STYLE, FontStyle.Medium.name()));
    }

    public void setFontStyle(FontStyle value) {
        // commit writes synchronously, so the new value is persisted before the method returns.
        edit().putString(FONT_STYLE, value.name()).commit();
    }
}
