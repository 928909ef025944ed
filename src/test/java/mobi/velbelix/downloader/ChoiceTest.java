/*
 * Robolectric tests of ActivityChoice, the entry screen: its buttons, a token stored in
 * "spactrumd", and Google sign-in. Every test starts with empty Firebase data and the BACKEND
 * profiles. Google sign-in is played by clicking the button and answering the activity's request
 * with a built result intent. An accepted code leads to home, and a refused one leads through a
 * second sign-in to a phone dialog that signs the user up. The failure tests also check that no
 * progress dialog is left showing.
 */
package mobi.velbelix.downloader;

import static mobi.velbelix.downloader.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.lamudi.phonefield.PhoneEditText;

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
import mobi.velbelix.downloader.Activity.ActivityChoice;

/** Jobs 1 and 2: the entry screen, its stored session and the Google sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceTest {
    /**
     * Identities map a server auth code to its Google profile, and accounts list who already has a
     * token. code-ali matches an account and is accepted; code-sara has only an identity and is
     * refused.
     */
    static final String BACKEND = "{'identities': {'code-ali': {'firstname': 'Ali', 'lastname': 'Ben', 'email': 'ali@mail.example'},"
            + " 'code-sara': {'firstname': 'Sara', 'lastname': 'Nour', 'email': 'sara@mail.example'}},"
            + " 'accounts': [{'firstname': 'Ali', 'lastname': 'Ben', 'email': 'ali@mail.example', 'tel': '+21620000000', 'token': 'tok-ali'}]}";

    @Before
    public void setUp() throws Exception {
        firebase("{}");
        backend(BACKEND);
    }

    private static Intent signInResult(String authCode) throws Exception {
        GoogleSignInAccount account = GoogleSignInAccount.zab(("{'id': '1', 'email': 'someone@mail.example', 'serverAuthCode': '"
                + authCode + "', 'expirationTime': 4000000000, 'obfuscatedIdentifier': 'x', 'grantedScopes': []}").replace('\'', '"'));
        // The account and a success status go in the extras of the intent handed back as the
        // sign-in answer.
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    /**
     * btn_sign_in is a container, so its first child is clicked. The activity then starts the
     * sign-in for a result, and that request is answered with authCode.
     */
    private static void googleSignIn(Activity activity, String authCode) throws Exception {
        ((ViewGroup) activity.findViewById(R.id.btn_sign_in)).getChildAt(0).performClick();
        nextStarted();
        answer(activity, shadowOf(activity).getNextStartedActivityForResult().intent, authCode);
    }

    private static void answer(Activity activity, Intent request, String authCode) throws Exception {
        // The result is delivered to the exact request the activity made; idle then runs the
        // callbacks and network replies it triggers.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, signInResult(authCode));
        idle();
    }

    /** A refused login starts the Google sign-in again, whose answer opens the phone dialog. */
    private static AlertDialog refusedTwice(Activity activity) throws Exception {
        // code-sara has no account, so the backend refuses this first login.
        googleSignIn(activity, "code-sara");
        Intent again = awaitStarted();
        // The refusal must start the sign-in again, not open the home screen.
        assertNotEquals(ActivityAccueil.class.getName(), again.getComponent().getClassName());
        answer(activity, again, "code-sara");
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Scans every dialog shown so far for a visible ProgressDialog, so a progress left open after
     * a failure is caught.
     */
    private static boolean progressShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof ProgressDialog && dialog.isShowing())
                return true;
        return false;
    }

    @Test
    public void launcherShowsGoogleAndEmailButtonsAndEmailOpensLogin() {
        Activity activity = Robolectric.buildActivity(ActivityChoice.class).setup().get();
        assertNotNull(activity.findViewById(R.id.btn_sign_in));
        activity.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(ActivityAuthentification.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void storedSessionSkipsToHome() throws Exception {
        // The non-ASCII first name checks that it reaches the NAME extra unchanged: "Aïcha" plus
        // "Ben" gives "Aïcha Ben".
        backend("{'accounts': [{'firstname': 'A\u00efcha', 'lastname': 'Ben', 'email': 'ali@mail.example', 'token': 'tok-ali'}]}");
        // commit writes synchronously, so the token is stored before setup runs onCreate.
        RuntimeEnvironment.getApplication().getSharedPreferences("spactrumd", Context.MODE_PRIVATE).edit().putString("session", "tok-ali").commit();
        Robolectric.buildActivity(ActivityChoice.class).setup();
        Intent home = awaitStarted();
        assertEquals(ActivityAccueil.class.getName(), home.getComponent().getClassName());
        assertEquals("A\u00efcha Ben", home.getStringExtra("NAME"));
    }

    @Test
    public void unreachableServerIsToldAndLeavesTheButtonsWorking() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("spactrumd", Context.MODE_PRIVATE).edit().putString("session", "tok-ali").commit();
        // With a stored session the activity contacts the server at start, and the server is down
        // here.
        backendDown();
        Activity activity = Robolectric.buildActivity(ActivityChoice.class).setup().get();
        // The server problem is toasted and the progress hidden, after which both buttons are
        // checked to still work.
        assertEquals(string(R.string.probleme_de_serveur), ShadowToast.getTextOfLatestToast());
        assertFalse(progressShown());
        googleSignIn(activity, "code-ali");
        assertFalse(progressShown());
        activity.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(ActivityAuthentification.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void acceptedGoogleSignInOpensHomeAndKeepsTheSession() throws Exception {
        Activity activity = Robolectric.buildActivity(ActivityChoice.class).setup().get();
        googleSignIn(activity, "code-ali");
        Intent home = awaitStarted();
        assertEquals("Ali Ben", home.getStringExtra("NAME"));
        // The accepted login's token is kept under "session", the same key
        // storedSessionSkipsToHome preloads.
        assertEquals("tok-ali", activity.getSharedPreferences("spactrumd", Context.MODE_PRIVATE).getString("session", null));
    }

    @Test
    public void refusedGoogleSignInSignsUpWithAValidPhone() throws Exception {
        Activity activity = Robolectric.buildActivity(ActivityChoice.class).setup().get();
        AlertDialog phone = refusedTwice(activity);
        PhoneEditText input = phone.findViewById(R.id.input);
        // A local number the phone field accepts; the sign-up then uses Sara's Google profile, as
        // the NAME check shows.
        input.setText("20 123 456");
        ((Button) phone.findViewById(R.id.connexion_phone)).performClick();
        Intent home = awaitStarted();
        assertEquals("Sara Nour", home.getStringExtra("NAME"));
    }

    @Test
    public void invalidPhoneOrAFailedSignUpIsToldAndHidesTheProgress() throws Exception {
        Activity activity = Robolectric.buildActivity(ActivityChoice.class).setup().get();
        AlertDialog phone = refusedTwice(activity);
        PhoneEditText input = phone.findViewById(R.id.input);
        // Too short to be a valid phone number, so the dialog refuses it before any request.
        input.setText("12");
        ((Button) phone.findViewById(R.id.connexion_phone)).performClick();
        assertEquals(string(R.string.telephone_non_valide), alertTitle());
        assertFalse(progressShown());
        // The backend goes down only now, so the valid number that follows passes the check and
        // fails at the server.
        backendDown();
        input.setText("20 123 456");
        ((Button) phone.findViewById(R.id.connexion_phone)).performClick();
        assertEquals(string(R.string.probleme_de_serveur), awaitToast());
        assertFalse(progressShown());
    }
}
