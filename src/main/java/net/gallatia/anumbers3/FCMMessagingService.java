/*
 * Handles Firebase Cloud Messaging events. On a new token it subscribes to the numbers3latest
 * topic. Once that succeeds, it waits three seconds and then sends the token, with the app's
 * language and user name, to a registration server as an HTTP GET on a background thread. Each
 * incoming message becomes a system notification built by sendNotification. Its text comes from a
 * string resource keyed by a data code, from the message's own notification part, or from a
 * default ticker text.
 */
package net.gallatia.anumbers3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FCMMessagingService extends FirebaseMessagingService {
    private final String TAG = FCMMessagingService.class.getName();
    /**
     * Read when the delayed runnable runs, not when it is built, so the registration sends the
     * token from the latest onNewToken call.
     */
    private String mToken;
    private final static boolean bDebug = false;
    /**
     * Base of the registration request; the token, language and user name are appended to it as
     * query values.
     */
    private static String sURL = "https://apps.example/android/numbers3/admin/regAndroid.php?regid=";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        mToken = token;
        FirebaseMessaging.getInstance().subscribeToTopic("numbers3latest")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The token is sent only after the topic subscription succeeds; a failure
                        // is only logged.
                        if (!task.isSuccessful()) {
                            Log.d(TAG, "FCM: FCM topic subscrib FAILED");
                        }else {
                            Log.d(TAG, "FCM: FCM topic subscribed");
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    sendRegistrationToServer(mToken);
                                }
                            };
                            // delay sendRegistrationToServer a bit
                            new Handler().postDelayed(myRunnable, 3000);
                        }
                    }
                });
    }

    /**
     * Every appended part passes through Uri.encode, so spaces or '&' in the token, language or
     * user name cannot break the query. For example, user "a b" is sent as a%20b. The request runs
     * on its own thread because Android refuses network access on the main thread.
     */
    private void sendRegistrationToServer(String token){
        String lang = ((MyApp)getApplication()).rtnLanguage();
        String user = ((MyApp)getApplication()).rtnUserName();

        final String requestUrl = sURL + Uri.encode(token) + "&lang="+ Uri.encode(lang) + "&user="+ Uri.encode(user);
        Thread connectThread = new Thread(
                new Runnable(){
                    public void run() {
                        HttpResponse response = null;
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpGet request = new HttpGet(requestUrl);
                        try {
                            // FirebasePerfHttpClient.execute runs the request through httpClient
                            // and also records it for Firebase Performance Monitoring.
                            response = FirebasePerfHttpClient.execute(httpClient, request);
                            StatusLine status = response.getStatusLine();
                            // Only a 200 response has its body read line by line; any other status
                            // is logged together with its status line.
                            if (status.getStatusCode() == 200) {
                                HttpEntity  entity = response.getEntity();
                                BufferedReader bufLocalBackReader;
                                InputStream inputStream = entity.getContent();
                                bufLocalBackReader = new BufferedReader(new InputStreamReader(inputStream));
                                StringBuilder builder = new StringBuilder();
                                String line;
                                while ((line = bufLocalBackReader.readLine()) != null)
                                    builder.append(line);
                            } else {
                                Log.e("HttpGet", "Failed to reach " + sURL + " error code:"+ status.toString());
                            }
                        } catch (ClientProtocolException e1) {
                            e1.printStackTrace();
                        }catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Closes the connection, read or not.
                            httpClient.getConnectionManager().shutdown();
                        }}
                });
        connectThread.start();

    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Set when the data payload yields a known message, so the fallback notification below is
        // not shown as well.
        boolean bData=false;
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Resources res = getResources();
            String sMsg;
            // Only the "code" key of the data payload is read; for example, code 5 looks up the
            // string resource fcm_msg_5.
            String sCode = remoteMessage.getData().get("code");

            if (sCode!=null) {
                Log.d(TAG, "code: " + sCode);
                // getIdentifier returns 0 for a code with no matching fcm_msg_ string; such a
                // message is shown as one without a known code.
                int resId = res.getIdentifier(("fcm_msg_" + sCode), "string", getPackageName());
                if (resId != 0) {
                    sMsg = res.getString(resId);
                    Log.d(TAG, "sMsg: "+sMsg);
                    // Message received
                    sendNotification(sMsg, res.getString(R.string.app_name));
                    bData=true;
                }
            }
        }

        // A notification part is shown with its own title and body even after a data message was
        // shown. Both notifications use id 1, so the later one replaces the earlier.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }else{
            // With neither a known code nor a notification part, a notification with an empty body
            // and the ticker text as its title is shown.
            if (!bData)
                sendNotification("", getResources().getString(R.string.msg_tickerText));
        }
    }

    private int getNotificationIcon() {
        // From Lollipop on, the small icon is ic_fcm_launcher; older versions use the launcher
        // icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_fcm_launcher:R.mipmap.ic_launcher;
    }

    private void sendNotification(String messageBody, String messageTitle) {

        long nWhen = System.currentTimeMillis();
        // The same id names the channel created below and is set on the notification, which ties
        // the two together.
        String channelId = getResources().getString(R.string.default_notification_channel_id);

        // Vibration
        long[] pattern = {100, 100, 200};

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, tapping the notification closes any activities above an existing
        // MainActivity instead of stacking more on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                0);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notificationManager){
            NotificationChannel channel = null;

            Notification notification;
            // From Android O every notification needs a channel. Creating a channel that already
            // exists leaves its importance and vibration unchanged, so these settings apply only
            // the first time.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                channel = new NotificationChannel(channelId, getResources().getString(R.string.fcm_channel_name), NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
                // Pattern values are milliseconds that alternate off and on: wait 100, vibrate
                // 100, wait 200.
                channel.setVibrationPattern(pattern);
                channel.setShowBadge(true);
                channel.canShowBadge();
                notificationManager.createNotificationChannel(channel);
                channel.setDescription(messageBody);
                notification=new Notification.Builder(this, channelId)
                        .setAutoCancel(true)
                        .setContentTitle(messageTitle)
                        .setChannelId(channelId)
                        .setContentText(messageBody)
                        .setContentIntent(pendingIntent)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.fcm_color))
                        .setSmallIcon(getNotificationIcon())
                        .setWhen(nWhen)
                        .build();
            }else{
                // Before O there are no channels, so the sound is set on the notification itself,
                // and the vibration pattern is not used.
                notification=new Notification.Builder(this)
                        .setAutoCancel(true)
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(getNotificationIcon())
                        .setWhen(nWhen)
                        .setSound(defaultSoundUri)
                        .build();
            }

            // With a fixed id of 1, each new notification replaces the one already shown instead
            // of adding another.
            notificationManager.notify(1, notification);
        }
    }
}
