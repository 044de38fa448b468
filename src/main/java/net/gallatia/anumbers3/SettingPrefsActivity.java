/*
 * A settings screen fragment that loads its preference layout from R.xml.preferences and, while
 * started, listens for changes to the default shared preferences. A change to the FONT_STYLE key
 * finishes the hosting activity. The context saved in onAttach is used in onCreatePreferences to
 * get the preferences. onStart and onStop register and unregister the listener, so callbacks
 * arrive only between those two calls.
 */
package net.gallatia.anumbers3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.preference.PreferenceFragmentCompat;

public class SettingPrefsActivity extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = SettingPrefsActivity.class.getName();
    private static final boolean bDebug = false;
    private static final String FONT_STYLE    = "FONT_STYLE";
    private Activity mActivity;
    private Context mContext;
    private SharedPreferences sharedPreferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        // This field must be set before onStart uses it; it reads mContext, which onAttach stores
        // earlier in the fragment lifecycle.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the FONT_STYLE key triggers an action; changes to any other key are ignored.
        if (key.equals(FONT_STYLE)) {
            changeFontSize();
        }
    }

    /**
     * Closes the host activity rather than resizing anything here. mActivity is non-null whenever
     * this runs, because onStop unregisters the listener before onDetach clears the field.
     */
    private void changeFontSize() {
        mActivity.finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on each start, including the first, as onStop unregisters it.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop pairs with the register in onStart; a change while the screen
        // is stopped does not finish the activity.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

}
