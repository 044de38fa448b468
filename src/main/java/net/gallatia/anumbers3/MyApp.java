/*
 * Sets up the app process and offers shared helpers reached through the Application object.
 * onCreate opens a private preferences file, initializes Firebase and calls checkLanguage. It then
 * configures the Mobile Ads SDK with test devices and muted audio, and creates an AppOpenManager
 * when the stored "openAds" flag is true. When the device language differs from the stored one,
 * checkLanguage fetches a Firebase instance-ID token and sends it with the language and an encoded
 * user string in a GET request on a background thread. The other members give screen and density
 * figures, an adaptive banner size, ball sizing for a row of numbers, version and device strings,
 * network state and the selected tab tag.
 */
package net.gallatia.anumbers3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyApp extends MultiDexApplication {

    /**
     * Gates most debug logging in this class and adds the "(D)" suffix in rtnVersionName; because
     * it is final and false, every block guarded by it is skipped.
     */
    private final Boolean gDebug = false;
    private static final String TAG = MyApp.class.getName();
    /**
     * Assigned only in onCreate; checkLanguage and rtnSharedPreferences read it, so they depend on
     * onCreate having run first.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Tag of the last selected tab, written through setCurrentTab by the tab listener; it stays
     * null until a tab is first selected.
     */
    private String curTab;
    /**
     * Static so the background thread started in checkLanguage can read the URL that the
     * completion callback builds just before starting it.
     */
    private static String sURL;

    public Boolean isDebug() {
        return gDebug;
    }

    public void onCreate() {
        super.onCreate();

        if (gDebug) {
            Log.d(TAG, "getSharedPreferences");
        }
        // Opened before checkLanguage and the "openAds" check, both of which read it; this named
        // file is separate from the default preferences that MyPreferences uses.
        mSharedPreferences = getSharedPreferences("aNumbers3SharedPrefs", Context.MODE_PRIVATE);

        if (gDebug) {
            Log.d(TAG, "FirebaseApp.initializeApp");
        }
        // Firebase is initialized before checkLanguage, which may ask for an instance ID.
        FirebaseApp.initializeApp(this);

        checkLanguage();

        // Ad IDs of the devices that get test ads; they take effect only once they are passed in
        // the RequestConfiguration below.
        List<String> testDeviceIds = Arrays.asList("B3EEABB8EE11C2BE770B684D95219ECB", "034EDCCA54D1218AD38737C17B17F457", "C0D2150FBA9AFC0E5BC97D7A9EEA7F11", "F8A8EE9FBC77AA9D2CBDFF3140B6441A", "E39FA998808D3514403B202DFB1DD970", "498B0F7C66A56115B62F839C5EF40826", "D12E176474D3C38A083317BA057F9AC4", "7D1B1CA7A3DBF61F04A5D57B0730909D" );
        if (gDebug) {Log.d(TAG, "MobileAds.initalize");}
        // The completion listener is empty, so nothing waits for initialization, and the
        // configuration, volume and mute settings below are applied at once.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        // Volume 0 together with mute keeps ad audio silent inside the app.
        MobileAds.setAppVolume(0.0f);
        MobileAds.setAppMuted(true);

        // App-open ads are opt-in: unless "openAds" is stored as true, no AppOpenManager is
        // created.
        if (mSharedPreferences.getBoolean("openAds",false)) {
            new AppOpenManager(this);
        }
    }

    /**
     * The screenLayout string resource; rtnUserName always embeds it, and rtnVersionName embeds it
     * only when gDebug is set.
     */
    public String rtnResourceProfile() {
        return getString(R.string.screenLayout);
    }

    public SharedPreferences rtnSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * Logs the OS release, density, pixel size, dp size and dpi under the caller's tag; the
     * bracketed figures in the labels are reference size and density buckets to compare against.
     */
    public void showDeviceDetails(String tag) {
        Point ptSize = getDisplaySize();
        int iDPI = getDensityinDPI();
        float fDensity = getDensity();
        float[] sizesinDP = getDisplaySizeinDP();

        Log.d(tag, "RELEASE:" + Build.VERSION.RELEASE + " CODENAME:" + Build.VERSION.CODENAME + " API:" + Build.VERSION.SDK_INT);
        Log.d(tag, "Density(DP): " + fDensity);
        Log.d(tag, "Point(pixel): " + ptSize.x + "x" + ptSize.y);
        Log.d(tag, "Size(WxH)(small:320x426)(normal:320x470)(large:480x640)(xlarge:720x960)(dp): " + sizesinDP[0] + "dp x " + sizesinDP[1] + "dp");
        Log.d(tag, "Density(DPI)(ldpi:120)(mdpi:160)(hdpi:240)(xhdpi:320)(xxhdpi:480)(xxxhdpi:640): " + iDPI + "dpi");
        Log.d(tag, "=============================================================================================");
    }

    /**
     * Compares the stored "lang" (default "en") with the current code from rtnLanguage and
     * registers only when they differ. Example: on a first run with locale "en_US", the default
     * "en" equals "en", so nothing is saved and no network call is made.
     */
    private void checkLanguage() {
        String sPrefLang = mSharedPreferences.getString("lang", "en");
        if (gDebug) {Log.d(TAG, "sPrefLang:" + sPrefLang);}

        String sAppLang = rtnLanguage();

        if (!sPrefLang.equals(sAppLang)) {
            if (gDebug) {Log.d(TAG, "checkLanguage: changed from " + sPrefLang + " to " + sAppLang);}
            // The new code is stored before any token request, so on the next launch the languages
            // match and this block does not run again, whether or not the registration below
            // succeeds.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("lang", sAppLang);
            editor.apply();

            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // A failed token task ends the callback with no retry.
                            if (!task.isSuccessful()) {
                                if (gDebug) {Log.d(TAG, "getInstanceId failed");}
                                return;
                            }

                            // Get new Instance ID token
                            String FCMtoken;
                            InstanceIdResult result = task.getResult();
                            // A null result skips sending altogether.
                            if (result != null) {
                                FCMtoken = result.getToken();

                                String URL = "https://apps.lottoapp.example/android/numbers3/admin/regAndroid.php";
                                // The query carries the token unencoded, the language code from
                                // rtnLanguage again and the already URL-encoded string from
                                // rtnUserName.
                                sURL = URL + "?regid=" + FCMtoken + "&lang=" + rtnLanguage() + "&user=" + rtnUserName();

                                // A separate thread is needed because the task callback runs on
                                // the main thread, where Android forbids network I/O.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String line;
                                        StringBuilder total = new StringBuilder();

                                        DefaultHttpClient httpClient = new DefaultHttpClient();
                                        HttpGet httpGet = new HttpGet(sURL);
                                        try {
                                            // Sent through FirebasePerfHttpClient so that
                                            // Performance Monitoring records the request.
                                            HttpResponse response = FirebasePerfHttpClient.execute(httpClient, httpGet);
                                            Log.d(TAG, "sURL:" + sURL);
                                            // Only a 200 status has its body read, line by line;
                                            // any other status is logged as an error. Exceptions
                                            // are printed, not rethrown.
                                            if (response.getStatusLine().getStatusCode() == 200) {
                                                HttpEntity httpEntity = response.getEntity();
                                                InputStream inputStream = httpEntity.getContent();
                                                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));

                                                while ((line = r.readLine()) != null) {
                                                    total.append(line);
                                                }

                                            } else {
                                                Log.e("HttpGetter", "Failed to call " + sURL);
                                            }
                                        } catch (ClientProtocolException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Closes the connection, read or not.
                                            httpClient.getConnectionManager().shutdown();
                                        }
                                    }
                                }).start();
                            }
                        }
                    });
        } else {
            if (gDebug) {Log.d(TAG, "language no change");}
        }
    }

    /**
     * Turns the default locale into a short code. Chinese becomes "cn" or "tw", and any other
     * locale becomes its first two letters in lowercase. Locales with a script contain "#":
     * "zh_TW_#Hant" ends in "hant" and gives "tw", while "zh_CN_#Hans" gives "cn". Without a
     * script, only "zh_CN" gives "cn", so "zh_HK" gives "tw". "en_US" gives "en".
     */
    public String rtnLanguage() {
        if (gDebug) {
            Log.d(TAG, "rtnLanguage:toString:" + Locale.getDefault().toString());
            Log.d(TAG, "rtnLanguage:getDisplayLanguage:" + Locale.getDefault().getDisplayLanguage());
            Log.d(TAG, "rtnLanguage:getISO3Language:" + Locale.getDefault().getISO3Language());
            Log.d(TAG, "rtnLanguage:getLanguage:" + Locale.getDefault().getLanguage());
            Log.d(TAG, "rtnLanguage:getISO3Country:" + Locale.getDefault().getISO3Country());
            Log.d(TAG, "rtnLanguage:getCountry:" + Locale.getDefault().getCountry());
        }

        String sLang = Locale.getDefault().toString();
        if (sLang.contains("zh")) {
            if (sLang.contains("#")) {
                if (sLang.substring(sLang.length() - 4).toLowerCase().equals("hant")) {
                    sLang = "tw";
                } else {
                    sLang = "cn";
                }
            } else {
                sLang = sLang.equals(Locale.SIMPLIFIED_CHINESE.toString()) ? "cn": "tw";
            }
        } else {
            sLang = sLang.toLowerCase().substring(0,2);
        }
        if (gDebug) {Log.d(TAG, "rtnLanguage:sLang:" + sLang);}
        return sLang;
    }

    /**
     * Converts the display's pixel width to dp (for example 1080 px at density 3.0 gives 360) and
     * requests an anchored adaptive banner of that width for the current orientation.
     */
    public AdSize getAdSize() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public String getCurrentTab() {
        return this.curTab;
    }

    public void setCurrentTab(String bt) {
        this.curTab = bt;
    }

    /**
     * Chooses a pixel size for each of iNumbers balls in a screen-wide row. Reserved space is
     * twice AllMargin plus one BallSpacing per ball, plus one bold "+" at the user's font size
     * when isWithFont is set. The remaining width divided by iNumbers is weighed against the
     * resource size from iBallResID.
     */
    public int rtnBallSize(int iNumbers, int iBallResID, boolean isWithFont) {
        int iCalculatedBallSize;
        int iBallResSize;

        int iScreenWidth = getScreenWidth();

        if (gDebug) {Log.d(TAG, "rtnBallSize:iScreenWidth:" + iScreenWidth);}

        // The cast truncates to whole pixels, while the resource ball size below is rounded by
        // getDimensionPixelSize.
        int iBallSpaceRes = (int) this.getResources().getDimension(R.dimen.BallSpacing);

        iBallResSize = getResources().getDimensionPixelSize(iBallResID);
        if (gDebug) {Log.d(TAG, "rtnBallSize:iBallResSize:" + iBallResSize);}

        int iSpecSpace;
        if (isWithFont) {
            // Only these four titles set a text size; any other title leaves Paint's default size
            // for the measurement.
            String sFontStyle = new MyPreferences(this).getFontStyle().getTitle();
            if (gDebug) {Log.d(TAG, "rtnBallSize:sFontStyle:" + sFontStyle);}

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            paint.setStrokeWidth(0);
            paint.setStrokeCap(Paint.Cap.ROUND);
            switch (sFontStyle) {
                case "Small":
                    paint.setTextSize(getResources().getDimension(R.dimen.small_m));
                    break;
                case "Medium":
                    paint.setTextSize(getResources().getDimension(R.dimen.medium_m));
                    break;
                case "Large":
                    paint.setTextSize(getResources().getDimension(R.dimen.large_m));
                    break;
                case "xLarge":
                    paint.setTextSize(getResources().getDimension(R.dimen.xlarge_m));
                    break;
            }
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            // Width of a single bold "+"; it is reserved once for the whole row, not once per
            // ball.
            float fFontWidth = paint.measureText("+", 0, 1);
            if (gDebug) {
                Log.d(TAG, "rtnBallSize:fFontWidth:" + fFontWidth);
            }

            // The cast binds before "* 2", so the margin is truncated first and then doubled.
            int iAllMarginSpace = (int) this.getResources().getDimension(R.dimen.AllMargin) * 2;
            iSpecSpace = (int) fFontWidth + iAllMarginSpace + (iBallSpaceRes * iNumbers);
            if (gDebug) {Log.d(TAG, "rtnBallSize:iSpecSpace:" + iSpecSpace);}
        } else {
            int iAllMarginSpace = (int) this.getResources().getDimension(R.dimen.AllMargin) * 2;
            iSpecSpace = iAllMarginSpace + (iBallSpaceRes * iNumbers);
        }

        // iNumbers must be non-zero, or the integer division throws ArithmeticException. The
        // division truncates first, and subtracting 0.5 then casting drops one more pixel.
        // Example: width 1080, reserved 100, 3 balls gives 980/3 = 326, then 325.5, then 325. With
        // a resource size of 200, 100 + 600 < 1080, so max(325, 200) returns 325.
        iCalculatedBallSize = (int) ((iScreenWidth - iSpecSpace) / iNumbers - 0.5);
        if (gDebug) {Log.d(TAG, "rtnBallSize:iCalculatedBallSize:" + iCalculatedBallSize);}

        // When balls of the resource size fit, the larger of the two sizes is used, otherwise the
        // smaller one, so the row never overflows the screen.
        if (iScreenWidth > (iSpecSpace + (iBallResSize * iNumbers))) {
            // increase size
            return Math.max(iCalculatedBallSize, iBallResSize);
        } else {
            // shrink size
            return Math.min(iCalculatedBallSize, iBallResSize);
        }
    }

    /**
     * Pixel width of the default display from Display.getSize; rtnBallSize shares this width among
     * the balls.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point dispSize = new Point();
        display.getSize(dispSize);

        return dispSize.x;
    }

    /**
     * Returns {width, height} in dp by dividing pixel counts by the density scale factor; for
     * example 1080x2160 px at 3.0 gives 360x720.
     */
    public float[] getDisplaySizeinDP() {
        float[] sizesinDP = new float[2];
        int deviceHeight;
        int deviceWidth;

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The scale factor, not getDensity's densityDpi, turns pixels into dp.
        float density = getResources().getDisplayMetrics().density;
        display.getMetrics(outMetrics);
        deviceHeight = outMetrics.heightPixels;
        deviceWidth = outMetrics.widthPixels;
        sizesinDP[1] = (deviceHeight / density);
        sizesinDP[0] = (deviceWidth / density);

        return sizesinDP;
    }

    /**
     * The density bucket in dots per inch, such as 160 or 480.
     */
    public int getDensityinDPI() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return  metrics.densityDpi;
    }

    /**
     * Gives the same result as getDensityinDPI.
     */
    public int getDensity() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        return  metrics.densityDpi;
    }

    public Point getDisplaySize() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size;
        // size.x = width
        // size.y = height
    }

    /**
     * Wraps versionName in parentheses, for example "(1.2)"; with gDebug it also appends "(D)" and
     * the layout profile. If the package lookup throws, "FCM" is returned instead.
     */
    public String rtnVersionName() {
        String sVerName;
        try {
            PackageInfo pInfo;
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            sVerName = gDebug ? "(" + pInfo.versionName + ")(D)(" + rtnResourceProfile() + ")" : "(" + pInfo.versionName + ")";
        } catch (Exception e) {
            if (gDebug) {Log.d(TAG, "Exception:" + e.toString());}
            sVerName = "FCM";
        }
        return sVerName;
    }

    public String rtnUserName() {
        // Joins the package name, "FCM", the version name, the layout profile and the device name
        // with colons, then URL-encodes the result as a query value; if encoding throws, the plain
        // "FCM" is returned.
        String sName = getPackageName() + ":FCM:" + rtnVersionName() + ":" + rtnResourceProfile() + ":" + rtnDeviceName();
        String sEncoded = "FCM";
        try {
            sEncoded = URLEncoder.encode(sName, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {}

        return sEncoded;
    }

    /**
     * Avoids repeating the maker name: manufacturer "abc" with model "Z9" gives "ABC Z9", and
     * model "abc Z9" gives "ABC Z9". The startsWith test is case-sensitive.
     */
    public String rtnDeviceName() {
        String manu = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manu)) {
            return model.toUpperCase();
        } else {
            return manu.toUpperCase() + " " + model;
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is why the
        // null check comes first.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when the active network is connected, not while it connects or disconnects.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
