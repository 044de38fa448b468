/*
 * Shows a table of past draw results downloaded as XML, with a banner ad below. Once the activity
 * exists, ten ball images with the digits 0 to 9 are built, and loadData clears the table. If the
 * network is available, loadData starts a background thread to download and parse the feed; if
 * not, it shows an error dialog. The thread sends a success or failure Message to a Handler on the
 * main looper, which hides the progress bar and then either adds one row per draw or shows a
 * toast. Swipe-to-refresh re-runs loadData, and the ad view follows the fragment's pause, resume
 * and destroy.
 */
package net.gallatia.anumbers3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.InputSource;

public class FragmentHistory extends Fragment {

    /**
     * Number of prebuilt ball images, one per digit, so each drawn number is used directly as an
     * index into myBall.
     */
    private static final int mTotalBall = 10;
    private final String TAG = FragmentHistory.class.getName();
    /**
     * Set on attach and cleared on detach; the handler and loadBanner treat null as "no longer on
     * screen" and return early.
     */
    private Activity mActivity;

    private boolean bDebug; // true if want log output
    private int iAltRowColor;
    private int iTextColor;
    private int iBackgroundColor;
    private int iBallSize;
    private int iRowMargin;
    private int iBallFontSize;
    /**
     * Row counter whose parity picks a row's background colour; it is reset only when the view is
     * created, so rows added by later refreshes continue the alternation.
     */
    private int count;

    private AdView adView;
    private View mView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TableLayout historyTL;
    private ProgressBar mProgressBar;

    BallColor ballcolor = new BallColor();

    /**
     * Holds one drawable per digit, in order, so index 3 is the ball showing "3".
     */
    private final ArrayList<BitmapDrawable> myBall = new ArrayList<>();
    private LayoutInflater layoutInflater;
    /**
     * Values put in Message.what by the download thread and switched on by requestHandler.
     */
    private final int REQUEST_SUCCESS = 1;
    private final int REQUEST_FAIL = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    static FragmentHistory newInstance() {
        return new FragmentHistory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bDebug = ((MyApp) mActivity.getApplication()).isDebug();

        // The ball size depends on how many balls are laid out, so the count of ten is passed
        // along with the base dimension.
        iBallSize = ((MyApp) mActivity.getApplication()).rtnBallSize(mTotalBall, R.dimen.BallSize, false);

        if (bDebug) {
            Log.d(TAG, "iBallSize:" + iBallSize);
        }

        iBallFontSize = (int) getResources().getDimension(R.dimen.BallFontSize);
        iRowMargin = (int) getResources().getDimension(R.dimen.HistoryTableRowMargin);
        layoutInflater = getLayoutInflater();

        // Starting at 1 makes the first row use the plain background and the second the alternate
        // colour.
        count = 1;
        mView = inflater.inflate(R.layout.fragment_history, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        iAltRowColor = getResources().getColor(R.color.historyAltRowColor);
        iTextColor = getResources().getColor(R.color.historyTextColor);
        iBackgroundColor = getResources().getColor(R.color.backgroundColor);
        mSwipeRefreshLayout = mView.findViewById(R.id.historyRefreshlayout);
        // loadData only starts the download, so the toast and the end of the refresh spinner come
        // before the new rows arrive; the progress bar covers the wait.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                makeToast(getResources().getString(R.string.msg_refreshdone));
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mProgressBar = mView.findViewById(R.id.progressBar);
        mProgressBar.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.progressBarColor), PorterDuff.Mode.MULTIPLY);

        String sBallNo;
        // Every ball uses the same base image, looked up once, and only the painted digit differs.
        ballcolor.init();
        int resId = ballcolor.rtnBallColor("A", "1");
        for (int i = 0; i < mTotalBall; i++) {
            sBallNo = Integer.toString(i);
            myBall.add(writeOnDrawable(resId, sBallNo));
        }

