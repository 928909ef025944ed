/*
 * Downloads one APK at a time on a background HandlerThread, writes it to a hidden folder on
 * external storage, and reports progress through broadcasts and a notification. onStartCommand
 * queues each start intent's extras as a message. handleMessage resets the per-download fields,
 * starts a watcher thread, and then streams the HTTP body to disk. The loop and the watcher share
 * total, lenghtOfFile, done, result and the static shouldContinue flag: the loop adds to total,
 * the watcher reads it about every 1.1 s, and once done is set the watcher sends the final result
 * to ReceiverDownload.
 */
package mobi.velbelix.downloader.Service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mobi.velbelix.downloader.Activity.ActivityDetailApp;
import mobi.velbelix.downloader.R;
import mobi.velbelix.downloader.Util.Utility;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadService extends Service {

    /**
     * Balise de notification
     */
    public static final String NOTIFICATION = "mobi.velbelix.downloader.Activity";

    /**
     * Booleen d'arret du telechargement
     */
    public static boolean shouldContinue = true;

    /**
     * Identifiant utilise par Bundle pour le lien du service
     */
    public static final String URL = "urlpath";

    /**
     * Identifiant utilise par Bundle pour le logo
     */

    public static final String LOGO = "logo";

    /**
     * Identifiant utilise par Bundle pour le nom de l'application
     */

    public static final String APPNAME = "appname";

    /**
     * Identifiant utilise par Bundle pour le nom du package
     */
    public static final String PACKAGE = "package";

    /**
     * Identifiant utilise par Bundle pour l'id de l'application
     */
    public static final String APPID = "id";

    /**
     * Identifiant utilise par Bundle pour la version de l'application
     */
    public static final String APPVERSION = "version";


    /**
     * Identifiant utilise par Bundle pour le resultat
     */
    public static final String RESULT = "result";

    /**
     * Identifiant utilise par Bundle pour le chemin du fichier telecharge
     */
    public static final String FILEPATH = "filepath";

    /**
     * Id et package de l'application en cours de telechargement
     */
    String appid, pack;
    /**
     * Icon URL from the LOGO extra; Picasso loads it into bmp when the first notification is built
     * for a download.
     */
    String image;

    /**
     * Resultat du telechargement
     */
    private int result = Activity.RESULT_CANCELED;

    /**
     * Variable d'identifiant pour le message
     */
    private ServiceHandler mServiceHandler;

    /**
     * Variable d'identifiant pour le handler
     */
    private Looper mServiceLooper;

    /**
     * Un id pour le channel
     */

    public final static String ID_CHANNEL = "123";

    /**
     * Possibilite de notifier
     */
    NotificationManager nm;

    /**
     * Instance de notification
     */
    Notification notification;

    /**
     * Balise de la variable de progression
     */
    public static final String PROGRESS = "progress";

    /**
     * Balise de la variable total
     */
    public static final String ALLDATA = "alldata";

    /**
     * Balise de la variable current
     */
    public static final String CURRENT = "current";

    /**
     * total counts the bytes written so far. lenghtOfFile holds the Content-Length, which the
     * entity reports as negative when unknown; in that case no percentage is ever published.
     */
    long total = 0, lenghtOfFile;

    /**
     * Vrai quand le telechargement en cours est fini, ecrit ou en echec
     */
    volatile boolean done;


    /**
     * Un thread definissant la progression
     */

    Thread thread;

    private void publishProgress(String id, int progress, long total, long all,
                                 Context context) {

        Intent resultIntent = new Intent(NOTIFICATION);
        resultIntent.putExtra(APPID, id);
        resultIntent.putExtra(PROGRESS, progress);
        resultIntent.putExtra(CURRENT, total);
        resultIntent.putExtra(ALLDATA, all);
        context.sendBroadcast(resultIntent);
        context.sendBroadcast(resultIntent);
    }

    private void publishResults(String chemin,
                                int result, Context ct) {
        // The intent targets ReceiverDownload explicitly. FILEPATH carries the folder, and the
        // receiver appends pack + ".apk" to it.
        Intent intent1 = new Intent(this, ReceiverDownload.class);
        intent1.putExtra(FILEPATH, chemin);
        intent1.putExtra(RESULT, result);
        intent1.putExtra(APPID, appid);
        intent1.putExtra(PACKAGE, pack);


        ct.sendBroadcast(intent1);

    }

    /**
     * total is a percentage here. Values from 1 to 99 show a progress bar and the remaining time;
     * any other value, such as the -1 passed after a finished read, shows the finished text and
     * the Play Store icon.
     */
    public void getDownloadNotification(String titreapp, int total, long timeLeft) {

        Intent intent = new Intent(getApplicationContext(),
                ActivityDetailApp.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("id_app", "" + appid);
        intent.putExtra("mode", true);

        PendingIntent pIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(), getNotificationChannel());
        } else
            builder = new NotificationCompat.Builder(getApplicationContext());

        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setLargeIcon(bm);
        // The icon is fetched once per download because handleMessage resets bmp to null. The
        // launcher icon stays as the fallback if Picasso's blocking get throws. This method is
        // only called from the watcher thread and the handler thread, off the main thread.
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_launcher);
            try {
                bmp = Picasso.with(getApplicationContext()).load(image).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        builder.setLargeIcon(bmp);
        builder.setContentIntent(pIntent);
        builder.setContentTitle(titreapp);
        builder.setAutoCancel(true);
        builder.setFullScreenIntent(pIntent, true);
        if (total > 0 && total < 100) {
            // timeLeft is in nanoseconds; dividing by 1,000,000 turns it into milliseconds before
            // ConvertTime.
            builder.setContentText(total + "% " + getString(R.string.temps_restant) + Utility.ConvertTime(timeLeft / 1000000, getApplicationContext()));
            builder.setProgress(100, total, false);


        } else {
            builder.setSmallIcon(R.drawable.ic_play_store);
            builder.setProgress(0, 0, false);
            builder.setContentText(getString(R.string.telechargement_termine));

        }

        notification = builder.build();
        // The notification id is the numeric app id, so later calls replace the same notification;
        // a non-numeric appid makes parseInt throw NumberFormatException.
        nm.notify(Integer.parseInt(appid), notification);

    }

    /**
     * Creating a channel that already exists with the same id only re-registers it, so this can
     * run before every notification.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public String getNotificationChannel() {
        NotificationChannel notificationChannel = new NotificationChannel(ID_CHANNEL, "notification", NotificationManager.IMPORTANCE_LOW);
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        NotificationManager mNManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNManager.createNotificationChannel(notificationChannel);
        return ID_CHANNEL;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // A single HandlerThread runs the downloads in order: intents that arrive during a
        // download wait in its queue.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mServiceLooper.quit();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The shared stop flag is reset for every start, so a stop requested earlier does not end
        // the next download at once.
        shouldContinue = true;
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.setData(intent.getExtras());

        mServiceHandler.sendMessage(msg);
        // If the process dies before stopSelf, the system restarts the service with the same
        // intent, so the download starts over.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * Traitement de message
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            Bundle extras = msg.getData(); // Initialisation de l'objet extra
            appid = extras.getString(APPID);
            pack = extras.getString(PACKAGE);
            image = extras.getString(LOGO);
            // These fields are shared with the watcher thread and reused across downloads, so each
            // message resets them before the watcher starts.
            total = 0;
            lenghtOfFile = 0;
            done = false;
            result = Activity.RESULT_CANCELED;
            bmp = null;
            nm = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);


            InputStream input = null;
            OutputStream output = null;
            final Long startTime = System.nanoTime();
            // mkdirs creates both .Spectrum and .hiddenFolder when they are missing.
            File file = new File(Environment.getExternalStorageDirectory(), ".Spectrum");
            File fil = new File(file + "/" + ".hiddenFolder");

            if (!fil.exists() || !fil.isDirectory()) {
                fil.mkdirs();

            }
            Log.e("okay", "file existe");
            thread = new Thread("New Thread") {
                @Override
                public void run() {
                    while (shouldContinue && !done) {
                        if (total != 0 && lenghtOfFile > 0) {
                            publishProgress(appid, (int) (total * 100 / lenghtOfFile), total, lenghtOfFile, getApplicationContext());
                            Long elapsedTime = (System.nanoTime() - startTime);
                            // Linear extrapolation in nanoseconds. For example, after 2 s with 25
                            // of 100 bytes, 2*100/25 - 2 leaves 6 s.
                            Long remaining = (elapsedTime * lenghtOfFile / total) - elapsedTime;
                            getDownloadNotification(
                                    (extras.getString(APPNAME)),
                                    (int) (total * 100 / lenghtOfFile), remaining);
                            Log.e("IT", "WORK");
                            Log.e("RES", "shouldContinue " + shouldContinue + "total" + total + "lenghtOfFile " + lenghtOfFile);
                        }

                        try {
                            Thread.sleep(1100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                    Log.e("RES", "shouldContinue " + shouldContinue + "total" + total + "lenghtOfFile " + lenghtOfFile);

                    // On a normal end the final percentage and the result go out. After a stop the
                    // app's notification is removed instead.
                    if (shouldContinue == true) {
                        Log.e("TAG", "shouldContinue");
                        if (lenghtOfFile > 0)
                            publishProgress("" + appid, (int) (total * 100 / lenghtOfFile), total, lenghtOfFile, getApplicationContext());

                        publishResults("" + fil, result, getApplicationContext());
                    } else {
                        Log.e("TAG", "should NOT");
                        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.cancel(Integer.parseInt(appid));

                    }

                }
            };
            try {

                // The watcher starts before the request, but it publishes nothing while total is
                // 0.
                thread.start();
                Log.e("START", "DOWNLOAD");

                Log.e("URL ", extras.getString(URL));
                HttpClient client = new DefaultHttpClient();
                final HttpGet request = new HttpGet(extras.getString(URL));
                HttpResponse responseval = client.execute(request);
                HttpEntity entity = responseval.getEntity();
                input = entity.getContent();
                lenghtOfFile = entity.getContentLength();
                Log.e("FILE LENGTH", "" + lenghtOfFile);


                output = new FileOutputStream(fil + "/" + pack + ".apk");
                byte[] buffer = new byte[1024];
                int count;
                // shouldContinue is checked before each 1024-byte read, so a stop takes effect
                // after at most one more chunk.
                while (shouldContinue && (count = input.read(buffer)) != -1) {
                    Log.e("FILE COUNT", "" + count);
                    total += count;
                    output.write(buffer, 0, count);
                }

                // result becomes RESULT_OK only when the read loop reached end of stream without a
                // stop; an exception above skips this and leaves RESULT_CANCELED.
                if (shouldContinue) {
                    getDownloadNotification(
                            extras.getString(APPNAME), -1, 0);
                    result = Activity.RESULT_OK;
                }


                output.flush();
                output.close();
                input.close();
                Log.e("FILE COUNT", "END");

            } catch (Exception e) {
                // The failure is only logged, and control still reaches done below, so the watcher
                // reports RESULT_CANCELED.
                Log.i("erreur", "" + e);
            }
            // done is volatile and written after result, so the watcher, which reads result after
            // its loop ends, sees the final value.
            done = true;
            try {
                // Joining keeps the handler from taking the next message, which resets the shared
                // fields, until the watcher has published this download's result.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // stopSelf(startId) stops the service only when this is the latest start request, so
            // queued downloads keep it running.
            stopSelf(msg.arg1);
        }
    }

    private Bitmap bmp;
}
