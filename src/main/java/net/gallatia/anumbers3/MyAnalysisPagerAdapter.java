/*
 * Creates the two analysis pages and keeps a SparseArray of the fragments currently attached,
 * keyed by position, so callers can reach a live page. instantiateItem records each fragment it
 * hands to the pager and destroyItem forgets it. This holds whether getItem made the fragment new
 * or the FragmentManager gave it back.
 */
package net.gallatia.anumbers3;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Analysis pager with the hot/cool and the odd/even pages, in the order of
 * FragmentAnalysisTab.TAB_TAG; getItem must use the same order.
 */
public class MyAnalysisPagerAdapter extends FragmentPagerAdapter {
    private final static int[] TAB_TITLES = new int[]{R.string.analysis_hotcool, R.string.analysis_oddeven};
    private final static int NUM_ITEMS = TAB_TITLES.length;

    private final Context mContext;
    private final SparseArray<Fragment> registeredFragments;

    MyAnalysisPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
        this.registeredFragments = new SparseArray<>();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1 gives the hot/cool page, so position 0 matches TAB_TITLES[0].
        if (position == 1) {
            return FragmentAnalysisOddEven.newInstance(false);
        }
        return FragmentAnalysisHotCool.newInstance(false);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass hands back a fragment the FragmentManager already holds, as after a
        // restore, and calls getItem only otherwise; recording here covers both.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    Fragment getRegisteredFragment(int position) {
        // Null for a position not yet instantiated or already destroyed.
        return registeredFragments.get(position);
    }
}
