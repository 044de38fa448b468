/*
 * Shows the latest draw result on one screen: the draw date with its weekday, the draw number, a
 * five-row prize table and three numbered ball images, along with a banner ad and an optional
 * native ad. loadData starts a worker thread that downloads and parses an XML feed, and the thread
 * reports back through a main-looper Handler, which hides the progress bar and redraws the views.
 * mActivity is set on attach and cleared on detach, and the handler, the ad loaders and the native
 * ad callback check it before touching the screen. Colours and sizes are resolved in
 * onActivityCreated before the first load starts, because the row and ball builders read them.
 */
package net.gallatia.anumbers3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.InputSource;

public class FragmentLatest extends Fragment {
    private final String TAG = FragmentLatest.class.getName();
    private LayoutInflater layoutInflater;
    private Activity mActivity;
    private View mView;
    private ViewGroup mViewGroup;
    private int iBallFontSize;
    private int iTextColor;
    private int iBackgroundColor;
    private int iAltRowColor;
    private int iRowMargin;
    private int iBlueTextColor, iRedTextColor;
    private SharedPreferences mSharedPreferences;

    private AdView adView;
    private UnifiedNativeAd nativeAd;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean bDebug;
    private ProgressBar mProgressBar;

    private final int REQUEST_SUCCESS = 1;
    private final int REQUEST_FAIL = 0;
    /**
     * Runs on the main thread, so DownloadXMLTask can hand results from its worker thread to code
     * that touches views. A success message carries a list of LatestData, and a fail message
     * carries nothing and shows a toast.
     */
    private final Handler requestHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // A result that arrives after the fragment detached has no screen to show it on.
            if (mActivity == null) return;
            switch (msg.what) {
                case REQUEST_SUCCESS:
                    mProgressBar.setVisibility(View.INVISIBLE);
                    if (msg.obj != null) {
                        // The cast holds because DownloadXMLTask is the only code here that fills
                        // obj, and it always puts in the parsed list. That task sends
                        // REQUEST_SUCCESS only for a non-empty list.
                        List<LatestData> dataList = (List<LatestData>) msg.obj;
                        if (!dataList.isEmpty()) {
                            // Each updateUI call clears both tables and rewrites the date and
                            // number views. With several entries, only the last one in the list
                            // stays on screen.
                            for (LatestData data : dataList) {
                                updateUI(data);
                            }
                        }
                    }
                    break;
                case REQUEST_FAIL:
                    mProgressBar.setVisibility(View.INVISIBLE);
                    makeToast(getString(R.string.msg_no_data_found));
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * getActivity is valid here because the fragment is now attached. Code that may run later,
     * after the screen is gone, treats a null mActivity as detached.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = getActivity();
    }

    public void onDetach() {
        super.onDetach();
        this.mActivity = null;
    }

