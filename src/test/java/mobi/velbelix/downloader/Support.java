package mobi.velbelix.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.StubData;
import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendServer;
import mobi.velbelix.downloader.Activity.ActivityAccueil;

/** What the tests share: the data of the stand-ins, the backend, the main looper. */
final class Support {
    private static BackendServer backend;

    private Support() {
    }

    /** A JSON file of the text, written with ' for ". */
    static String file(String json) throws IOException {
        File file = File.createTempFile("data", ".json");
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** The Firebase stand-ins start again from this data. */
    static void firebase(String json) throws IOException {
        System.setProperty(StubData.PROPERTY, file(json));
    }

    /** The backend stand-in, started again with this data on port 443. */
    static void backend(String json) throws Exception {
        backendDown();
        backend = new BackendServer(file(json));
        backend.start(443, "target/backend.p12");
    }

    /** The backend stand-in stops: the app's requests to it fail. */
    static void backendDown() {
        if (backend != null)
            backend.stop();
        backend = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until an activity is started, for work that other threads post. */
    static Intent awaitStarted() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            Intent intent = nextStarted();
            if (intent != null)
                return intent;
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the main looper until a toast is shown, for work that other threads post; its text. */
    static String awaitToast() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
            Thread.sleep(50);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Home as the login opens it: the account u1 signed in, its name handed on. */
    static ActivityAccueil home() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ali@mail.example", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAccueil.class).putExtra("NAME", "ali Ben");
        ActivityAccueil home = Robolectric.buildActivity(ActivityAccueil.class, intent).setup().get();
        idle();
        return home;
    }

    static Fragment shown(AppCompatActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Picks a drawer or footer item as a tap on it does. */
    static void pick(NavigationView menu, int item) {
        menu.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String alertTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
