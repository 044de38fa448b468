/*
 * Hosts the statistics ViewPager and its TabLayout, one page per tab value in TAB_TAG.
 * onActivityCreated attaches a MyStatPagerAdapter to the pager, draws thin dividers between the
 * tabs, binds the tabs to the pager, tags each tab with its value and opens the page for the tag
 * given to newInstance. A tab listener keeps mCurrentTag on the selected tab. loadData uses that
 * tag to find the matching page fragment and reload its chart.
 */
package net.gallatia.anumbers3;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

public class FragmentStatTab extends Fragment {
    private AppCompatActivity mActivity;
    private String mCurrentTag; //argument "currentTag" from onCreate
    public static final String TAG = FragmentStatTab.class.getName();
    public static final String TAB_1 = "10";
    public static final String TAB_2 = "20";
    public static final String TAB_3 = "40";
    public static final String TAB_4 = "100";
    private MyStatPagerAdapter statPagerAdapter;
    private boolean bDebug;
    private Context mContext;
    //must ordered same as viewPager
    private static final String[] TAB_TAG = {TAB_1, TAB_2, TAB_3, TAB_4};

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurrentTag = getArguments().getString("currentTag");
            if(bDebug) Log.d(TAG, "onCreate:mCurrentTag:" + mCurrentTag);
        }
    }

    /**
     * Create a new instance, providing the tag of the current tab
     * as an argument.
     */
    public static FragmentStatTab newInstance(String tag) {
        FragmentStatTab f = new FragmentStatTab();
        // Supply the tag as an argument.
        Bundle args = new Bundle();
        args.putString("currentTag", tag);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        bDebug = ((MyApp)mActivity.getApplication()).isDebug();

        return inflater.inflate(R.layout.fragment_stat_tab, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment instance is kept across configuration changes, so mCurrentTag survives with
        // it.
        setRetainInstance(true);
        // Get the ViewPager and set its PagerAdapter so that it can display items
        final ViewPager viewPager =  mActivity.findViewById(R.id.stat_viewpager);

        // The page fragments are managed by this fragment's child fragment manager, and loadData
        // later gets the registered page from the adapter.
        statPagerAdapter = new MyStatPagerAdapter(mContext, getChildFragmentManager());
        viewPager.setAdapter(statPagerAdapter);

        // Give the TabLayout the ViewPager
        TabLayout tabLayout = mActivity.findViewById(R.id.stat_tab);
        // The first child of the TabLayout is taken as the strip holding the tab views; a 1 by 1
        // grey drawable with padding 15 is drawn between neighbouring tabs.
        LinearLayout slidingTabStrip = (LinearLayout) tabLayout.getChildAt(0);
        slidingTabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(R.color.AnalysisGrey));
        drawable.setSize(1,1);
        slidingTabStrip.setDividerDrawable(drawable);
        slidingTabStrip.setDividerPadding(15);
        // setupWithViewPager fills the tabs from the adapter, so the tags are set only after it.
        tabLayout.setupWithViewPager(viewPager);
        //assign tag to each tab
        for(int i=0; i<tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Tab i gets TAB_TAG[i], so the adapter must have no more than four pages.
                tab.setTag(TAB_TAG[i]);
            }
        }
        // Shows the page of the current tag, the one loadData reloads.
        viewPager.setCurrentItem(Arrays.asList(TAB_TAG).indexOf(mCurrentTag));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Only selecting a tab changes mCurrentTag; unselect and reselect do nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab != null) {
                    mCurrentTag = (String) tab.getTag();
                    if(bDebug) Log.d(TAG, "onTabSelected:"+mCurrentTag);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Maps the current tag to its page index, for example "100" to 3, gets that page's
     * FragmentStat from the adapter and returns its loadData result, which is true when a chart
     * download started.
     */
    boolean loadData(){
        FragmentStat fragStat=
                (FragmentStat) statPagerAdapter.getRegisteredFragment(Arrays.asList(TAB_TAG)
                        .indexOf(mCurrentTag));
        return fragStat.loadData();
    }
}
