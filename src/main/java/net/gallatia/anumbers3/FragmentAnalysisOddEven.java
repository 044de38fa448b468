/*
 * Shows odd/even combination statistics as a table of rows. loadData checks the network, clears
 * the table, shows the progress bar and starts a DownloadXMLTask on a new thread. That task
 * fetches the XML, parses it with OddEvenReadXML and posts a success or failure message to
 * requestHandler on the main looper. The handler hides the progress bar and then either renders
 * the list through DisplayStat or shows a toast. onActivityCreated has to run before loadData,
 * because it looks up the table and progress bar, reads the sizes used for drawing and initialises
 * ballcolor.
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
import android.widget.LinearLayout;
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
import java.util.List;

import org.xml.sax.InputSource;

public class FragmentAnalysisOddEven extends Fragment {
    public final String TAG = FragmentAnalysisOddEven.class.getName();
    private boolean bDebug;
    /**
     * All four values are read from resources or MyApp in onActivityCreated. A negative
     * iBallFontSize makes writeOnDrawable derive the text size from the bitmap instead.
     */
    private int iTextColor, iRowMargin, iBallFontSize, iBallSize;
    private View mView;
    private TableLayout oddevenTL;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * ballcolor.init() is called in onActivityCreated before the first loadData, so rtnBallColor
     * can be used when ball rows are built.
     */
    private final BallColor ballcolor = new BallColor();
    /**
     * Set in onCreateView and used by createTextView to inflate every label of the table.
     */
    private LayoutInflater layoutInflater;

    /**
     * Set on attach and cleared on detach. requestHandler and loadBanner test it to drop work that
     * finishes after the fragment has left its activity.
     */
    private Activity mActivity;
    private AdView adView;


    /* Handling the message from DownloadXMLTask */
    private final int REQUEST_SUCCESS = 1;
    /**
     * The worker sends REQUEST_FAIL for a null list, an empty list or any exception, and
     * REQUEST_SUCCESS only with a non-empty list in msg.obj.
     */
    private final int REQUEST_FAIL = 0;
    /**
     * Bound to the main looper, so results produced on the download thread touch views only on the
     * UI thread.
     */
    private final Handler requestHandler = new Handler(Looper.getMainLooper()) {
        // msg.obj is typed Object, and DownloadXMLTask only ever stores a List<OddEvenData> in it,
        // so the cast is unchecked.
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // A result that arrives after the fragment detached has no screen to show it on.
            if (mActivity == null) return;
            switch (msg.what){
                case REQUEST_SUCCESS:
                    mProgressBar.setVisibility(View.INVISIBLE);
                    if (msg.obj != null) {
                        List<OddEvenData> oddevenData = (List<OddEvenData>) msg.obj;
                        DisplayStat(oddevenData);
                    }
                    break;

                case REQUEST_FAIL:
                    mProgressBar.setVisibility(View.INVISIBLE);
                    makeToast(getString(R.string.msg_no_data_found));
                    break;

                default:
                    // Message codes other than the two above fall through to the base Handler.
                    super.handleMessage(msg);
            }
        }
    };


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

    /**
     * The debug flag goes into the arguments under "bDebug". The field of that name is assigned
     * from MyApp in onCreateView.
     */
    public static FragmentAnalysisOddEven newInstance(boolean debug) {
        FragmentAnalysisOddEven frag = new FragmentAnalysisOddEven();
        Bundle  b = new Bundle();
        b.putBoolean("bDebug", debug);
        frag.setArguments(b);
        return frag;
    }

    /**
     * Fragments need a public no-argument constructor, because the framework recreates them by
     * reflection.
     */
    public FragmentAnalysisOddEven() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on onAttach having set mActivity.
        bDebug = ((MyApp) mActivity.getApplication()).isDebug();
        mView = inflater.inflate(R.layout.fragment_analysis_oddeven, container, false);

        // inflater for adding rows
        layoutInflater = getLayoutInflater();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        iTextColor = getResources().getColor(R.color.textColor);
        iRowMargin = (int) getResources().getDimension(R.dimen.AnalysisTableRowMargin);
        iBallFontSize = (int) getResources().getDimension(R.dimen.BallFontSize);
        // The resulting size caps the width and height of each ball ImageView in
        // addBallCombination.
        iBallSize = ((MyApp) mActivity.getApplication()).rtnBallSize(8, R.dimen.BallSize, false);

        mSwipeRefreshLayout = mView.findViewById(R.id.historyRefreshlayout);
        // The toast appears as soon as loadData returns, which is when the download has only been
        // started. The swipe spinner is stopped at once, and mProgressBar shows progress instead.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                makeToast(getResources().getString(R.string.msg_refreshdone));
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mProgressBar = mView.findViewById(R.id.progressBar);
        // Tints the indeterminate spinner by multiplying its pixels with the configured colour.
        mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progressBarColor), PorterDuff.Mode.MULTIPLY);

        ballcolor.init();
        oddevenTL = mView.findViewById(R.id.oddevenTable);

        // Load data on first create
        loadData();

        // Ad
        if (mView != null) {
            FrameLayout adContainerView = mView.findViewById(R.id.ad_view_container);
            // Destroys any banner left from an earlier call before a new one replaces it in the
            // container.
            if (adView != null) adView.destroy();
            adView = new AdView(mActivity);
            adView.setAdUnitId(getString(R.string.AdMob_unit_ID));
            adContainerView.removeAllViews();
            adContainerView.addView(adView);
            // Runs loadBanner in a later main-thread message after this method returns. By then
            // the fragment may have detached, which is why loadBanner checks mActivity.
            adContainerView.post(new Runnable() {
                @Override
                public void run() { loadBanner(); }
            });
        }
    }

    private void loadBanner() {
        if (mActivity == null) return;
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = ((MyApp) mActivity.getApplication()).getAdSize();
        if (bDebug) Log.d(TAG, "AdMob-adSize:" + adSize);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Returns only whether the network was available, not whether data arrived; the download
     * result reaches requestHandler later. FragmentAnalysisTab.loadData forwards its reload to
     * this method.
     */
    public boolean loadData() {
        boolean dataAvailable = false;

        if (((MyApp) mActivity.getApplication()).isNetworkAvailable()) {
            // Data Available
            dataAvailable = true;

            // Clean all the rows
            if (oddevenTL != null) {
                // Existing rows are cleared before each download, and again by DisplayStat, so
                // downloads that overlap after a quick refresh don't both add rows.
                oddevenTL.removeAllViews();
                if (bDebug) Log.d(TAG, "Clear statTL views");
            }
            // Show progress bar
            mProgressBar.setVisibility(View.VISIBLE);

            // Start the thread and read URL and Parse it to data structure
            DownloadXMLTask task = new DownloadXMLTask("https://data.example/android/numbers3/xml/oddeven_100.xml");
            // Every call starts a new thread.
            new Thread(task).start();

        } else {
            // Internet is not available at all
            try {
                // Any failure while building or showing the dialog is logged rather than thrown.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.error_title);
                builder.setMessage(getString(R.string.err_no_internet));
                builder.setIcon(R.drawable.ic_error);
                builder.setCancelable(false);
                builder.setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();

            } catch (Exception e) {
                Log.e(TAG, "Show Dialog: " + e.getMessage());
            }
        }
        return dataAvailable;
    }

    /**
     * Display Data
     * @param oDataList     List of OddEvenData
     */
    private void DisplayStat(List<OddEvenData> oDataList) {
        oddevenTL.removeAllViews();
        // Each OddEvenData becomes five rows: one ball row followed by four label/value rows. For
        // example, 4 combinations produce 20 rows.
        for (OddEvenData tmpData : oDataList) {
            addBallCombination(oddevenTL, tmpData.getComb());
            addCombinationValues(oddevenTL, getString(R.string.lblOddEvenDrawProp), tmpData.getStatProp());
            addCombinationValues(oddevenTL, getString(R.string.lblOddEvenDrawFreq), tmpData.getStatDraws());
            addCombinationValues(oddevenTL, getString(R.string.lblOddEvenDrawActualFreq), tmpData.getActualDraws());
            addCombinationValues(oddevenTL, getString(R.string.lblOddEvenLastOccur), tmpData.getLastOccur());
        }
    }

    /**
     * String to display for each row
     * @param tl            is the layout to add the TableRow to
     * @param strText       is value of the text
     * @param strVal        Value of the combination
     */
    private void addCombinationValues(TableLayout tl, String strText, String strVal) {
        // Prepare row
        TableRow tr = new TableRow(mActivity);
        // The label is given span 2 and the value span 1, so the label covers two table columns
        // and the value one.
        TableRow.LayoutParams tlp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

        // Add Text View - head
        tr.addView(createTextView(strText, 2));
        // Add Text View - value
        tr.addView(createTextView(strVal, 1));
        // Add to TableLayout
        tr.setLayoutParams(tlp);
        tl.addView(tr);
    }

    /**
     * All ball combinations, Display images
     * @param tl            is the layout to add the TableRow to
     * @param strVal        Value of the combination
     */
    private void addBallCombination(TableLayout tl, String strVal) {
        TableRow.LayoutParams llp;
        TableRow tr = new TableRow(mActivity);

        // strVal holds an odd count and an even count separated by a bar. For example, "2|1"
        // yields two odd ball images and then one even image in a single row. Input without a bar
        // leaves no tmpVal[1] and throws when it is read, and a non-numeric part makes parseInt
        // throw.
        String[] tmpVal = strVal.split("\\|", 2);

        // Odd balls
        if (Integer.parseInt(tmpVal[0]) > 0) {
            // The count is parsed again on each pass. Zero or a negative count adds no images.
            for (int i = 0; i < Integer.parseInt(tmpVal[0]); i++) {
                LinearLayout ll = new LinearLayout(mActivity);
                TableRow.LayoutParams trParams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                trParams.gravity = Gravity.CENTER;
                trParams.setMargins(0, iRowMargin, 0, iRowMargin);
                ll.setLayoutParams(trParams);

                ImageView iv = new ImageView(mActivity);
                // Odd and even images differ only in the rtnBallColor arguments and the short-form
                // label drawn on them.
                iv.setImageDrawable(writeOnDrawable(ballcolor.rtnBallColor("A", "1"), getString(R.string.oddShortForm)));
                llp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0.0f);
                llp.setMargins(1, iRowMargin, 5, iRowMargin);
                llp.gravity = Gravity.CENTER_VERTICAL;
                iv.setLayoutParams(llp);
                iv.setAdjustViewBounds(true);
                // Together with setAdjustViewBounds, these limits scale the bitmap down to
                // iBallSize while keeping its aspect ratio.
                iv.setMaxHeight(iBallSize);
                iv.setMaxWidth(iBallSize);
                ll.addView(iv);
                tr.addView(ll);
            }
        }

        // Even balls
        if (Integer.parseInt(tmpVal[1]) > 0) {
            for (int i = 0; i < Integer.parseInt(tmpVal[1]); i++) {
                LinearLayout ll = new LinearLayout(mActivity);
                TableRow.LayoutParams trParams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                trParams.gravity = Gravity.CENTER;
                trParams.setMargins(0, iRowMargin, 0, iRowMargin);
                ll.setLayoutParams(trParams);

                ImageView iv = new ImageView(mActivity);
                iv.setImageDrawable(writeOnDrawable(ballcolor.rtnBallColor("A", "100"), getString(R.string.evenShortForm)));
                llp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0.0f);
                llp.setMargins(1, iRowMargin, 5, iRowMargin);
                llp.gravity = Gravity.CENTER_VERTICAL;
                iv.setLayoutParams(llp);
                iv.setAdjustViewBounds(true);
                iv.setMaxHeight(iBallSize);
                iv.setMaxWidth(iBallSize);
                ll.addView(iv);
                tr.addView(ll);
            }
        }
        // The grey background sets the ball row apart from the label/value rows that follow it.
        tr.setBackgroundColor(getResources().getColor(R.color.AnalysisGrey));
        TableRow.LayoutParams tlp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0.0f);
        tlp.setMargins(1, iRowMargin, 5, iRowMargin);
        tr.setLayoutParams(tlp);
        tl.addView(tr);
    }

    /**
     * Make TextView and then return it
     * @param text      is the text to display
     * @param spanVal   Column span
     */
    private TextView createTextView(String text, int spanVal) {
        // Inflated with no parent, so the layout params are built by hand below before the view is
        // added to a row.
        TextView tv = (TextView) layoutInflater.inflate(R.layout.label_small, null, false);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(iTextColor);
        tv.setTypeface(Typeface.DEFAULT);
        TableRow.LayoutParams tpl = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        tpl.setMargins(1, iRowMargin, 1, iRowMargin);
        // A spanVal of zero or less keeps the default span of one column.
        if (spanVal > 0) {
            tpl.span = spanVal;
        }
        tv.setLayoutParams(tpl);
        return tv;
    }

    /**
     * Draw things on the image
     * @param drawableId    the image
     * @param strText       the text to draw in the centre of the image
     */
    public BitmapDrawable writeOnDrawable(int drawableId, String strText) {

        // Make a copy, if not it will have java.lang.IllegalStateException
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

        // For writing text
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2);
        // w and h size the text when no font size is configured, and they locate the centre point
        // where the text is drawn.
        int w = bm.getWidth();
        int h = bm.getHeight();

        if (iBallFontSize < 0) {
            // Integer division takes half the smaller side. For example, a 61x64 bitmap gives 61/2
            // = 30.
            paint.setTextSize(Math.min(w, h) / 2);
        } else {
            paint.setTextSize(iBallFontSize);
        }

        // position of text
        float move = -0.5f;

        // Put things in the drawing
        Canvas canvas = new Canvas(bm);
        // ascent is negative, so subtracting the mean of descent and ascent moves the baseline
        // down until the glyphs are centred vertically; move shifts the text half a pixel left and
        // half a pixel down. For example, with h=64, ascent -22 and descent 6: y = 32 + 0.5 - (-8)
        // = 40.5.
        canvas.drawText(strText, (w/2.0f) + move, (h/2.0f) - move - ((paint.descent() + paint.ascent()) / 2), paint);

        return new BitmapDrawable(getResources(), bm);
    }

    public void makeToast(String strMsg) {
        Toast.makeText(mActivity, strMsg, Toast.LENGTH_SHORT).show();
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        // Pauses the banner while the fragment is not in the foreground, and onResume restarts it.
        super.onPause();
        if (adView != null) {
            adView.pause();
            if (bDebug) Log.d(TAG, "AdMob:pause");
        }
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
            if (bDebug) Log.d(TAG, "AdMob:resume");
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        // Releases the banner's resources when the fragment is destroyed.
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
            if (bDebug) Log.d(TAG, "AdMob:destroy");
        }
    }

    /**
     * Runs on its own thread and reports back only through requestHandler messages.
     */
    private class DownloadXMLTask implements Runnable {
        private final String sUrl;

        public DownloadXMLTask(String url) {
            this.sUrl = url;
        }

        @Override
        public void run() {
            // The message is taken from requestHandler's pool. Both the normal path and the catch
            // block end in sendToTarget, so the handler gets a result to act on in either case.
            Message msg = requestHandler.obtainMessage();

            try {
                // Try to read the URL and return the data structure
                URL url = new URL(sUrl);
                List<OddEvenData> xmlData;
                // Closed once parsed, or when parsing fails, so the connection is released.
                try (InputStream input = FirebasePerfUrlConnection.openStream(url)) {
                    xmlData = OddEvenReadXML.readXml(new InputSource(input));
                }

                // A list that is null or empty is reported as a failure, so the handler only
                // renders non-empty data.
                if (xmlData != null && (!xmlData.isEmpty())) {
                    msg.what = REQUEST_SUCCESS;
                    msg.obj = xmlData;
                    if (bDebug) Log.d(TAG, "DownloadXMLTask:success");
                } else {
                    msg.what = REQUEST_FAIL;
                    if (bDebug) Log.d(TAG, "DownloadXMLTask:failed");
                }
                msg.sendToTarget();

            } catch (Exception e) {
                // Catches every exception, whether from building the URL, opening the stream or
                // parsing.
                msg.what = REQUEST_FAIL;
                msg.sendToTarget();
                Log.e(TAG, "DownloadXMLTask:" + e.toString());
            }
        }
    }
}