    static FragmentLatest newInstance() {
        return new FragmentLatest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bDebug = ((MyApp) mActivity.getApplication()).isDebug();
        iRedTextColor = getResources().getColor(R.color.redTextColor);
        iBlueTextColor = getResources().getColor(R.color.blueTextColor);
        mSharedPreferences = ((MyApp) mActivity.getApplication()).rtnSharedPreferences();
        if (bDebug)
            Log.d(TAG, "====================" + TAG + "====================");
        if (bDebug)
            ((MyApp) mActivity.getApplication()).showDeviceDetails(TAG);

        mViewGroup = container;
        mView = inflater.inflate(R.layout.fragment_latest, container, false);
        layoutInflater = getLayoutInflater();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        iAltRowColor = getResources().getColor(R.color.latestAltRowColor);
        iBackgroundColor = getResources().getColor(R.color.backgroundColor);
        iTextColor = getResources().getColor(R.color.textColor);
        iRowMargin = (int) getResources().getDimension(R.dimen.LatestTableMargin);
        iBallFontSize = (int) getResources().getDimension(R.dimen.BallFontSize);
        mSwipeRefreshLayout = mView.findViewById(R.id.latestRefreshlayout);
        // loadData only starts the download, so the toast and the end of the refresh spinner come
        // at once, before any data arrives. From then on the progress bar shows the wait.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                makeToast(getResources().getString(R.string.msg_refreshdone));
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        mProgressBar = mView.findViewById(R.id.progressBar);
        // MULTIPLY tints the spinner's drawable with the configured colour without replacing it.
        mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progressBarColor), PorterDuff.Mode.MULTIPLY);

        String strDisclaimer = getResources().getString(R.string.msg_disclaimer);
        String versionName = ((MyApp) mActivity.getApplication()).rtnVersionName();
        TextView tvNotices = mView.findViewById(R.id.tvNotices);
        tvNotices.setGravity(Gravity.START);
        // The disclaimer string is a format pattern that takes the app's version name as its one
        // argument.
        tvNotices.setText(String.format(strDisclaimer, versionName));

        loadData();

        //AdMob-Banner
        if (mView != null) {
            FrameLayout adContainerView = mView.findViewById(R.id.ad_view_container);
            // If onActivityCreated runs again for a new view, the banner from the old view is
            // destroyed before a new one takes its place. Otherwise the old ad would keep running.
            if (adView != null) adView.destroy();
            adView = new AdView(mActivity);
            adView.setAdUnitId(getString(R.string.AdMob_unit_ID));
            adContainerView.removeAllViews();
            adContainerView.addView(adView);
            // Posting delays loadBanner until after this method returns. By then the fragment may
            // have detached, which is why loadBanner checks mActivity first.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });

            //AdMob-NativeAds
            boolean bLatest = mSharedPreferences.getBoolean("latest", false);
            if (bDebug)
                Log.d(TAG, "nativeAdsSP:bLatest:" + bLatest);
            if (bLatest)
                loadNativeAd();
        }
    }

    /**
     * The banner's size is set only now, just before the load. The ad size comes from the
     * application object.
     */
    private void loadBanner() {
        if (mActivity == null)
            return;
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = ((MyApp) mActivity.getApplication()).getAdSize();
        if (bDebug)
            Log.d(TAG, "AdMob-adSize:" + adSize);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * The native container is found now and captured by the load callback. The callback fills it
     * whenever an ad arrives, which may be long after this method returns.
     */
    private void loadNativeAd() {
        FrameLayout adContainerView = mView.findViewById(R.id.nativeAd_view_container);
        if (mActivity != null) {
            AdLoader.Builder builder = new AdLoader.Builder(mActivity, getString(R.string.AdMob_Native_ID));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd nAd) {
                    // The old native ad is destroyed before the activity check, so even a load
                    // that arrives after detach releases the one shown before; the new one is
                    // then released too, as nothing shows it.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    if (mActivity == null || mViewGroup == null) {
                        nAd.destroy();
                        return;
                    }
                    nativeAd = nAd;
                    // The getSystemService result can be null, so the null check stops the
                    // inflation of a view that nothing could show.
                    LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (inflater != null) {
                        // The layout is inflated against mViewGroup only to get layout params, and
                        // it is not attached there. It is attached to the native container two
                        // lines below, after any earlier ad view is removed.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ads_native_latest_layout, mViewGroup, false);
                        populateUnifiedNativeAdView(nativeAd, adView);
                        adContainerView.removeAllViews();
                        adContainerView.addView(adView);
                    }
                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);

            // The listener only logs load success or failure in debug builds. A failed load leaves
            // the container as it was.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (bDebug)
                        Log.d(TAG, "onAdFailedToLoad:" + loadAdError.getMessage());
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (bDebug)
                        Log.d(TAG, "NativeAds onAdLoaded");
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Each asset view is registered with the ad view first. Then every optional asset is filled in
     * and made visible, or hidden when the ad lacks it. The casts assume the native layout uses a
     * TextView, Button, ImageView and RatingBar for these ids.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        if (nativeAd.getHeadline() == null) {
            adView.getHeadlineView().setVisibility(View.GONE);
        } else {
            if (adView.getHeadlineView() != null) {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Binding the ad comes last, after all the asset views are registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Returns whether a network was available, not whether the download worked, since that result
     * arrives later through the handler. Each call with a network starts its own thread, so quick
     * repeat refreshes run side by side and each one updates the screen when it finishes.
     */
    public boolean loadData() {
        boolean bNetwork = ((MyApp) mActivity.getApplication()).isNetworkAvailable();
        if (bNetwork) {
            if (bDebug)
                Log.v(TAG, "WithInternet");
            mProgressBar.setVisibility(View.VISIBLE);
            new Thread(new DownloadXMLTask("https://apps.example/android/numbers3/xml/latest.xml")).start();
        } else {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.error_title);
                builder.setMessage(getString(R.string.err_no_internet));
                builder.setIcon(R.drawable.ic_error);
                builder.setCancelable(false);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e) {
                if (bDebug)
                    Log.e(TAG, "Show Dialog: " + e.getMessage());
            }
        }
        return bNetwork;
    }

    public void updateUI(LatestData dataSet) {
        // The header row uses black for all three columns. The array is then switched to
        // per-column colours for the data rows: blue for the group, red for the money and the
        // normal text colour for winners.
        int[] tvArray = new int[]{Color.BLACK, Color.BLACK, Color.BLACK};
        TextView tvDrawDate = mView.findViewById(R.id.tvDrawDate);
        tvDrawDate.setGravity(Gravity.END);
        setDayTextView(tvDrawDate, dataSet.getDrawDate());

        TextView tvDrawNo = mView.findViewById(R.id.tvDrawNo);
        tvDrawNo.setGravity(Gravity.END);
        tvDrawNo.setText(String.format(getString(R.string.tvDrawNo), dataSet.getDrawNo()));

        TableLayout mPrizeTable = mView.findViewById(R.id.prizeTable);
        if (mPrizeTable != null) {
            mPrizeTable.removeAllViews();
            prizeAddRow(getString(R.string.prizeGroup), getString(R.string.perWinnerPrize), getString(R.string.noOfWinners),
                    mPrizeTable, tvArray, getResources().getColor(R.color.latestPrizeHeaderColor), false);
            tvArray[0] = iBlueTextColor;
            tvArray[1] = iRedTextColor;
            tvArray[2] = iTextColor;
            // A fifth prize of "$0" or "-" means the payouts are not published yet. In that case
            // the table shows empty rows, with a notice merged across the second row's money and
            // winners columns, instead of the numbers. Any other value fills all five rows from
            // the data set. Rows alternate between the background colour and the alternate row
            // colour.
            if (dataSet.getPrize5().equals("$0") || dataSet.getPrize5().equals("-")) {
                prizeAddRow(getString(R.string.prize1st), "", "", mPrizeTable, tvArray, iBackgroundColor, false);
                prizeAddRow(getString(R.string.prize2nd), getString(R.string.msg_notyetavailable), "", mPrizeTable, tvArray, iAltRowColor, true);
                prizeAddRow(getString(R.string.prize3rd), "", "", mPrizeTable, tvArray, iBackgroundColor, false);
                prizeAddRow(getString(R.string.prize4th), "", "", mPrizeTable, tvArray, iAltRowColor, false);
                prizeAddRow(getString(R.string.prize5th), "", "", mPrizeTable, tvArray, iBackgroundColor, false);
            } else {
                prizeAddRow(getString(R.string.prize1st), dataSet.getPrize1(), dataSet.getWinner1(), mPrizeTable, tvArray, iBackgroundColor, false);
                prizeAddRow(getString(R.string.prize2nd), dataSet.getPrize2(), dataSet.getWinner2(), mPrizeTable, tvArray, iAltRowColor, false);
                prizeAddRow(getString(R.string.prize3rd), dataSet.getPrize3(), dataSet.getWinner3(), mPrizeTable, tvArray, iBackgroundColor, false);
                prizeAddRow(getString(R.string.prize4th), dataSet.getPrize4(), dataSet.getWinner4(), mPrizeTable, tvArray, iAltRowColor, false);
                prizeAddRow(getString(R.string.prize5th), dataSet.getPrize5(), dataSet.getWinner5(), mPrizeTable, tvArray, iBackgroundColor, false);
            }
        }

        // Unlike the prize table, this table has no null check, so the layout must contain
        // tlBallResult. It is cleared and rebuilt as a single row of three balls.
        TableLayout mTable = mView.findViewById(R.id.tlBallResult);
        mTable.removeAllViews();
        TableRow mTableRow = new TableRow(mActivity);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        // This reads the same dimension that onActivityCreated stored in iRowMargin. Here it sets
        // the row's top and side margins.
        int iTableMargin = (int) getResources().getDimension(R.dimen.LatestTableMargin);
        if (bDebug)
            Log.d(TAG, "iTableMargin:" + iTableMargin);
        params.setMargins(iTableMargin, iTableMargin, iTableMargin, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mTableRow.setLayoutParams(params);
        // Each ball image depends on its number through BallColor, which must be initialised
        // before rtnBallColor is called.
        BallColor ballColor = new BallColor();
        ballColor.init();
        createBallFromDrawable(mTableRow, dataSet.getNo1(), ballColor.rtnBallColor("A", dataSet.getNo1()));
        createBallFromDrawable(mTableRow, dataSet.getNo2(), ballColor.rtnBallColor("A", dataSet.getNo2()));
        createBallFromDrawable(mTableRow, dataSet.getNo3(), ballColor.rtnBallColor("A", dataSet.getNo3()));
        mTable.addView(mTableRow);
    }

    /**
     * A width of 0 together with a weight lets TableRow share out the row's width by weight. The
     * cells use 0.3, 0.4 and 0.3, which together fill the row. The label is inflated with no
     * parent, so its layout params are set here directly.
     */
    private TextView createTextView(String strText, int iColor, float fWeight) {
        TextView mTextView = (TextView) layoutInflater.inflate(R.layout.label_medium, null, false);
        mTextView.setText(strText);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(iColor);
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, fWeight);
        params.gravity = Gravity.CENTER_VERTICAL;
        mTextView.setPadding(0, iRowMargin, 0, iRowMargin);
        mTextView.setLayoutParams(params);
        return mTextView;
    }

    /**
     * When the date parses as year-month-day, the text includes the short weekday name for the
     * default locale. When parsing fails, the ParseException is logged in debug builds and the
     * plain date format is used instead.
     */
    private void setDayTextView(TextView tvDrawDate, String strDrawDate) {
        String mDayText = null;
        try {
            Calendar mCalendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date mDate = sdf.parse(strDrawDate);
            if (mDate != null) {
                mCalendar.setTime(mDate);
                mDayText = mCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
            }
        } catch (ParseException e) {
            if (bDebug)
                Log.d(TAG, "drawDate: " + e.getMessage());
        }
        if (mDayText != null)
            tvDrawDate.setText(String.format(getString(R.string.tvDrawDateWithDay), strDrawDate, mDayText));
        else
            tvDrawDate.setText(String.format(getString(R.string.tvDrawDate), strDrawDate));
    }

    /**
     * Builds one full-width row from a label cell and a money cell, plus a winners cell unless
     * bMerge is set. The label and money cells take their colours from tvArray[0] and tvArray[1],
     * and the winners cell from tvArray[2].
     */
    private void prizeAddRow(String strPrize, String strPrizeMoney, String strWinner, TableLayout mTableLayout, int[] tvArray, int iColor, boolean bMerge) {
        TableRow mTableRow = new TableRow(mActivity);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        mTableRow.setBackgroundColor(iColor);
        mTableRow.setLayoutParams(params);
        mTableRow.addView(createTextView(strPrize, tvArray[0], 0.3f));
        // A merged row has two cells: the money cell spans the money and winners columns. TableRow
        // lays out a spanned cell of width 0 with no width, so it wraps its text, and weight 0.7,
        // which is 0.4 + 0.3, gives it the rest of the row.
        if (bMerge) {
            TextView mTextView = createTextView(strPrizeMoney, tvArray[1], 0.7f);
            TableRow.LayoutParams rowParams = (TableRow.LayoutParams) mTextView.getLayoutParams();
            rowParams.span = 2;
            rowParams.width = TableRow.LayoutParams.WRAP_CONTENT;
            mTextView.setLayoutParams(rowParams);
            mTableRow.addView(mTextView);
        } else {
            mTableRow.addView(createTextView(strPrizeMoney, tvArray[1], 0.4f));
        }
        if (!bMerge)
            mTableRow.addView(createTextView(strWinner, tvArray[2], 0.3f));
        mTableLayout.addView(mTableRow);
    }

    /**
     * Uses mActivity as the context. The handler calls this only after checking that mActivity is
     * not null.
     */
    public void makeToast(String strMsg) {
        Toast.makeText(mActivity, strMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A decoded resource bitmap cannot be drawn on, so it is copied into a mutable ARGB_8888
     * bitmap that the Canvas can paint onto. The text is drawn in bold white, centred on the
     * image.
     */
    public BitmapDrawable writeOnDrawable(int drawableId, String strText) {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2);
        int width = bm.getWidth(), height = bm.getHeight();
        // A negative size setting falls back to half the bitmap's shorter side. For example, a 120
        // by 100 image gets a text size of 50.
        if (iBallFontSize < 0)
            paint.setTextSize(Math.min(width, height) / 2);
        else
            paint.setTextSize(iBallFontSize);
        float xPos = width / 2f - 0.5f;
        // ascent is negative and descent is positive, so their average is how far the text's
        // visual centre sits from the baseline. For example, with ascent -40 and descent 10, (10 -
        // 40) / 2 is -15. Subtracting it puts the baseline 15 pixels below the image centre, which
        // centres the digits vertically.
        float yPos = (height / 2f) - ((paint.descent() + paint.ascent()) / 2) + 0.5f;
        Canvas canvas = new Canvas(bm);
        canvas.drawText(strText, xPos, yPos, paint);
        return new BitmapDrawable(getResources(), bm);
    }

    /**
     * Draws the number onto the colour resource and adds the result to the row as an ImageView.
     * Each ball gets top and bottom margins of iRowMargin.
     */
    public void createBallFromDrawable(TableRow mTableRow, String sBallNumber, int iResId) {
        BitmapDrawable mBitmapDrawable = writeOnDrawable(iResId, sBallNumber);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, iRowMargin, 0, iRowMargin);
        params.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(mActivity);
        imageView.setImageDrawable(mBitmapDrawable);
        imageView.setLayoutParams(params);
        mTableRow.addView(imageView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner exists only after onActivityCreated, so the null checks cover lifecycle calls
        // that come before it.
        if (adView != null) {
            adView.pause();
            if (bDebug)
                Log.d(TAG, "AdMob:pause");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
            if (bDebug)
                Log.d(TAG, "AdMob:resume");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
            if (bDebug)
                Log.d(TAG, "AdMob:destroy");
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Runs on a plain thread started by loadData. Whatever happens, it sends exactly one message
     * to requestHandler.
     */
    private class DownloadXMLTask implements Runnable {
        String sUrl;

        public DownloadXMLTask(String url) {
            this.sUrl = url;
        }

        public void run() {
            // The message is taken before the network work starts, so both the normal path and the
            // exception path can send it.
            Message msg = requestHandler.obtainMessage();
            try {
                URL url = new URL(sUrl);
                List<LatestData> dataList;
                // try-with-resources closes the stream whether parsing succeeds or throws. A throw
                // skips to the outer catch, which reports REQUEST_FAIL.
                try (InputStream input = FirebasePerfUrlConnection.openStream(url)) {
                    dataList = LatestReadXML.readXml(new InputSource(input));
                }
                // A null or empty parse result counts as a failure, so REQUEST_SUCCESS always
                // carries at least one entry.
                if (dataList != null && !dataList.isEmpty()) {
                    msg.what = REQUEST_SUCCESS;
                    msg.obj = dataList;
                    if (bDebug)
                        Log.d(TAG, "DownloadXMLTask:success");
                } else {
                    msg.what = REQUEST_FAIL;
                    if (bDebug)
                        Log.d(TAG, "DownloadXMLTask:failed");
                }
                msg.sendToTarget();
            } catch (Exception e) {
                msg.what = REQUEST_FAIL;
                msg.sendToTarget();
                Log.e(TAG, "DownloadXMLTask:" + e.toString());
            }
        }
    }
}
