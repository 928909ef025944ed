/*
 * Static helpers and constants for the downloader app. The constants hold API paths and query
 * pieces, JSON keys, storage and language codes, and form-field names. The genere* methods build
 * NameValuePair form lists keyed by the STRING_* constants, and the signup and registration lists
 * take their device ID from getMacAddr. Debug hands genereResult's one-field list to
 * JSONobject.JSONConnexionPost with URLS. SendResponse posts directly to URLS through Apache
 * HttpClient. The remaining helpers show alerts, format times and file sizes, query
 * ConnectivityManager and WifiManager (CheckWifiState may switch Wi-Fi on), look up running
 * services and installed packages, and validate emails.
 */
package mobi.velbelix.downloader.Util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.velbelix.downloader.Json.JSONobject;
import mobi.velbelix.downloader.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Every member is static, so nothing here needs an instance; the only mutable state is the pattern
 * and matcher pair used by emailValidator.
 */
public class Utility {

/** URL API **/

    public final static String URL_APPS = "/apps";
    public final static String URL_PAKS = "/packs";
    public final static String URL_SESSION = "/session";
    public final static String URL_RESET = "/resetpassword";
    public final static String URL_USERS = "/users";
    public final static String URL_ME = "/me";
    public final static String URL_PURCHASES = "/purchases";

    public final static String URL = "https://app-server.example/api/v1";
      /**
       * Debug endpoint that both Debug and SendResponse post to.
       */
      public static final String URLS = "https://app-server.example/debug";


    /** URL PATTERN **/
    public final static String URL_PER_PAGE = "per_page";
    public final static String URL_CURRENT = "current";
    public final static String URL_TOTAL = "total";
    public final static String URL_FIELDS = "fields";
    public final static String URL_PAGE = "page";
    public final static String URL_PUBLIC = "public";
    public final static String URL_AND = "&";
    public final static String URL_INTERROGATION = "?";
    public final static String URL_EGALE = "=";
    public final static String URL_VERGULE = ",";


    /** HTTP HEADER TYPE **/
    public static final String ACCESS_TOKEN = "Access-Token";
    public static final String DEVICE_ID = "Device-ID";


/***************************************************************/


/**************  NAME FROME JSON **************/

    public final static String FIRST = "first";
    public final static String RESULT = "result";
    public final static String ID_PACK = "id_pack";
    public final static String META = "meta";
    public final static String VERSION = "version";
    public final static String TOTAL_FROM = "total";
    public final static String PACK_FROM = "pack";


    /**  APPS **/

    public final static String ID_APP_FROM = "id";
    public final static String FIRST_NAME_FROM = "firstname";
    public final static String LAST_NAME_FROM = "lastname";
    public final static String EMAIL_FROM = "email";
    public final static String LOGO_FROM = "logo";
    public final static String NAME_FROM = "name";
    public final static String COVER_FROM = "cover";
    public final static String SCREEN_SHOTS = "screenshots";
    public final static String DESCRIPTION_FROM = "description";
    public final static String URL_FROM = "url";

    /**  USERS **/

    public final static String TOKEN = "token";
    /**
     * TOKEN and TOKEN_FROM hold the same key, so either can be used to read or write it.
     */
    public final static String TOKEN_FROM = "token";

    /**  EXTANSION  **/
    public static final String EXTENSION = ".apk";
    public static final String DIRECTORY_DOWNLOAD = "/.Spectrum";
    public static final String HIDDENFOLDER = "/.hiddenFolder";

    /**   language  **/

    public static final String EN = "en";
    public static final String FR = "fr";
    public static final String AR = "ar";

    /** Screenshots **/
    public static final String SHOTS = "shots";
    public static final String URL_LOGO = "logo";

    /**  datRaw  **/
    public static final String NOM = "nom";
    public static final String PRENOM = "prenom";
    public static final String MODE = "mode";
    public static final String PASS = "pass";
    public static final String TOKEN_SESSION = "spactrumd";
    public static final String INFO_LOGIN = "spactruminfo";
    public static final String TYPE_ACCOMPTE = "google";
    public static final String EMAIL = "mail";
    public static final String INFO_LANGUE = "spactrumlangue";


    /** INFO Application  **/

    public static final String PACKAGE_NAME = "pachage_name";
    public static final String DOWNLOAD_URL = "download_url";//url apk
    public static final String LANGUE = "langue";
    public static final String ID_APP = "id_app";
    public static final String OK = "ok";
    public static final String POSITION = "position";
    public static final String SESSION = "session";



    /**  mise en place test        **/
    public static final String STRING_USER_TYPE = "user_type";
    public static final String STRING_TELEPHONE = "tel";
    public static final String STRING_AUTH_CODE = "authcode";
    public static final String STRING_DEVICE_ID = "device_id";
    public static final String STRING_EMAIL = "email";
    public static final String STRING_PASSWORD = "password";
    public static final String STRING_FIRST_NAME = "firstname";
    public static final String STRING_LAST_NAME = "lastname";
    public static final String STRING_CODE = "code";
    public static final String STRING_DEBUG = "debug";

