/*
 * Supplies the five main tabs to a ViewPager. getItem builds a new fragment for a position and
 * getPageTitle reads its title resource. instantiateItem and destroyItem maintain a map from
 * position to attached fragment, which getRegisteredFragment reads so callers can reach a live
 * page. Only the visible page is resumed.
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

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * The index that picks a title here must match the case for the same position in getItem; the
     * array length sets the page count.
     */
    private final static int[] TAB_TITLES = new int[]{R.string.tab_latest, R.string.tab_history, R.string.tab_analysis, R.string.tab_stat, R.string.tab_draw};
    private final static int NUM_ITEMS = TAB_TITLES.length;

    private final Context mContext;
    /**
     * Holds only fragments between instantiateItem and destroyItem; a destroyed position has no
     * entry.
     */
    private final SparseArray<Fragment> registeredFragments;

    MyFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
        this.registeredFragments = new SparseArray<>();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment exists for the position, so restored
     * fragments are reused. Positions outside 1–4 fall back to Latest.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1: // History
                return FragmentHistory.newInstance();

            case 2: // Analysis
                return FragmentAnalysisTab.newInstance("hotcool");
            case 3: // Statistics
                return FragmentStatTab.newInstance(FragmentStatTab.TAB_1);

            case 4: // Draw
                return FragmentDraw.newInstance();
            case 0: // Latest
            default:
                return FragmentLatest.newInstance();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // super returns either a restored fragment or one from getItem, so registering here also
        // covers fragments recreated after a configuration change.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    /**
     * Returns null for a position that is not currently instantiated.
     */
    Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
