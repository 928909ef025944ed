/*
 * Robolectric tests of the authentication screen and the sign-up screen it opens. Each test starts
 * from Firebase data holding account u1 and a backend serving the same e-mail, then types into
 * views, clicks, runs the main looper and checks the latest alert, the latest toast or the next
 * started intent. Checks within one test run in order, since each later step sees the dialogs,
 * toasts and network state that the earlier steps left behind.
 */
package mobi.velbelix.downloader;

import static mobi.velbelix.downloader.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobi.velbelix.downloader.Activity.ActivityAccueil;
import mobi.velbelix.downloader.Activity.ActivityAuthentification;
import mobi.velbelix.downloader.Activity.ActivityInscription;
import mobi.velbelix.downloader.Class.User1;

/** Jobs 3 to 6: e-mail login, password reset, language choice and sign-up. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    Activity login;

    @Before
    public void setUp() throws Exception {
        // The Info node of u1 holds the full name that login hands to home in the NAME extra.
        firebase("{'accounts': [{'uid': 'u1', 'email': 'ali@mail.example', 'password': 'secret1'}],"
                + " 'database': {'Users': {'u1': {'Info': {'fullName': 'Ali Ben', 'Email': 'ali@mail.example'}}}}}");
        // Support.backend stops any backend left by an earlier test before it serves this data on
        // port 443.
        backend("{'accounts': [{'firstname': 'Ali', 'lastname': 'Ben', 'email': 'ali@mail.example', 'token': 't'}]}");
        login = Robolectric.buildActivity(ActivityAuthentification.class).setup().get();
    }

    /**
     * Both fields are filled on every call, so a call also replaces what an earlier call typed;
     * idle() then runs what the click posted, such as an alert.
     */
    private void logIn(String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        idle();
    }

    /**
     * Only the most recent alert is read, so a click that shows no new alert would be checked
     * against the previous one.
     */
    private void assertAlert(int title, int message) {
        assertEquals(string(title), alertTitle());
        assertEquals(string(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void loginOpensHomeWithTheFullName() throws Exception {
        logIn("ali@mail.example", "secret1");
        // Sign-in answers off the main thread, so this polls up to 200 times 50 ms apart, about
        // ten seconds, for the intent it posts.
        Intent home = awaitStarted();
        assertEquals(ActivityAccueil.class.getName(), home.getComponent().getClassName());
        assertEquals("Ali Ben", home.getStringExtra("NAME"));
    }

    @Test
    public void loginChecksItsFieldsTheNetworkAndThePassword() {
        logIn("", "secret1");
        assertAlert(R.string.champ_vide, R.string.login_est_vide);
        logIn("ali@mail.example", "");
        assertAlert(R.string.champ_vide, R.string.mot_de_passe_est_vide);
        // "ali@mail" has no dot in its domain, the same form that RulesTest shows
        // Utility.emailValidator refusing.
        logIn("ali@mail", "secret1");
        assertAlert(R.string.erreur_email, R.string.adresse_e_mail_invalide);
        logIn("ali@mail.example", "wrong");
        // A wrong password ends in a toast with this literal text rather than an alert.
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection; this step comes last because the
        // setting stays for the rest of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
        logIn("ali@mail.example", "secret1");
        assertAlert(R.string.erreur_reseaux, R.string.pas_de_connexion_internet);
        // Nothing was taken from the started queue earlier, so null means no attempt in this test
        // started an activity, the correct credentials included.
        assertNull(nextStarted());
    }

    /**
     * Each call clicks forgetpassword again and types into the newest dialog, so each check uses
     * the dialog that call opened.
     */
    private void reset(String email) {
        login.findViewById(R.id.forgetpassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.emailreset)).setText(email);
        dialog.findViewById(R.id.resetbtn).performClick();
    }

    @Test
    public void passwordResetChecksTheEmailAndTheAccountThenOpensTheMailbox() {
        reset("");
        assertAlert(R.string.verification, R.string.champ_email_est_vide);
        reset("ali@");
        assertAlert(R.string.verification, R.string.Verifiez_votre_email);
        // An e-mail with no account starts nothing and shows the server-problem toast.
        reset("nobody@mail.example");
        assertNull(nextStarted());
        assertEquals(string(R.string.probleme_de_serveur), ShadowToast.getTextOfLatestToast());
        reset("ali@mail.example");
        Intent mailbox = nextStarted();
        assertEquals(Intent.ACTION_VIEW, mailbox.getAction());
        assertEquals(string(R.string.url_google), mailbox.getDataString());
    }

    @Test
    public void languageChoiceIsKeptAndTheScreenComesBackInIt() {
        // commit() writes "fr" synchronously before the new activity is built, so it starts in
        // French with the button reading Connexion.
        RuntimeEnvironment.getApplication().getSharedPreferences("spactruminfo", Context.MODE_PRIVATE).edit().putString("langue", "fr").commit();
        login = Robolectric.buildActivity(ActivityAuthentification.class).setup().get();
        assertEquals("Connexion", ((Button) login.findViewById(R.id.email_sign_in_button)).getText().toString());
        // Picking English stores "en" and finishes this screen; the intent it starts is then built
        // into a new activity to show the English label.
        login.findViewById(R.id.radioEn).performClick();
        assertEquals("en", login.getSharedPreferences("spactruminfo", Context.MODE_PRIVATE).getString("langue", null));
        assertTrue(login.isFinishing());
        Activity again = Robolectric.buildActivity(ActivityAuthentification.class, nextStarted()).setup().get();
        assertEquals("Log in", ((Button) again.findViewById(R.id.email_sign_in_button)).getText().toString());
    }

    @Test
    public void signUpCreatesTheAccountItsInfoAndOpensHome() throws Exception {
        login.findViewById(R.id.inscription).performClick();
        // Robolectric records started activities without running them, so sign-up is built from
        // the intent that the click started.
        Activity signup = Robolectric.buildActivity(ActivityInscription.class, nextStarted()).setup().get();
        ((EditText) signup.findViewById(R.id.fullname)).setText("Sara Nour");
        ((EditText) signup.findViewById(R.id.email)).setText("sara@mail.example");
        ((EditText) signup.findViewById(R.id.phone)).setText("+21620123456");
        ((EditText) signup.findViewById(R.id.password)).setText("secret2");
        signup.findViewById(R.id.inscription).performClick();
        // Sign-up also answers off the main thread, hence the polling wait for the home intent.
        Intent home = awaitStarted();
        assertEquals("Sara Nour", home.getStringExtra("NAME"));
        // The uid of the account just created keys its Info node, which is read back to check that
        // the e-mail and phone were stored.
        String uid = FirebaseAuth.getInstance().getUid();
        User1 info = FirebaseDatabase.getInstance().getReference().child("Users").child(uid).child("Info").get().getResult().getValue(User1.class);
        assertEquals("sara@mail.example", info.getEmail());
        assertEquals("+21620123456", info.getPhoneNumber());
    }
}
