/*
 * On a package broadcast, takes the installed app whose APK file was modified most recently as the
 * changed one, deletes the matching downloaded APK from the hidden folder, and broadcasts "OK" on
 * the fragment action.
 */
package mobi.velbelix.downloader.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.List;

public class newPackageReceiver extends  BroadcastReceiver {
    @Override
    public void onReceive(Context context,Intent intent){

        String app_name = null;
        // last starts at 0, so any real timestamp beats it; if none does, app_name stays null and
        // the path ends in "null.apk".
        long last= 0;
        Log.d("DEBUG"," test for application install/uninstall");
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for(ApplicationInfo info:apps){
            String apkpath = info.sourceDir;
            File file = new File(apkpath);
            long lastModified = file.lastModified();
            if(lastModified>last){
                last = lastModified;
                app_name = info.packageName;
            }
        }

            File fdelete = new File(Environment.getExternalStorageDirectory()+"/.Spectrum/.hiddenFolder/"+app_name+".apk");

        Log.i("package name",""+fdelete.toString());
        // delete returns false when the file is absent; the result is only logged.
        Log.i("delete", "" + fdelete.delete());

            Intent intent2 = new Intent("mobi.velbelix.downloader.Fragment");

            intent2.putExtra("id","OK");

           context.sendBroadcast(intent2);




    }

}
