/*
 * Robolectric tests of the app page and its download path: ActivityDetailApp,
 * FullScreenViewActivity, DownloadService and ReceiverDownload. Every test gets Firebase data with
 * two screenshots for app 11 and none for any other app. A loopback HTTP server serves 200 kB
 * files. page opens the detail page for an id and version, with the download URL pointing at that
 * server. installed registers the package so the page treats it as installed. download grants
 * storage permissions, clicks a button and returns the service intent it started.
 */
package mobi.velbelix.downloader;

import static mobi.velbelix.downloader.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

import mobi.velbelix.downloader.Activity.ActivityDetailApp;
import mobi.velbelix.downloader.Activity.FullScreenViewActivity;
import mobi.velbelix.downloader.Service.DownloadService;
import mobi.velbelix.downloader.Service.ReceiverDownload;

/** Jobs 12 to 14: the app page, the download and install, the installed app and its update. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * All shadows and preferences below act on this one application instance.
     */
    final Application app = RuntimeEnvironment.getApplication();
    HttpServer apks;

    @Before
    public void setUp() throws Exception {
        firebase("{'database': {'ScreenShots': {'11': {'Apps': {'s1': {'url_shot': 'http://app-server.example/s1.png'},"
                + " 's2': {'url_shot': 'http://app-server.example/s2.png'}}}}}}");
        // Port 0 lets the system choose a free port; page reads it back through
        // getAddress().getPort().
        apks = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // 200 kB in ten parts over about 0.3 s, as a network gives them: the download runs while
        // the service's progress thread looks at it; now.apk comes at once, chunked.apk with no
        // length
        apks.createContext("/", exchange -> {
            byte[] part = new byte[20000];
            String path = exchange.getRequestURI().getPath();
            // With com.sun's HttpServer, a length of 0 selects chunked encoding; the other paths
            // declare 10 × 20000 = 200000 bytes.
            exchange.sendResponseHeaders(200, path.equals("/chunked.apk") ? 0 : 10 * part.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 10; i++) {
                    out.write(part);
                    out.flush();
                    if (path.equals("/lire.apk"))
                        Thread.sleep(30);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the server thread can see it was stopped.
                Thread.currentThread().interrupt();
            }
        });
        apks.start();
    }

    @After
    public void tearDown() {
        // A zero delay closes the server at once and frees its port before the next test.
        apks.stop(0);
    }

    private ActivityDetailApp page(String id, int version) {
        // The description is HTML, so the page is expected to show it as text ("Lire vite").
        // packageApp matches the package that installed registers.
        String json = "{'id_app': '" + id + "', 'app_name': 'Lire', 'description': '<b>Lire</b> vite', 'version': " + version
                + ", 'packageApp': 'com.example.lire', 'pack_id': 'p1', 'download_url': 'http://localhost:" + apks.getAddress().getPort() + "/lire.apk'}";
        Intent intent = new Intent(app, ActivityDetailApp.class).putExtra("mode", true).putExtra("APP", json.replace('\'', '"'));
        ActivityDetailApp page = Robolectric.buildActivity(ActivityDetailApp.class, intent).setup().get();
        // Lets the screenshot query and other posted work finish before the test reads the page.
        idle();
        return page;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Registers the package and a MAIN/LAUNCHER activity restricted to it, so the page sees the
     * app as installed and Open resolves to com.example.lire.Main.
     */
    private void installed() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.lire";
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.lire";
        launcher.activityInfo.name = "com.example.lire.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.lire"), launcher);
    }

    @Test
    public void pageShowsTheAppAndItsScreenshotsAndATapOpensThemFullScreen() {
        ActivityDetailApp page = page("11", 1);
        assertEquals("Lire", text(page, R.id.name_app));
        assertEquals("Lire vite", text(page, R.id.description));
        LinearLayout shots = page.findViewById(R.id.screenshots);
        // App 11 has two screenshots, so there are two children, and tapping the second must pass
        // position 1.
        assertEquals(2, shots.getChildCount());
        shots.getChildAt(1).performClick();
        Intent full = nextStarted();
        assertEquals(1, full.getIntExtra("position", -1));
        FullScreenViewActivity viewer = Robolectric.buildActivity(FullScreenViewActivity.class, full).setup().get();
        // The viewer's pager is the only child of the content view, since it is set as the whole
        // content view.
        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void pageWithoutScreenshotsSaysSo() {
        LinearLayout shots = page("12", 1).findViewById(R.id.screenshots);
        assertEquals(string(R.string.pas_d_imprime_ecran), ((TextView) shots.getChildAt(0)).getText().toString());
    }

    private Intent download(Activity page, int button) {
        // Granting both storage permissions first lets the click start the service rather than ask
        // for permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(button).performClick();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void downloadsShowTheirProgressThenOpenTheInstallerAndAFailureIsTold() throws Exception {
        ActivityDetailApp page = page("11", 1);
        Intent service = download(page, R.id.install);
        // The cancel button must appear as soon as the download is requested.
        assertEquals(View.VISIBLE, page.findViewById(R.id.cancel_download).getVisibility());
        // One service instance is created and receives all four commands, which checks that it can
        // download again after finishing.
        ServiceController<DownloadService> downloads = Robolectric.buildService(DownloadService.class, service).create();
        Intent installer = null;
        int start = 1;
        // the same service downloads again: at once, with no length
        for (String apk : new String[]{"lire.apk", "now.apk", "chunked.apk"}) {
            String url = service.getStringExtra("urlpath").replace("lire.apk", apk);
            // Start ids go 1, 2 and 3 here, and the failing command below uses 4.
            downloads.withIntent(new Intent(service).putExtra("urlpath", url)).startCommand(0, start++);
            installer = awaitStarted();
            assertNotNull(apk, installer);
            // Progress must reach 100% for each file, including the chunked one whose total size
            // is unknown.
            assertEquals("100%", text(page, R.id.percentage));
        }
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content URI through the app's provider authority, for a file named
        // after the package.
        assertEquals("mobi.velbelix.downloader.provider", installer.getData().getAuthority());
        assertTrue(installer.getData().getPath().endsWith("com.example.lire.apk"));
        // Nothing listens on port 1 of localhost, so the connection fails and the failure toast is
        // expected.
        downloads.withIntent(new Intent(service).putExtra("urlpath", "http://localhost:1/lire.apk")).startCommand(0, start);
        assertEquals(string(R.string.echec_du_telechargement), awaitToast());
    }

    @Test
    public void downloadSavedAsStartedOrAfterAnotherAppShowsItsProgress() {
        // A saved list naming app 11 makes the page show it as downloading even though no service
        // was started.
        app.getSharedPreferences("listdownload", 0).edit().putString("download", "[{'id_app': '11'}]".replace('\'', '"')).commit();
        ActivityDetailApp page = page("11", 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cancel_download).getVisibility());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, DownloadService.class);
        // A DownloadService reported as running must not stop app 12 from starting its own
        // download.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertNotNull(download(page("12", 1), R.id.install));
    }

    @Test
    public void cancelStopsTheDownloadAndOffersItAgain() {
        ActivityDetailApp page = page("11", 1);
        download(page, R.id.install);
        page.findViewById(R.id.cancel_download).performClick();
        // Cancelling is seen through the service's static shouldContinue flag, which must turn
        // false.
        assertFalse(DownloadService.shouldContinue);
        assertEquals(View.VISIBLE, page.findViewById(R.id.install).getVisibility());
    }

    @Test
    public void failedDownloadIsToldAndInstallsNothing() {
        // A cancelled result for the package must give the failure toast and start no installer.
        app.sendBroadcast(new Intent(app, ReceiverDownload.class).putExtra("result", Activity.RESULT_CANCELED).putExtra("package", "com.example.lire"));
        idle();
        assertEquals(string(R.string.echec_du_telechargement), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void installedAppOpensUninstallsAndOffersTheNewVersion() {
        installed();
        ActivityDetailApp page = page("11", 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.open_uninstall).getVisibility());
        assertEquals(string(R.string.ouvrir), text(page, R.id.open));
        page.findViewById(R.id.open).performClick();
        assertEquals("com.example.lire", nextStarted().getComponent().getPackageName());
        page.findViewById(R.id.uninstall).performClick();
        Intent uninstall = nextStarted();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.lire", uninstall.getDataString());
        // Version 2 is newer than the installed app, so Open becomes Update and starts a download
        // carrying version 2.
        ActivityDetailApp newer = page("11", 2);
        assertEquals(string(R.string.mettre_a_jour), text(newer, R.id.open));
        assertEquals(2, download(newer, R.id.open).getIntExtra("version", 0));
    }
}
