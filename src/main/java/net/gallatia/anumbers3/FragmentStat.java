/*
 * Shows one statistics chart image, chosen by the tab value passed to newInstance, inside a
 * pull-to-refresh layout with a banner ad below it. onActivityCreated wires up the views and calls
 * loadData. loadData either starts an asynchronous Picasso download into the zoomable image view,
 * or shows an error dialog when MyApp reports no network. The progress bar is shown when a
 * download starts and hidden by either Picasso callback. The AdView is created per view, loaded
 * after a post to the UI queue, and paused, resumed and destroyed with the fragment. mActivity is
 * set on attach and cleared on detach, and loadBanner returns early once it is cleared.
 */
package net.gallatia.anumbers3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ortiz.touchview.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class FragmentStat extends Fragment {
    private final String TAG = FragmentStat.class.getName();
    private Activity mActivity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TouchImageView imgChart;
    private View mView;
    private String mTab;   //10, 20, 40, 100
    private AdView adView;
    private ProgressBar mProgressBar;
    /**
     * Read from the arguments in onCreate, then replaced in onCreateView by the value MyApp
     * reports; when true, lifecycle and ad events are logged.
     */
    private boolean bDebug;
    /**
     * Target width for the chart, taken from MyApp; a value of zero or less makes loadChart fit
     * the image to the view instead.
     */
    private int iScreenWidth;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * The debug flag and tab value travel in the arguments bundle under the keys "bDebug" and
     * "tab", so they are restored with the fragment and read back in onCreate.
     */
    public static FragmentStat newInstance(boolean debug, String tab){
        FragmentStat statFragment = new FragmentStat();
        Bundle args = new Bundle();
        args.putBoolean("bDebug", debug);
        args.putString("tab", tab);
        statFragment.setArguments(args);
        return statFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(this.getArguments() != null) {
            this.mTab = getArguments().getString("tab");
            bDebug = getArguments().getBoolean("bDebug");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // This replaces the flag read from the arguments with the application-wide value.
        bDebug = ((MyApp)mActivity.getApplication()).isDebug();
        iScreenWidth = ((MyApp)mActivity.getApplication()).getScreenWidth();
        if (bDebug) Log.d(TAG, "============" + TAG + "===============");
        // The inflated view is kept in mView because onActivityCreated looks up the refresh
        // layout, progress bar, chart and ad container from it.
        mView = inflater.inflate(R.layout.fragment_stat,container,false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        mSwipeRefreshLayout = mView.findViewById(R.id.historyRefreshlayout);
        mSwipeRefreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh restarts the chart download, but the swipe spinner is stopped at
                    // once and the toast appears before the image arrives; the progress bar shows
                    // the download itself.
                    loadData();
                    makeToast(getResources().getString(R.string.msg_refreshdone));
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        );
        mProgressBar = mView.findViewById(R.id.progressBar);
        // MULTIPLY tints the indeterminate spinner drawable with the progressBarColor resource.
        mProgressBar.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.progressBarColor),
                PorterDuff.Mode.MULTIPLY);
        imgChart = mView.findViewById(R.id.imgStatChart);
        // This must run after imgChart and mProgressBar are assigned, because loadChart uses both.
        loadData();

        if(null != mView) {
            FrameLayout adContainerView = mView.findViewById(R.id.ad_view_container);
            // The ad view is built in code and put in the container. removeAllViews keeps at most
            // one ad view there if this runs again for the same view; the one from an earlier view
            // is destroyed first.
            if (adView != null) adView.destroy();
            adView = new AdView(mActivity);
            adView.setAdUnitId(getString(R.string.AdMob_unit_ID));
            adContainerView.removeAllViews();
            adContainerView.addView(adView);
            // post queues loadBanner on the UI thread, so it runs after onActivityCreated returns;
            // the fragment may have detached by then, which loadBanner checks.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });
        }
    }

    private void loadBanner() {
        if(mActivity == null)
            return;
        
        // Create an ad request.
        AdRequest adRequest =
                new AdRequest.Builder().build();
        // The size is taken from MyApp and set on the AdView before loadAd is called.
        AdSize adSize = ((MyApp) mActivity.getApplication()).getAdSize();
        if(bDebug) Log.d(TAG, "AdMob-adSize:"+adSize);
        // Start loading the ad in the background.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Returns whether a network was available, which means a chart download was started, not that
     * it finished. Without a network it shows a non-cancelable dialog that only its OK button
     * closes; any exception while building or showing the dialog is only logged in debug mode.
     */
    public Boolean loadData(){
        boolean bHasInfo = ((MyApp)mActivity.getApplication()).isNetworkAvailable();
        if(bHasInfo) {
            // The tab value picks the chart file: with mTab "20" the file name becomes
            // pchart20.png.
            String tabURI = "https://charts.example/android/numbers3/xml/pchart" + mTab + ".png";
            loadChart(tabURI);
        }else{
            // No available network connection
            try{
                AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
                ab.setTitle(R.string.error_title);
                ab.setMessage(getString(R.string.err_no_internet));
                ab.setIcon(R.drawable.ic_error);
                ab.setCancelable(false);
                ab.setNegativeButton("OK",
                    (dialog, whichButton) -> dialog.dismiss());
                ab.create().show();
            }catch(Exception e){
                if(bDebug) Log.e(TAG, "Show Dialog: " + e.getMessage());
            }
        }
        return bHasInfo;
    }

    /**
     * Both branches load the same URL into imgChart with the same callbacks; they differ only in
     * how the image is scaled.
     */
    private void loadChart(String tabURI){
        mProgressBar.setVisibility(ProgressBar.VISIBLE);
        if(bDebug) Log.d(TAG,"iScreenWidth:"+iScreenWidth);
        // resize with a height of 0 scales to the given width and keeps the aspect ratio, so at a
        // width of 1080 a 2:1 chart becomes 1080 by 540.
        if(iScreenWidth > 0) {
            Picasso.with(getContext())
                    .load(tabURI)
                    .resize(iScreenWidth, 0)
                    .into(imgChart, new Callback() {
                        @Override
                        public void onSuccess() {
                            mProgressBar.setVisibility(ProgressBar.INVISIBLE);
                            // Resets the zoomable view to its top-left corner, so a new chart is
                            // not shown at the old scroll offset.
                            imgChart.setScrollPosition(0, 0);
                        }

                        @Override
                        public void onError() {
                            mProgressBar.setVisibility(ProgressBar.INVISIBLE);
                        }
                    });
        }else{
            // fit waits until imgChart has been measured, then scales the image to its size.
            Picasso.with(getContext())
                    .load(tabURI)
                    .fit()
                    .into(imgChart, new Callback() {
                        @Override
                        public void onSuccess() {
                            mProgressBar.setVisibility(ProgressBar.INVISIBLE);
                            imgChart.setScrollPosition(0, 0);
                        }

                        @Override
                        public void onError() {
                            mProgressBar.setVisibility(ProgressBar.INVISIBLE);
                        }
                    });
        }
    }
    /**
     * Shows a short toast on mActivity, so the fragment must be attached.
     */
    public void makeToast(String msg){
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The ad view follows the fragment lifecycle: paused here, resumed in onResume, destroyed in
     * onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(adView != null) {
            adView.pause();
            if(bDebug) Log.d(TAG, "AdMob:pause");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView != null) {
            adView.resume();
            if(bDebug) Log.d(TAG, "AdMob:resume");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adView != null) {
            adView.destroy();
            if(bDebug) Log.d(TAG, "AdMob:destroy");
        }
    }
}
