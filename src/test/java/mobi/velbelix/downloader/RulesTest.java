/*
 * Robolectric tests of the rules the screens rest on, each driving one class directly: backend
 * answer parsing, the order of sign-up fields, e-mail checks, size and time text, paging of the
 * scroll listener, stored application versions, and the app page's progress receiver. Parsing is
 * fed fixed text, so no request is made, and the database and the page use the test application
 * context.
 */
package mobi.velbelix.downloader;

import static mobi.velbelix.downloader.Support.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.velbelix.downloader.Activity.ActivityDetailApp;
import mobi.velbelix.downloader.Class.Application1;
import mobi.velbelix.downloader.Class.User;
import mobi.velbelix.downloader.Json.JSONobject;
import mobi.velbelix.downloader.SQLite.SQLiteManager;
import mobi.velbelix.downloader.Service.DownloadService;
import mobi.velbelix.downloader.Util.InfiniteScrollListener;
import mobi.velbelix.downloader.Util.Utility;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the jobs rest on: the backend's answers, e-mails, sizes and times, the stored versions, progress. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets result by hand, with ' turned into ", so the parse methods run on fixed text without
     * any request.
     */
    private static JSONobject answer(String json) {
        JSONobject parser = new JSONobject();
        parser.result = json.replace('\'', '"');
        return parser;
    }

    @Test
    public void sessionAnswersGiveTheUserTheRefusalOrABlankUser() {
        User accepted = answer("{'ok': true, 'result': [{'token': 't1', 'firstname': 'Ali', 'lastname': 'Ben', 'email': 'a@b.tn'}]}").JSONParserSession();
        assertEquals("t1", accepted.getToken());
        // getNom returns the firstname field and getPrenom the lastname; a success leaves msg
        // empty, not null.
        assertEquals("Ali", accepted.getNom());
        assertEquals("Ben", accepted.getPrenom());
        assertEquals("", accepted.getMsg());
        User refused = answer("{'ok': false, 'msg': 'No account'}").JSONParserSession();
        assertEquals("No account", refused.getMsg());
        assertNull(refused.getToken());
        // Text that does not parse, or a success with an empty result, gives a null msg, which
        // tells it apart from a refusal carrying the backend's msg.
        User broken = answer("<html>").JSONParserSession();
        assertNull(broken.getMsg());
        assertNull(answer("{'ok': true, 'result': []}").JSONParserSession().getMsg());
    }

    @Test
    public void resetAnswerIsTrueOnlyForOkTrue() {
        assertTrue(answer("{'ok': true}").JSONParserReset());
        // The string "TRUE" counts as true as well; a missing ok or text that does not parse gives
        // false.
        assertTrue(answer("{'ok': 'TRUE'}").JSONParserReset());
        assertFalse(answer("{'ok': false, 'msg': 'x'}").JSONParserReset());
        assertFalse(answer("{}").JSONParserReset());
        assertFalse(answer("not json").JSONParserReset());
    }

    @Test
    public void signUpSendsTheGivenNameAsFirstNameAndTheSurnameAsLastName() {
        List<NameValuePair> params = Utility.genereTypeinscription("Ben", "Ali", "a@b.tn", "secret", "+21620000000", app);
        // The second argument, Ali, lands at index 1 as the first name and the first argument,
        // Ben, at index 2 as the last name.
        assertEquals(Utility.STRING_FIRST_NAME + "=Ali", params.get(1).toString());
        assertEquals(Utility.STRING_LAST_NAME + "=Ben", params.get(2).toString());
    }

    @Test
    public void infiniteScrollAsksForTheNextPageAndStartsOverWhenTheListIsReloaded() {
        final List<Integer> pages = new ArrayList<>();
        // Threshold 5; each scroll gives first visible position, visible count and total. Reaching
        // the end of 20 items asks for page 2, a total of 0 starts the count over, and the same
        // scrolls then ask for page 2 again, hence [2, 2].
        InfiniteScrollListener listener = new InfiniteScrollListener(5) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                pages.add(page);
            }
        };
        for (int[] scroll : new int[][]{{0, 10, 20}, {10, 10, 20}, {0, 0, 0}, {0, 10, 20}, {10, 10, 20}})
            listener.onScroll(null, scroll[0], scroll[1], scroll[2]);
        assertEquals(Arrays.asList(2, 2), pages);
    }

    @Test
    public void emailCheckTakesNamesWithDotsAndPlusAndRefusesTheRest() {
        // Dots and a plus in the name and a multi-level domain pass; a domain without a dot, a
        // one-letter ending, a space or an empty name fail.
        assertTrue(Utility.emailValidator("ali+apps.ben@mail.example.tn"));
        assertFalse(Utility.emailValidator("ali@mail"));
        assertFalse(Utility.emailValidator("ali@mail.c"));
        assertFalse(Utility.emailValidator("ali ben@mail.tn"));
        assertFalse(Utility.emailValidator("@mail.tn"));
    }

    @Test
    public void sizesAndTimesAreWrittenInTheirUnit() {
        String kb = Utility.getStringSizeLengthFile(512);
        // [.,] accepts either decimal mark; 512 bytes is 512 / 1024 = 0.50 Kb.
        assertTrue(kb, kb.matches("0[.,]50 Kb"));
        assertTrue(Utility.getStringSizeLengthFile(1024 * 1024).matches("1[.,]00 Mo"));
        assertTrue(Utility.getStringSizeLengthFile(3L * 1024 * 1024 * 1024).matches("3[.,]00 Go"));
        // Two terabytes lies beyond the Go unit and gives an empty string.
        assertEquals("", Utility.getStringSizeLengthFile(2L * 1024 * 1024 * 1024 * 1024));
        assertEquals("45" + app.getString(R.string.secondes), Utility.ConvertTime(45000, app));
        // 150000 ms is 2.5 minutes and prints 2, so the time is cut down to whole units; likewise
        // 3,720,000 ms prints 1 hour.
        assertEquals("2" + app.getString(R.string.minutes), Utility.ConvertTime(150000, app));
        assertEquals("1" + app.getString(R.string.heurs), Utility.ConvertTime(3600000 + 120000, app));
    }

    @Test
    public void storedApplicationsAreFoundByIdAndTheirVersionUpdated() {
        SQLiteManager database = new SQLiteManager(app);
        // open() comes before any query; ids are looked up as strings but updated, and grouped by
        // pack, as ints.
        database.open();
        assertNull(database.GetApplicationByID("7"));
        Application1 stored = new Application1();
        stored.setId_app("7");
        stored.setPack_id("2");
        stored.setVersion(3);
        database.InsertOneApplication(stored);
        assertEquals(3, database.GetApplicationByID("7").getVersion());
        assertEquals("2", database.GetApplicationByID("7").getPack_id());
        database.UpdateApplication(7, 4);
        assertEquals(4, database.GetApplicationByID("7").getVersion());
        assertEquals(1, database.GetApplicationByPack(2).size());
    }

    @Test
    public void progressReachesOnlyThePageOfItsApp() throws Exception {
        firebase("{}");
        String json = "{'id_app': '7', 'app_name': 'Lire', 'description': 'd', 'packageApp': 'com.example.lire'}".replace('\'', '"');
        ActivityDetailApp page = Robolectric.buildActivity(ActivityDetailApp.class,
                new Intent(app, ActivityDetailApp.class).putExtra("mode", true).putExtra("APP", json)).setup().get();
        TextView percentage = page.findViewById(R.id.percentage);
        // Progress for app 8 must not reach the page of app 7, so the percentage stays empty.
        app.sendBroadcast(new Intent(DownloadService.NOTIFICATION).putExtra("id", "8").putExtra("progress", 30)
                .putExtra("current", 300L).putExtra("alldata", 1000L));
        // idle() delivers the broadcast on the main looper before the views are read.
        idle();
        assertEquals("", percentage.getText().toString());
        app.sendBroadcast(new Intent(DownloadService.NOTIFICATION).putExtra("id", "7").putExtra("progress", 40)
                .putExtra("current", 400L * 1024).putExtra("alldata", 1000L * 1024));
        idle();
        assertEquals("40%", percentage.getText().toString());
        // current and alldata are bytes: 409600 / 1024 gives 400.00 Kb and 1024000 / 1024 gives
        // 1000.00 Kb.
        assertTrue(((TextView) page.findViewById(R.id.tailledownload)).getText().toString().matches("400[.,]00 Kb/1000[.,]00 Kb"));
    }
}
