package mobi.velbelix.downloader;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.velbelix.downloader.Activity.ActivityChoice;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void start() {
        Activity a = Robolectric.buildActivity(ActivityChoice.class).setup().get();
        assertNotNull(a.findViewById(R.id.btn_sign_in));
    }
}
