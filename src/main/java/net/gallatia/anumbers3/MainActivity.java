/*
 * Reads the stored font style and applies its theme style before inflating, so the layout's views
 * take their sizes from it. It then binds the pager to the tab row, tags each tab with its TAB_TAG
 * entry, records the opening tab's tag on MyApp and hands tab changes to MyTabLayoutListener with
 * an interstitial helper. onResume recreates the activity when the stored style differs from the
 * one it was built with. Refresh from the menu looks up the fragment behind the current tab's tag
 * and calls its loadData.
 */
package net.gallatia.anumbers3;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

/**
 * Main screen: the five tabs, the menu with Refresh and Settings, and the interstitial shown on
 * tab changes. It is built with the stored FontStyle and rebuilt when that changes.
 */
public class MainActivity extends AppCompatActivity {
    //must ordered same as MyFragmentPagerAdapter
    private static final String[] TAB_TAG = {"latest", "history", "analysis", "stat", "draw"};
    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * The style this instance was built with; onResume compares the stored value against it.
     */
    private FontStyle mFontStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFontStyle = new MyPreferences(this).getFontStyle();
        // Must come before setContentView, since views already inflated keep the attributes they
        // resolved.
        getTheme().applyStyle(mFontStyle.getResId(), true);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.pager);
        pagerAdapter = new MyFragmentPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Tags are taken by position, so TAB_TAG needs an entry for every tab the pager
                // produces.
                tab.setTag(TAB_TAG[i]);
            }
        }
        ((MyApp) getApplication()).setCurrentTab(TAB_TAG[viewPager.getCurrentItem()]);
        tabLayout.addOnTabSelectedListener(new MyTabLayoutListener(this, new myInterstitalAd(this, 3)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the settings with another font style: rebuild with it.
        if (new MyPreferences(this).getFontStyle() != mFontStyle) {
            // recreate runs onCreate again, which reads and applies the new style.
            recreate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            loadData();
            return true;
        } else if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the current tab; Analysis and Statistics reload their current sub-tab.
     */
    private void loadData() {
        String tag = ((MyApp) getApplication()).getCurrentTab();
        // An unknown tag gives index -1. A null fragment, or the Draw tab, matches no branch
        // below, so nothing reloads.
        Fragment fragment = pagerAdapter.getRegisteredFragment(Arrays.asList(TAB_TAG).indexOf(tag));
        if (fragment instanceof FragmentLatest) {
            ((FragmentLatest) fragment).loadData();
        } else if (fragment instanceof FragmentHistory) {
            ((FragmentHistory) fragment).loadData();
        } else if (fragment instanceof FragmentAnalysisTab) {
            ((FragmentAnalysisTab) fragment).loadData();
        } else if (fragment instanceof FragmentStatTab) {
            ((FragmentStatTab) fragment).loadData();
        }
    }
}