    private static final String fileAddressMac = "/sys/class/net/wlan0/address";
    /**
     * Fallback returned by getMacAddr when no interface named wlan0 is found or the lookup throws.
     */
    private static final String marshmallowMacAddress = "02:00:00:00:00:00";



    /**
     * fonction permettant d'afficher une alerte
     *
     * @param title
     *            le titre de l'alerte
     * @param message
     *            le message de l'alerte
     * @param Activity
     *            context de l'activity
     */
    public static void Alert(String title, String message, Context Activity) {

        // A positive button with a null listener still closes the dialog when tapped, because
        // Android buttons dismiss by default.
        AlertDialog.Builder ld = new AlertDialog.Builder(Activity);
        ld.setIcon(android.R.drawable.ic_dialog_alert);
        ld.setTitle(title);
        ld.setMessage(message);
        ld.setPositiveButton("OK", null);
        ld.create().show();
    }

    /**
     * Conversion de minute/seconde and heur
     *
     * @param timeInMilliseconds
     *            time in millisecond to convert
     * @return a string : converted time
     */

    public static String ConvertTime(long timeInMilliseconds, Context Activity) {

        // Integer division truncates at each unit: 3,725,000 ms gives 3725 s, so secondes is 5,
        // minutes is 2 and heurs is 1.
        long timeInSeconds = timeInMilliseconds / 1000;
        int secondes = (int) (timeInSeconds % 60);
        int minutes = (int) ((timeInSeconds / 60) % 60);
        int heurs = (int) (timeInSeconds / 3600);
        String retour = "";
        // Only the largest non-zero unit is returned, and smaller units are dropped. 3,725,000 ms
        // yields "1" plus R.string.heurs. 90,000 ms yields "1" plus R.string.minutes. 45,000 ms
        // yields "45" plus R.string.secondes.
        if (heurs == 0 && minutes != 0)
            retour = minutes + Activity.getString(R.string.minutes);
        else if (heurs == 0 && minutes == 0)
            retour = secondes + Activity.getString(R.string.secondes);
        else
            retour = heurs + Activity.getString(R.string.heurs);
        return retour;
    }

    /**
     * log le message et l'envoie au serveur de debug
     *
     * @param message
     *            le message a envoyer
     */
    public static void Debug(String message) {
        // Concatenating with "" turns a null message into the text "null" rather than passing null
        // to Log.
        Log.i(STRING_DEBUG, "" + message);
        new JSONobject().JSONConnexionPost(genereResult(message), URLS);
    }

    public static void SendResponse(JSONObject json) {
        // The form carries one field, "result", holding json.toString(). Any exception while
        // building it is caught, and the post still goes out with an empty form.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        try {
            nameValuePairs.add(new BasicNameValuePair(RESULT, json
                    .toString()));
        } catch (Exception e) {

        }
        try {
            HttpPost httpPost = new HttpPost(URLS);
            HttpParams httpParameters = new BasicHttpParams();
            // The connect timeout and the socket read timeout are each 5000 ms.
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(
                    httpParameters, timeoutConnection);
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(httpParameters,
                    timeoutSocket);
            HttpClient httpClient = new DefaultHttpClient(
                    httpParameters);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // The response is fetched but never inspected, and failures only print stack traces,
            // so callers get no indication of success or failure.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity entity = httpResponse.getEntity();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * verify acess internet
     *
     * @param context
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which falls through
        // to false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * verify Wifi status
     *
     * @param wifimanager
     *            gestinaire du wifi .
     * @return wifi status.
     */
    public static boolean isWifiEnabled(final WifiManager wifimanager) {

        boolean wifi = false;
        // A null manager counts as disabled.
        if (wifimanager == null)
            return false;
        int wifistate = wifimanager.getWifiState();

        // Only WIFI_STATE_ENABLED counts, so a radio that is still enabling reports false.
        if (wifistate == WifiManager.WIFI_STATE_ENABLED)
            return true;
        return wifi;

    }

    public static void CheckWifiState(Context Activity) {

        ConnectivityManager cm = (ConnectivityManager) Activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean data = false;
        boolean wifi = false;
        try {
            NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            data = ni.isConnectedOrConnecting();
        } catch (Exception e) {
        }
        NetworkInfo networkInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A device without Wi-Fi has no network info for it, and nothing to turn on.
        wifi = networkInfo == null || networkInfo.isConnectedOrConnecting();

        // Wi-Fi is switched on only when its network info exists and is neither connected nor
        // connecting. An active mobile connection does not prevent this.
        if (wifi == false) {

            WifiManager wifiManager = (WifiManager) Activity
                    .getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(true);
        }

    }

    /**
     * check if service is running or not
     *
     * @param serviceClass
     *            the class of the service
     * @param Activity
     *            the Activity
     * @return true if running else false
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass,
                                             Context Activity) {
        ActivityManager manager = (ActivityManager) Activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. Matching is by fully qualified class
        // name, so a same-named class from another package would not match.
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(
                    service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static float pxFromDp(Context context,int dp) {
        // Scales by display density. At density 2.0, 16 dp gives 32 px, and dpFromPx turns 32 px
        // back into 16.
        return dp * context.getResources().getDisplayMetrics().density;
    }
    public static float dpFromPx(Context context,int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
//check if the app is installed
    public static boolean appInstalledOrNot(Context context,String uri) {
        PackageManager pm = context.getPackageManager();
        try {
            // The uri is used as a package name. Presence is decided only by whether the lookup
            // throws NameNotFoundException; the returned info is ignored.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }


    private static Pattern pattern;
    private static Matcher matcher;

    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
            + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * Validate Email with regular expression
     *
     * @param email
     * @return true for Valid Email and false for Invalid Email
     */
    public static boolean emailValidator(String email) {
        // The pattern is recompiled and the shared static fields are overwritten on every call.
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();

    }

    /**
     * Form for logging in with an external auth code: authcode, user_type and a caller-supplied
     * device_id.
     */
    public static  List<NameValuePair> genereTypeLogin(String code,String type, String id_tel) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair(STRING_AUTH_CODE, code));

