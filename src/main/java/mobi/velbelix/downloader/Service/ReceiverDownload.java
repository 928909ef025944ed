/*
 * Handles DownloadService's result broadcast: on success it opens the system installer for the
 * downloaded APK, otherwise it shows a failure toast. It then reads the pending download queue,
 * kept as Gson JSON in the "listdownload" preferences, and starts DownloadService for the first
 * entry if the queue is not empty. deleteListDownload removes that head entry.
 */
package mobi.velbelix.downloader.Service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

import mobi.velbelix.downloader.Class.Application;
import mobi.velbelix.downloader.R;

public class ReceiverDownload extends BroadcastReceiver {
    /**
     * Set by getListDownload; it is an empty list when no queue was saved.
     */
    ArrayList<Application> listdownload;

    @Override
    @SuppressLint("LongLogTag")
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Log.i("ENTRED SERVICE", "BEFORE END");

        if (extras != null) {
            String chemin = extras.getString("filepath");
            String pack = extras.getString("package");
            int res = extras.getInt("result");
            if (res == Activity.RESULT_OK) {

                // Rebuilds the file path from the folder in "filepath" and the package, matching
                // the name DownloadService writes.
                File outputFile = new File(chemin, pack + ".apk");

                Uri uri = Uri.fromFile(outputFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    uri = FileProvider.getUriForFile(context, "mobi.velbelix.downloader.provider", outputFile);


                Intent install = new Intent(Intent.ACTION_VIEW, uri);
                install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK is required because a receiver's context is not an activity.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);


            } else {
                Toast.makeText(context, R.string.echec_du_telechargement, Toast.LENGTH_LONG).show();
            }
            // The queue is read after either outcome; its head entry is started without being
            // removed here.
            getListDownload(context);
            try {
                if (listdownload.size() != 0) {

                    Log.i("SIZE", "" + listdownload.size());

                    Intent msgIntent = new Intent(context, DownloadService.class);

                    // The extra keys match what DownloadService.handleMessage reads; APPVERSION is
                    // sent, but that handler does not read it.
                    msgIntent.putExtra(DownloadService.URL, listdownload.get(0).getDownload_URL());


                    Log.i("APPLICATION ID", "" + listdownload.get(0).getApp_id());
                    msgIntent.putExtra(DownloadService.PACKAGE, listdownload.get(0).getPackag());
                    msgIntent.putExtra(DownloadService.APPID, listdownload.get(0).getApp_id());
                    msgIntent.putExtra(DownloadService.APPVERSION, listdownload.get(0).getVersion());
                    msgIntent.putExtra(DownloadService.APPNAME, listdownload.get(0).getApp_Nom());
                    msgIntent.putExtra(DownloadService.LOGO, listdownload.get(0).getApp_icone());
                    Log.i("APPLICATION DESCRIPTION :", listdownload.get(0).getPackag() + "\n" + listdownload.get(0).getApp_id() + "\n" + listdownload.get(0).getVersion() + "\n" + listdownload.get(0).getApp_Nom() + "\n" + listdownload.get(0).getApp_icone());
                    context.startService(msgIntent);

                }
            } catch (Exception e) {
                Log.e("download list", "" + e);
            }
        }

    }


    /**
     * Runs "adb install -r" through su and blocks until the process exits; nothing happens if the
     * file is missing, and failures are only printed.
     */
    public static void InstallAPK(File apkFile) {

        if (apkFile.exists()) {

            try {
                String command = "adb install -r " + apkFile;
                Process proc = Runtime.getRuntime().exec(
                        new String[]{"su", "-c", command});
                // Wait for the command to finish.
                proc.waitFor();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    public void deleteListDownload(Context che) {

        SharedPreferences etatapp = che.getSharedPreferences(
                "listdownload", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit1 = etatapp.edit();
        Gson gson = new Gson();
        // With no saved queue nothing is written; otherwise the first entry is dropped and the
        // list is saved again. A saved empty list makes remove(0) throw IndexOutOfBoundsException.
        String jsonb = etatapp.getString("download", null);
        if (jsonb != null) {
            Log.i("DELETE", " DOWNLOAD");

            ArrayList<Application> la = gson.fromJson(jsonb,
                    new TypeToken<ArrayList<Application>>() {
                    }.getType());
            la.remove(0);
            String json = gson.toJson(la);


            edit1.putString("download", json);
            // commit writes synchronously, so a following getListDownload sees the shortened list.
            edit1.commit();

        }
    }

    public void getListDownload(Context che) {

        SharedPreferences etatapp = che.getSharedPreferences(
                "listdownload", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit1 = etatapp.edit();
        Gson gson = new Gson();
        String jsonb = etatapp.getString("download", null);
        ArrayList<Application> la;
        // A missing key gives an empty list rather than null.
        if (jsonb == null) {
            Log.i(" list downloàad", "" + jsonb);
            la = new ArrayList<>();
        } else
            la = gson.fromJson(jsonb,
                    new TypeToken<ArrayList<Application>>() {
                    }.getType());
        listdownload = la;
    }

}