        // The ball images must exist before any download result arrives, because historyAddRow
        // reads them by index.
        loadData();
        //-- load banner
        if (mView != null) {
            FrameLayout adContainerView = mView.findViewById(R.id.ad_view_container);
            // Any earlier ad view is destroyed before a new one replaces it, so only one stays in
            // the container.
            if (adView != null) adView.destroy();
            // Create an AdView and add it to the view hierarchy.
            adView = new AdView(mActivity);
            adView.setAdUnitId(getString(R.string.AdMob_unit_ID));
            adContainerView.removeAllViews();
            adContainerView.addView(adView);
            // Posting defers the ad request until the container has been laid out.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });
        }
    }

    private void loadBanner() {
        if (mActivity == null) return;

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = ((MyApp) mActivity.getApplication()).getAdSize();

        if (bDebug) {
            Log.d(TAG, "AdMob-adSize:" + adSize);
        }
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Returns whether a download was started; rows are added later, on the main thread, through
     * requestHandler.
     */
    public boolean loadData() {
        historyTL = mView.findViewById(R.id.historyTable);
        // The table is emptied right away, so a failed or offline reload leaves it blank and does
        // not keep stale rows.
        historyTL.removeAllViews();
        boolean bNetWorkAvailable = ((MyApp) mActivity.getApplication()).isNetworkAvailable();

        if (bNetWorkAvailable) {
            if (bDebug) {
                Log.v(TAG, "WithInternet");
            }
            mProgressBar.setVisibility(View.VISIBLE);
            Thread thread = new Thread(new DownloadXMLTask("https://apps.lottery-data.example/android/numbers3/xml/history100.xml"));
            thread.start();
        } else {
            try {
                AlertDialog.Builder mDialog = new AlertDialog.Builder(mActivity);
                mDialog.setTitle(R.string.error_title);
                mDialog.setMessage(getString(R.string.err_no_internet));
                mDialog.setIcon(R.drawable.ic_error);
                mDialog.setCancelable(false);
                mDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = mDialog.create();
                alertDialog.show();
            } catch (Exception e) {
                if (bDebug) {
                    Log.e(TAG, "Show Dialog: " + e.getMessage());
                }
            }
        }
        return bNetWorkAvailable;
    }

    private class DownloadXMLTask implements Runnable {

        private final String sUrl;

        public DownloadXMLTask(String url) {
            this.sUrl = url;
        }

        @Override
        public void run() {
            // The message is obtained from the main-looper handler, so sendToTarget delivers the
            // result to the UI thread from this worker thread.
            Message message = requestHandler.obtainMessage();
            try {
                URL url = new URL(sUrl);
                List<HistoryData> results;
                // The stream is closed by try-with-resources once parsing ends, even if parsing
                // throws.
                try (InputStream input = FirebasePerfUrlConnection.openStream(url)) {
                    results = HistoryReadXML.readXml(new InputSource(input));
                }
                // A null or empty parse result counts as a failure, so the user gets the "no data"
                // toast rather than an empty table.
                if (results == null || results.isEmpty()) {
                    message.what = REQUEST_FAIL;
                    if (bDebug) {
                        Log.d(TAG, "DownloadXMLTask:failed");
                    }
                } else {
                    message.what = REQUEST_SUCCESS;
                    message.obj = results;

                    if (bDebug) {
                        Log.d(TAG, "DownloadXMLTask:success");
                    }
                }
                message.sendToTarget();
            } catch (Exception e) {
                message.what = REQUEST_FAIL;
                message.sendToTarget();
                Log.e(TAG, "DownloadXMLTask:" + e.toString());
            }
        }
    }

    /**
     * Bound to the main looper, so handleMessage may touch views whichever thread sends the
     * message.
     */
    private final Handler requestHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // A result that arrives after the fragment detached has no screen to show it on.
            if (mActivity == null) return;
            switch (msg.what) {
                case REQUEST_SUCCESS:
                    mProgressBar.setVisibility(View.INVISIBLE);
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<HistoryData> dataArray = (List<HistoryData>) msg.obj;
                        DisplayHistory(dataArray);
                    }
                    break;
                case REQUEST_FAIL:
                    mProgressBar.setVisibility(View.INVISIBLE);
                    makeToast(getString(R.string.msg_no_data_found));
                    break;
                default:
                    // Codes other than the two request results fall through to the default
                    // handling.
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    private void DisplayHistory(List<HistoryData> dataArray) {
        // Cleared here too, so downloads that overlap after a quick refresh don't both add rows.
        historyTL.removeAllViews();
        for (HistoryData data : dataArray) {
            historyAddRow(data, historyTL);
        }
    }

    /**
     * Builds one row with the draw label followed by three ball images, then appends the row to
     * the table.
     */
    private void historyAddRow(HistoryData data, TableLayout historyTL) {
        //--tableRow
        TableRow historyTR = new TableRow(mActivity);

        if ((count % 2) == 0) {
            historyTR.setBackgroundColor(iAltRowColor);
        } else {
            historyTR.setBackgroundColor(iBackgroundColor);
        }
        count++;

        TableRow.LayoutParams trParam = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        // There is no bottom margin, so the space between rows comes from each row's top margin.
        trParam.setMargins(iRowMargin, iRowMargin, iRowMargin, 0);
        historyTR.setLayoutParams(trParam);

        //--tableColumn
        TableRow.LayoutParams tcParam = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        tcParam.gravity = Gravity.CENTER;

        //-- Draw date
        TextView tvDraw = (TextView) layoutInflater.inflate(R.layout.label_medium, null, false);

        String sDrawDate = data.getDrawDate();
        // The hist_draw format gets the draw number and the date text built by rtnDayWeek.
        String sDate = String.format(getResources().getString(R.string.hist_draw), data.getDrawNo(), rtnDayWeek(sDrawDate));

        tvDraw.setText(sDate);
        tvDraw.setGravity(Gravity.CENTER);
        tvDraw.setLayoutParams(tcParam);
        tvDraw.setTextColor(iTextColor);
        historyTR.addView(tvDraw);

        //-- number 1
        String sNo = data.getNo1();
        // Each number must parse to a digit from 0 to 9: text that is not a number throws
        // NumberFormatException, and a value outside that range throws on myBall.get. Neither is
        // caught here, and both happen on the main thread.
        int ball = Integer.parseInt(sNo);
        BitmapDrawable actual = myBall.get(ball);
        createBallFromDrawable(historyTR, actual);

        // number 2
        sNo = data.getNo2();
        ball = Integer.parseInt(sNo);
        actual = myBall.get(ball);
        createBallFromDrawable(historyTR, actual);
        //number 3
        sNo = data.getNo3();
        ball = Integer.parseInt(sNo);
        actual = myBall.get(ball);
        createBallFromDrawable(historyTR, actual);

        historyTL.addView(historyTR);
    }

    public void makeToast(String sMsg) {
        Toast.makeText(mActivity, sMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Formats the draw date with its short weekday, for example "2020-03-05" with the day name for
     * that date in the default locale; if the date does not match yyyy-MM-dd, it falls back to the
     * plain date format.
     */
    private String rtnDayWeek(String sDrawDate) {
        Date d1;
        String day = null;
        try {
            Calendar c = Calendar.getInstance();

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            d1 = dateFormat.parse(sDrawDate);
            // parse can return null without throwing, and in that case day stays null and the
            // fallback format is used.
            if (d1 != null) {
                c.setTime(d1);
                day = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
            }
        } catch (ParseException e1) {
            if (bDebug) {
                Log.d(TAG, "drawDate: " + e1.getMessage());
            }
        }
        // display text date as result
        if (day != null) {
            return String.format(getString(R.string.tvDrawDateWithDay), sDrawDate, day);
        } else {
            return String.format(getString(R.string.tvDrawDate), sDrawDate);
        }
    }

    /**
     * Paints the given text, centred, onto a mutable copy of a drawable resource and wraps the
     * result in a new BitmapDrawable.
     */
    public BitmapDrawable writeOnDrawable(int drawableId, String text) {
        // A bitmap decoded from a resource may be immutable, and Canvas needs a mutable one, so it
        // is copied as ARGB_8888 with the mutable flag set.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2);
        int width = bm.getWidth();
        int height = bm.getHeight();
        // A negative configured size means the text size is derived from the bitmap: half its
        // smaller side, so a 120 by 100 bitmap gets text size 50.
        if (iBallFontSize < 0) {
            int fontsize = Math.min(width, height);
            paint.setTextSize(fontsize / 2);
        } else {
            paint.setTextSize(iBallFontSize);
        }
        Canvas canvas = new Canvas(bm);
        // Taking the average of ascent (negative) and descent away from the centre moves the
        // baseline down so the glyphs are centred vertically; with ascent -40 and descent 10, the
        // baseline sits 15 pixels below the centre.
        canvas.drawText(text, (width / 2f) - 0.5f, (height / 2f)
                - (((paint.descent() + paint.ascent()) / 2)) + 0.5f, paint);
        return new BitmapDrawable(getResources(), bm);
    }

    /**
     * Adds one fixed-size square ImageView showing the given ball image to the row.
     */
    public void createBallFromDrawable(TableRow historyTr, BitmapDrawable bitmap) {
        ImageView ball = new ImageView(mActivity);
        TableRow.LayoutParams playNoTr = new TableRow.LayoutParams(iBallSize, iBallSize);
        playNoTr.setMargins(0, iRowMargin, 0, iRowMargin);
        playNoTr.gravity = Gravity.CENTER;
        ball.setLayoutParams(playNoTr);
        ball.setImageDrawable(bitmap);
        // Max width and height cap the image at iBallSize, even if the drawable is larger, while
        // keeping its aspect ratio.
        ball.setAdjustViewBounds(true);
        ball.setMaxHeight(iBallSize);
        ball.setMaxWidth(iBallSize);
        historyTr.addView(ball);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad view is created only in onActivityCreated, so these lifecycle hooks check for
        // null in case they run before it exists.
        if (adView != null) {
            adView.pause();
            if (bDebug) {
                Log.d(TAG, "AdMob:pause");
            }
        }
    }

    /**
     * Called when resuming the fragment
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
            if (bDebug) {
                Log.d(TAG, "AdMob:resume");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
            if (bDebug) {
                Log.d(TAG, "AdMob:destroy");
            }
        }
    }
}
