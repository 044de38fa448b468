/*
 * Supplies four statistics pages to a ViewPager, each a FragmentStat built with false and one of
 * FragmentStatTab's four tab constants. Titles insert "10", "20", "40" or "100" into the
 * stat_tab_nodraw format. As in the main adapter, a map from position to instantiated fragment
 * lets getRegisteredFragment return the live page or null.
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

public class MyStatPagerAdapter extends FragmentPagerAdapter {
    /**
     * The labels' count sets getCount, and position i uses label i and the i-th case in getItem.
     */
    private final static String[] TAB_TITLES = new String[]{"10", "20", "40", "100"};
    private final static int NUM_ITEMS = TAB_TITLES.length;

    private final Context mContext;
    private SparseArray<Fragment> registeredFragments;

    MyStatPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
        this.registeredFragments = new SparseArray<>();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return String.format(mContext.getResources().getString(R.string.stat_tab_nodraw), TAB_TITLES[position]);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FragmentStat.newInstance(false, FragmentStatTab.TAB_1);
            case 1:
                return FragmentStat.newInstance(false, FragmentStatTab.TAB_2);
            case 2:
                return FragmentStat.newInstance(false, FragmentStatTab.TAB_3);
            case 3:
                return FragmentStat.newInstance(false, FragmentStatTab.TAB_4);
            default:
                // Any other position gets the first tab's page.
                return FragmentStat.newInstance(false, FragmentStatTab.TAB_1);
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
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

}
