/*
 * Hosts a ViewPager whose two tabs hold the hot/cool and odd/even analysis fragments, and tracks
 * the selected tab so that loadData can forward a reload to that page. The starting tag comes from
 * the "currentTag" argument, which both onAttach and onCreate read. onActivityCreated uses it to
 * choose the first page, and the tab listener replaces it on every selection. loadData needs
 * analysisPagerAdapter, which onActivityCreated creates.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

/**
 * This Fragment is used as Tab host for all other child Fragments
 */

public class FragmentAnalysisTab extends Fragment {
    public static final String TAG = FragmentAnalysisTab.class.getName();
    private static final String TAB_1 = "hotcool";
    private static final String TAB_2 = "oddeven";
    /**
     * Tabs are tagged by index from this array, so its order is the page order: index 0 is hotcool
     * and index 1 is oddeven.
     */
    private static final String [] TAB_TAG = {TAB_1, TAB_2};
    private AppCompatActivity mActivity;
    private Context mContext;
    private MyAnalysisPagerAdapter analysisPagerAdapter;
    private boolean bDebug;
    private String mCurrentTag;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) getActivity();
        mContext = context;

        Bundle b = getArguments();
        if (b != null) {
            mCurrentTag = getArguments().getString("currentTag");
            if (bDebug) Log.d(TAG, "onAttach:mCurrentTag:" + mCurrentTag);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    static FragmentAnalysisTab newInstance(String tag) {
        FragmentAnalysisTab frag = new FragmentAnalysisTab();
        Bundle b = new Bundle();
        b.putString("currentTag", tag);
        frag.setArguments(b);
        return frag;
    }

    public FragmentAnalysisTab() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve arguments
        Bundle b = getArguments();
        if (b != null) {
            mCurrentTag = getArguments().getString("currentTag");
            if (bDebug) Log.d(TAG, "onCreate:mCurrentTag:" + mCurrentTag);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        bDebug = ((MyApp) mActivity.getApplication()).isDebug();
        return inflater.inflate(R.layout.fragment_analysis_tab, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so mCurrentTag survives them.
        setRetainInstance(true);

        // The pager and tab views are looked up through the activity, not through this fragment's
        // own view.
        ViewPager viewPager = mActivity.findViewById(R.id.analysis_viewpager);
        analysisPagerAdapter = new MyAnalysisPagerAdapter(mContext, getChildFragmentManager());
        viewPager.setAdapter(analysisPagerAdapter);

        TabLayout tabLayout = mActivity.findViewById(R.id.analysis_tab);

        // Below is for tab divider
        LinearLayout tabStrip = ((LinearLayout)tabLayout.getChildAt(0));
        // Draws a 1 px divider between neighbouring tabs only, inset 20 px at each end.
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawableDivider = new GradientDrawable();
        drawableDivider.setColor(getResources().getColor(R.color.AnalysisGrey));
        drawableDivider.setSize(1, 1);
        tabStrip.setDividerDrawable(drawableDivider);
        tabStrip.setDividerPadding(20);

        // setupWithViewPager builds the tabs from the adapter, so tags can only be attached after
        // this call. A missing tab is skipped.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < TAB_TAG.length; i++) {
            TabLayout.Tab mTab = tabLayout.getTabAt(i);
            if (mTab != null) {
                mTab.setTag(TAB_TAG[i]);
            }
        }
        // Shows the page of the current tag, the one loadData reloads.
        viewPager.setCurrentItem(Arrays.asList(TAB_TAG).indexOf(mCurrentTag));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // mCurrentTag always follows the selected tab, so a later loadData targets the
                // page that is on screen.
                mCurrentTag = (String) tab.getTag();
                if (bDebug) Log.d(TAG, "onTabSelected:" + mCurrentTag);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // not used
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // not used
            }
        });
    }

    boolean loadData() {
        boolean dataAvailable = false;
        Fragment p;
        // Maps the tag to a page position. For example, "oddeven" gives 1.
        int pos = Arrays.asList(TAB_TAG).indexOf(mCurrentTag);

        // Returns null when the adapter holds no fragment at that position. In that case nothing
        // reloads and false is returned.
        p = analysisPagerAdapter.getRegisteredFragment(pos);
        if (p != null) {
            switch (mCurrentTag) {
                case TAB_1:
                    dataAvailable = ((FragmentAnalysisHotCool) p).loadData();
                    if (bDebug) Log.d(TAG, "Reloading HotCool");
                    break;
                case TAB_2:
                    dataAvailable = ((FragmentAnalysisOddEven) p).loadData();
                    if (bDebug) Log.d(TAG, "Reloading OddEven");
                    break;
            }
        }
        // Passes on the page's own result, which reports whether the network was available.
        return dataAvailable;
    }
}
