package mobi.velbelix.downloader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.StubData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The app's start as its host here does it: `mvn test -Dtest=AppHost` has Robolectric create the
 * manifest's application and launcher activity, with the stand-ins set up from the example data of
 * stubs/, and prints what the screen shows. Not one of the tests (its name is not *Test).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        System.setProperty(StubData.PROPERTY, System.getProperty(StubData.PROPERTY, "stubs/android/firebase-example.json"));
        new BackendServer("stubs/server/example.json").start(443, "target/backend.p12");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        View google = screen.findViewById(R.id.btn_sign_in);
        TextView email = screen.findViewById(R.id.email_sign_in_button);
        System.out.println(RuntimeEnvironment.getApplication().getClass().getSimpleName() + " started " + launcher.getSimpleName()
                + ": Google sign-in button " + (google.isShown() ? "shown" : "hidden") + ", e-mail login button \"" + email.getText() + "\"");
    }
}
