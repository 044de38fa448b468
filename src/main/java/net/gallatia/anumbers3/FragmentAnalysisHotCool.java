/*
 * Shows hot and cold statistics for three digit positions. A background thread downloads an XML
 * list of per-ball open and unopen counts and parses it into StatData. It then posts the list to a
 * main-looper Handler, which builds one table per digit from ball images painted once in
 * onActivityCreated. mActivity is set on attach and cleared on detach, and the late callbacks
 * check it before touching views. A banner ad is created with the view and paused, resumed and
 * destroyed with the fragment.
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
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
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
import android.view.ViewGroup.LayoutParams;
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
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.InputSource;

public class FragmentAnalysisHotCool extends Fragment {
    public final String TAG = FragmentAnalysisHotCool.class.getName();

    /**
     * Ten balls (0–9) per digit position and three digit positions; these sizes fix the array
     * shapes in DisplayStat and how many drawables are built per color set.
     */
    public final int mTotalBall = 10;
    public final int mDigits = 3;
    /**
     * Five balls per displayed row, so each digit's ten entries form two ball rows, each paired
     * with a counts row under it.
     */
    private static final int iBallPerRow = 5;

    /**
     * The banner loader and the result handler return early when this is null.
     */
    private Activity mActivity;
    private LayoutInflater layoutInflater;
    private View mView;

	private AdView adView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
    private final ArrayList<TableLayout> statTL = new ArrayList<TableLayout>();
	private ProgressBar mProgressBar;
    private int iBackgroundColor, iRedColor, iBlueColor, iBallFontSize, iBallSize;
    private boolean bDebug;
    BallColor ballcolor = new BallColor();
    /**
     * Indexed first by color set, which lines up with the digit position, then by ball number.
     */
    private final ArrayList<ArrayList<BitmapDrawable>> myBallList = new ArrayList<ArrayList<BitmapDrawable>>(mDigits);
    /**
     * The three id arrays and mColorSet are parallel: index 0, 1 and 2 pick the table, the average
     * labels and the ball colors for one digit position.
     */
    private final int[] tableLayoutId = {R.id.statTable1, R.id.statTable10, R.id.statTable100};
    private final int[] tvAvgOpen = {R.id.tvAvgOpen1, R.id.tvAvgOpen10, R.id.tvAvgOpen100};
    private final int[] tvAvgUnopen = {R.id.tvAvgUnopen1, R.id.tvAvgUnopen10, R.id.tvAvgUnopen100};
    private final String[] mColorSet = {"1", "10", "100"};

    /**
     * Put in Message.what by the download thread and switched on by requestHandler.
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

    public static FragmentAnalysisHotCool newInstance(boolean debug) {
		FragmentAnalysisHotCool f = new FragmentAnalysisHotCool();
		Bundle args = new Bundle();
        args.putBoolean("bDebug", debug);
		f.setArguments(args);
        return f;
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The debug flag and the ball pixel size come from the application object.
		bDebug = ((MyApp) mActivity.getApplication()).isDebug();
        // Rtn Ball Size
        iBallSize = ((MyApp) mActivity.getApplication()).rtnBallSize(7, R.dimen.BallSize, false);
        iBallFontSize = (int) getResources().getDimension(R.dimen.BallFontSize);
        mView = inflater.inflate(R.layout.fragment_analysis_hotcool, container, false);
        // Kept for DisplayStat, which inflates two label views per entry.
        layoutInflater = this.getLayoutInflater();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        iBackgroundColor = this.getResources().getColor(R.color.backgroundColor);
        iRedColor = this.getResources().getColor(R.color.redTextColor);
        iBlueColor = this.getResources().getColor(R.color.blueTextColor);

        mSwipeRefreshLayout = mView.findViewById(R.id.historyRefreshlayout);
        // A refresh restarts the download through loadData; the toast and the end of the refresh
        // spinner happen right after the thread starts, not when the data arrives.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                loadData();
                makeToast(getResources().getString(R.string.msg_refreshdone));
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        mProgressBar = mView.findViewById(R.id.progressBar);
        mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progressBarColor),
                PorterDuff.Mode.MULTIPLY);
        // mView now holds the view returned from onCreateView via getView().
        mView = this.getView();
        // ballcolor is initialized before rtnBallColor is asked for drawable ids below.
        ballcolor.init();

        // One list of numbered ball drawables per color set
        for (int i = 0; i < mColorSet.length; i++) {
            // For each color set, ten drawables are painted with digits 0–9, so
            // myBallList.get(i).get(n) is the ball showing n in set i.
            final ArrayList<BitmapDrawable> myBalls = new ArrayList<BitmapDrawable>();
            for (int j = 0; j < mTotalBall; j++) {
                String number = Integer.toString(j);
                myBalls.add(writeOnDrawable(ballcolor.rtnBallColor(mColorSet[i], number), mColorSet[i], number));
            }
            myBallList.add(myBalls);
        }
        // The list is cleared before the tables are looked up again, so index i always matches
        // tableLayoutId[i].
        if (!statTL.isEmpty()) {
            statTL.clear();
        }
        for (int i = 0; i < mDigits; i++) {
            statTL.add(mView.findViewById(tableLayoutId[i]));
            statTL.get(i).setStretchAllColumns(true);
        }
        // Called only after the drawables and tables exist, since loadData clears the tables and
        // the result handler reads myBallList.
        loadData();
		if (null != mView) {
			FrameLayout frameLayout = mView.findViewById(R.id.ad_view_container);
			// A previous banner is destroyed before a new one is created and placed in the emptied
			// container.
			if (adView != null) adView.destroy();
			this.adView = new AdView(this.mActivity);
            adView.setAdUnitId(this.getString(R.string.AdMob_unit_ID));

            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            // Load the banner once the container has been laid out
            frameLayout.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });
		}
    }

	/**
	 * Runs from a posted Runnable, so the fragment may already be detached by then. The ad size
	 * comes from the application object.
	 */
	private void loadBanner() {
        if(this.mActivity==null)return;

		AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = ((MyApp) mActivity.getApplication()).getAdSize();
		if(bDebug)Log.d(TAG, "AdMob-adSize:" + adSize);
        adView.setAdSize(adSize);
		adView.loadAd(adRequest);
	}
	
    /**
     * Returns whether the network was reported available. When it is, the three tables are
     * emptied, the spinner is shown and a background thread starts the download, and
     * requestHandler does the rest. When it is not, a non-cancelable error dialog with one OK
     * button is shown, and a failure to show it is only logged.
     */
    public boolean loadData() {
        boolean available = ((MyApp) mActivity.getApplication()).isNetworkAvailable();
        if (available) {
            for (int i = 0; i < mDigits; i++) {
                if (statTL.get(i) != null) {
                    statTL.get(i).removeAllViews();
                    if (bDebug)
                        Log.d(TAG, "Clear statTL views");
                }
            }
            mProgressBar.setVisibility(View.VISIBLE);
            Thread thread = new Thread(new DownloadXMLTask("https://apps.example/android/numbers3/xml/hotcool_100.xml"));
            thread.start();
        } else {
            try {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.mActivity);
                alertDialogBuilder.setTitle(R.string.error_title);
                alertDialogBuilder.setMessage(this.getString(R.string.err_no_internet));
                alertDialogBuilder.setIcon(R.drawable.ic_error);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } catch (Exception e) {
                Log.e(TAG, "Show Dialog: " + e.getMessage());
            }
        }
        return available;
    }

    /**
     * Opens the URL through the Firebase Performance traced stream and parses it with StatReadXML.
     * It posts one message to requestHandler. A null or empty result and any exception both become
     * REQUEST_FAIL, so the spinner is hidden in each outcome.
     */
    private class DownloadXMLTask implements Runnable {
        private final String sUrl;

        public DownloadXMLTask(String sUrl) {
            this.sUrl = sUrl;
        }

        @Override
        public void run() {
            List<StatData> result = null;
            // Obtained before the try so the catch block can still send it.
            Message msg = requestHandler.obtainMessage();
            try {
                // try-with-resources closes the stream even if parsing throws.
                try (InputStream input = FirebasePerfUrlConnection.openStream(new URL(this.sUrl))) {
                    result = StatReadXML.readXml(new InputSource(input));
                }
                if (result == null || result.isEmpty()) {
                    msg.what = REQUEST_FAIL;
                    if (bDebug)Log.d(TAG, "DownloadXMLTask:failed");
                } else {
                    msg.what = REQUEST_SUCCESS;
                    msg.obj = result;
                    if (bDebug)Log.d(TAG, "DownloadXMLTask:success");
                }
                msg.sendToTarget();
            } catch (Exception e) {
                msg.what = REQUEST_FAIL;
                msg.sendToTarget();
                Log.e(TAG, "DownloadXMLTask:" + e.toString());
            }
        }
    }
    
    /**
     * Bound to the main looper, so the view work in DisplayStat runs on the UI thread even though
     * messages come from the download thread.
     */
    private final Handler requestHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A result that arrives after the fragment detached has no screen to show it on.
            if (mActivity == null) return;
            switch (msg.what) {
                case REQUEST_SUCCESS: {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    if (msg.obj != null) {
                        // The cast is unchecked; DownloadXMLTask is the only sender shown and
                        // stores the parsed List<StatData> in msg.obj.
                        @SuppressWarnings("unchecked") List<StatData> data = (List<StatData>) msg.obj;
                        DisplayStat(data);
                    } 
                    break;
                }
                case REQUEST_FAIL: {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    makeToast(getString(R.string.msg_no_data_found));
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    };
    
    /**
     * Builds each digit's table from the entries in list order. For each digit, position counts
     * the entries seen so far. Each fifth entry (positions 0 and 5) starts a new pair of rows, a
     * ball row and a counts row. The pair is added to that digit's table at once, so later balls
     * land in rows already shown. For example, ten entries for digit 1 give two pairs, one holding
     * positions 0–4 and one holding 5–9.
     */
    private void DisplayStat(List<StatData> stat) {
        // Per-digit running totals and integer averages, plus per-digit, per-position copies of
        // the counts as doubles.
        Integer[] totalOpen = new Integer[]{0, 0, 0};
        Integer[] totalUnopen = new Integer[]{0, 0, 0};
        int[] averageOpen = new int[]{0, 0, 0};
        int[] averageUnopen = new int[]{0, 0, 0};
        double[][] arrayOpen = new double[mDigits][mTotalBall];
        double[][] arrayUnopen = new double[mDigits][mTotalBall];
        double[] maxValue = new double[]{0.0, 0.0, 0.0};
        int[] position = new int[]{0, 0, 0};
        // Cleared here too, so downloads that overlap after a quick refresh don't both add rows.
        for (TableLayout tl : statTL) tl.removeAllViews();

        TableRow.LayoutParams rowlp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowlp.setMargins(1, 1, 0, 1);
        rowlp.gravity = Gravity.CENTER;
        // These first rows are placeholders: the first entry of each digit has position 0, which
        // replaces them before anything is added.
        TableRow trData = new TableRow(mActivity);
        trData.setBackgroundColor(iBackgroundColor);
        trData.setLayoutParams(rowlp);
        TableRow trName = new TableRow(mActivity);
        trName.setBackgroundColor(iBackgroundColor);
        trName.setLayoutParams(rowlp);

        for (StatData entry : stat) {
            // The digit must parse to 0, 1 or 2, and each digit may have at most ten entries,
            // since every per-digit array is sized by mDigits and mTotalBall.
            int iDigit = Integer.parseInt(entry.getDigit());
            if (position[iDigit] % iBallPerRow == 0) {
                trData = new TableRow(mActivity);
                trData.setBackgroundColor(iBackgroundColor);
                trData.setLayoutParams(rowlp);
                trName = new TableRow(mActivity);
                trName.setBackgroundColor(iBackgroundColor);
                trName.setLayoutParams(rowlp);
            }

            // Ball
            int iBallNo = Integer.parseInt(entry.getBallno());
            // The drawable is picked by digit position and ball number; the unopen count decides
            // its background in createBallFromDrawable.
            createBallFromDrawable(trData, myBallList.get(iDigit).get(iBallNo), entry.getUnopen());

            // Open and unopen
            TableLayout tl = new TableLayout(mActivity);

            // Row
            TableRow row = new TableRow(mActivity);
            LayoutParams lpRow = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lpRow);
            row.setGravity(Gravity.CENTER);

            // Open
            TextView tvOpen = (TextView) layoutInflater.inflate(R.layout.label_small, null, false);
            // A weight of 0.5 on both labels splits the row evenly between open and unopen.
            TableRow.LayoutParams llp =
                    new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.5f);
            llp.gravity = Gravity.CENTER_HORIZONTAL;
            tvOpen.setLayoutParams(llp);
            tvOpen.setText(entry.getOpen());
            tvOpen.setTextColor(iRedColor);
            // A "Yes" hot flag inverts the label: red becomes the background and the text turns
            // white; the unopen label does the same with blue.
            if (entry.getHotopen().equalsIgnoreCase("Yes")) {
                tvOpen.setBackgroundColor(iRedColor);
                tvOpen.setTextColor(Color.WHITE);
            }
            tvOpen.setGravity(Gravity.CENTER);
            arrayOpen[iDigit][position[iDigit]] = convStringDouble(entry.getOpen());

            // Unopen
            TextView tvUnopen = (TextView) layoutInflater.inflate(R.layout.label_small, null, false);
            llp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.5f);
            llp.gravity = Gravity.CENTER_HORIZONTAL;
            tvUnopen.setLayoutParams(llp);
            tvUnopen.setText(entry.getUnopen());
            tvUnopen.setTextColor(iBlueColor);
            if (entry.getHotunopen().equalsIgnoreCase("Yes")) {
                tvUnopen.setBackgroundColor(iBlueColor);
                tvUnopen.setTextColor(Color.WHITE);
            }
            tvUnopen.setGravity(Gravity.CENTER);
            arrayUnopen[iDigit][position[iDigit]] = convStringDouble(entry.getUnopen());

            // Get max value(double) for drawing graphs
            if (arrayUnopen[iDigit][position[iDigit]] > maxValue[iDigit])
                maxValue[iDigit] = arrayUnopen[iDigit][position[iDigit]];
            if (arrayOpen[iDigit][position[iDigit]] > maxValue[iDigit])
                maxValue[iDigit] = arrayOpen[iDigit][position[iDigit]];

            row.addView(tvOpen);
            row.addView(tvUnopen);

            // add textview to tablerow
            tl.addView(row);
            trName.addView(tl);

            // At the head of each group of iBallPerRow
            if (position[iDigit] % iBallPerRow == 0) {
                statTL.get(iDigit).addView(trData);
                statTL.get(iDigit).addView(trName);
            }
            // Incremented after the row check, so position 0 opens the first group.
            position[iDigit]++;

            // Sum for the calculation of average
            totalOpen[iDigit] = totalOpen[iDigit] + Integer.parseInt(entry.getOpen());
            // Integer.parseInt throws on non-integer text, though the same string already passed
            // Double.parseDouble above.
            totalUnopen[iDigit] = totalUnopen[iDigit] + Integer.parseInt(entry.getUnopen());
        }

        for (int i = 0; i < mDigits; i++) {
            // Totals are divided by the fixed ten balls in integer math, so fractions are dropped;
            // open counts summing to 157 give 15.
            averageOpen[i] = totalOpen[i] / mTotalBall;
            averageUnopen[i] = totalUnopen[i] / mTotalBall;
        }

        // Displaying average Open
        for (int i = 0; i < mDigits; i++) {
            TextView tv = mView.findViewById(tvAvgOpen[i]);
            // The first format argument is the literal "100" for every digit position; the second
            // is that position's average.
            tv.setText(String.format(getResources().getString(R.string.stat_avgopen), "100", averageOpen[i]));
        }
        // Displaying average Unopen
        for (int i = 0; i < mDigits; i++) {
            TextView tv = mView.findViewById(tvAvgUnopen[i]);
            tv.setText(String.format(getResources().getString(R.string.stat_avgunopen), "100", averageUnopen[i]));
        }
    }
    
    public void makeToast(String msg) {
        // Uses mActivity as the context, so the fragment must be attached when this runs.
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    public BitmapDrawable writeOnDrawable(int drawableId, String color, String text) {
        // "drawableId is id, text is ball number, color influences the color of
        // the text"

        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();

        // Color of text
        if (color.equalsIgnoreCase("100")) {
            paint.setColor(Color.BLACK);
        } else {
            paint.setColor(Color.WHITE);
        }
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Align.CENTER);
        paint.setStrokeWidth(2);

        // Text font size
        int mWidth = bm.getWidth();
        int mHeight = bm.getHeight();
        // A negative font dimension means the size comes from the bitmap: half the shorter side,
        // so 48 by 52 pixels gives 24.
        if (iBallFontSize < 0) {
            paint.setTextSize((mWidth < mHeight ? mWidth : mHeight) / 2);
        } else {
            paint.setTextSize(iBallFontSize);
        }
        Canvas canvas = new Canvas(bm);
        // With Align.CENTER, x is the middle. For y, ascent is negative and descent positive, so
        // subtracting their half-sum moves the baseline down until the glyph is vertically
        // centered. The half-pixel offsets nudge the text left and down.
        canvas.drawText(text, ((float) mWidth / 2) - 0.5f,
                ((float) mHeight / 2) - ((paint.descent() + paint.ascent()) / 2) + 0.5f, paint);

        return new BitmapDrawable(getResources(), bm);
    }

    /**
     * Wraps the ball in a LinearLayout with top and bottom margins. The image is capped at
     * iBallSize on both sides, with adjustViewBounds keeping its aspect ratio. A ball whose unopen
     * count is exactly "0" gets the AnalysisBlue background.
     */
    public void createBallFromDrawable(TableRow tr, BitmapDrawable mBall, String unopen) {
        int margins = (int) getResources().getDimension(R.dimen.HistoryTableRowMargin);

        LinearLayout ll = new LinearLayout(mActivity);
        TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.setMargins(0, margins, 0, margins);
        ll.setLayoutParams(lp);

        ImageView i = new ImageView(mActivity);
        i.setImageDrawable(mBall);
        i.setAdjustViewBounds(true);
        i.setMaxHeight(iBallSize);
        i.setMaxWidth(iBallSize);
        if (unopen.equalsIgnoreCase("0")) {
            i.setBackgroundColor(getResources().getColor(R.color.AnalysisBlue));
        }

        ll.addView(i);
        tr.addView(ll);
    }

    private double convStringDouble(String param) {
        // Throws NumberFormatException on non-numeric text, which DisplayStat does not catch.
        return Double.parseDouble(param);
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    	if(adView!=null){
    		adView.pause();
    		if(bDebug)Log.d(TAG, "AdMob:Pause");
    	}
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	if(adView!=null){
    		adView.resume();
    		if(bDebug)Log.d(TAG, "AdMob:resume");
    	}
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	if(adView!=null){
    		adView.destroy();
    		if(bDebug)Log.d(TAG, "AdMob:destroy");
    	}
    }
}