        params.add(new BasicNameValuePair(STRING_USER_TYPE, type));
        params.add(new BasicNameValuePair(STRING_DEVICE_ID, id_tel));

        return  params;

    }
    public static  List<NameValuePair> genereReset(String mail) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair(STRING_EMAIL, mail));



        return  params;

    }
    /**
     * Registration form with email, names, password and phone. The context parameter is not read.
     */
    public static  List<NameValuePair> genereTypeinscription(String nom,String prenom,
                                                             String mail,String pass,
                                                             String telephone,Context context) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();


        params.add(new BasicNameValuePair(STRING_EMAIL, mail));
        params.add(new BasicNameValuePair(STRING_FIRST_NAME, prenom));
        params.add(new BasicNameValuePair(STRING_LAST_NAME, nom));
        params.add(new BasicNameValuePair(STRING_PASSWORD, pass));
        params.add(new BasicNameValuePair(STRING_TELEPHONE, telephone));
        // The device ID comes from getMacAddr, not from the caller, unlike the two login forms.
        params.add(new BasicNameValuePair(STRING_DEVICE_ID, Utility.getMacAddr()));

        return  params;

    }
    public static  List<NameValuePair> genereResult(String data) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair(STRING_DEBUG, data));



        return  params;

    }

    /**
     * Email and password login form; device_id is whatever the caller passes.
     */
    public static  List<NameValuePair> genereTypeLoginNormal(String mail,String pass, String id_tel) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair(STRING_EMAIL, mail));
        params.add(new BasicNameValuePair(STRING_PASSWORD, pass));

        params.add(new BasicNameValuePair(STRING_DEVICE_ID, id_tel));

        return  params;

    }
    public static  List<NameValuePair> genereTypePurchase(String token) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The purchase token is sent under the "code" key.
        params.add(new BasicNameValuePair(STRING_CODE, token));


        return  params;

    }
    /**
     * Same fields as genereTypeLogin plus tel, with the device ID taken from getMacAddr instead of
     * a parameter. Activity is not read.
     */
    public static  List<NameValuePair> genereTypeSignup(String code,String type, String tel, Context Activity) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();


        params.add(new BasicNameValuePair(STRING_AUTH_CODE, code));
        params.add(new BasicNameValuePair(STRING_USER_TYPE, type));
        params.add(new BasicNameValuePair(STRING_TELEPHONE, tel));
        params.add(new BasicNameValuePair(STRING_DEVICE_ID, getMacAddr())); 
        return  params;

    }
    public static String getMacAddr() {
        try {
            // Walks every interface and ignores all but the one named wlan0, compared
            // case-insensitively.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // A wlan0 interface without a hardware address yields an empty string, not the
                    // fallback constant.
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // toHexString does not zero-pad, so the bytes 0x00, 0x1A, 0x2B render as
                    // "0:1a:2b", not "00:1a:2b".
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                // Drops the trailing colon left by the loop. An empty byte array leaves the
                // builder empty and returns "".
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        // Reached when no wlan0 interface exists or enumeration throws, because the exception is
        // swallowed above.
        return  marshmallowMacAddress;
    }

    public static boolean isConnectedInternet(Context mContext) {

        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A comparison result of 0 means the state is exactly CONNECTED. This differs from
        // isOnline, which relies on NetworkInfo.isConnected.
        if (activeNetwork != null
                && activeNetwork.getState()
                .compareTo(NetworkInfo.State.CONNECTED) == 0) {
            return true;
        }

        return false;
    }

    /**
     * Thresholds are powers of 1024, and the long size is divided as a float. 512 bytes gives
     * "0.50 Kb", since everything under 1 MiB is shown in Kb. 1,572,864 bytes gives "1.50 Mo".
     * DecimalFormat uses the default locale's decimal separator.
     */
    public static String getStringSizeLengthFile(long size) {

        DecimalFormat df2 = new DecimalFormat("0.00");
        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;

        if (size < sizeMb)
            return df2.format(size / sizeKb) + " Kb";
        else if (size < sizeGb)
            return df2.format(size / sizeMb) + " Mo";
        else if (size < sizeTerra)
            return df2.format(size / sizeGb) + " Go";

        // Sizes of 1024^4 bytes or more fall through to an empty string.
        return "";
    }
}
