/*
 * Offers a sign-in screen that restores a saved session, signs in with Google, or hands off to a
 * separate login screen, and opens the home screen once a user is known. On create it reads or
 * stores a device hardware address, then asks the server for the current user with any saved
 * session token and moves on at once if the answer has an empty message and a token. A Google
 * sign-in result comes back through onActivityResult to handleSignInResult, which first tries a
 * server login with the server auth code; on the result after a login that was answered with a
 * message, it asks for a phone number and signs up instead. Both paths save the session token in
 * the "spactrumd" preferences under "session" and end in StartActivity, which signs into Firebase
 * with that token before opening the home screen.
 */
package mobi.velbelix.downloader.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.lamudi.phonefield.PhoneEditText;

import java.io.IOException;

import mobi.velbelix.downloader.Application.SpectrumDownloader;
import mobi.velbelix.downloader.Class.User;
import mobi.velbelix.downloader.Json.JSONobject;
import mobi.velbelix.downloader.R;
import mobi.velbelix.downloader.Util.Utility;

/**
 * Passes itself to the application's getGoogleApiClient as the connection-failure listener, which
 * is why onConnectionFailed is implemented below.
 */
public class ActivityChoice extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "SignInActivity";
    /**
     * Server auth code from the latest successful Google result; the login request, clearToken and
     * the signup thread all read it.
     */
    String token;
    /**
     * Written by the signup thread and read by the runnable it posts to the main thread;
     * handleSignInResult uses its own local of the same name instead.
     */
    User u = null;

    /**
     * Request code used to invoke sign in user interactions.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * mGoogleApiClient is the entry point for Google Play services integration.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Built lazily by showProgressDialog and set back to null by hideProgressDialog, so a hidden
     * dialog is never reused.
     */
    private ProgressDialog mProgressDialog;
    private GoogleSignInOptions gso;
    private String AdressMac;
    Context context;
    Button loginbtn;

    /**
     * Two-step flag for Google sign-in. While true, a sign-in result tries to log in. Once a login
     * is answered with a non-empty message, it turns false, so the next result opens the phone
     * dialog for signup and resets it to true. Early returns on a server failure or code 1 hide
     * the progress dialog and leave it true, so the next attempt tries login again.
     */
    private boolean first = true;

    /**
     * Created while the activity is constructed, so it posts to the main thread; the signup thread
     * uses it for every UI change.
     */
    private Handler mHandler = new Handler();

    /**
     * A failed result only logs. On success the progress dialog stays up until a branch below
     * hides it, and the Google client is signed out, with any exception from that ignored. The
     * boolean parameter is not read.
     */
    private void handleSignInResult(GoogleSignInResult result, boolean b) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        Log.d(TAG, "handleSignInResult 2:" + result.getStatus() + result.toString());

        if (result.isSuccess()) {

            showProgressDialog();
            GoogleSignInAccount acct = result.getSignInAccount();
            token = acct.getServerAuthCode().toString();
            try {
                signOut();
                Log.i("TOKEN", "" + (token != null));
            } catch (Exception e) {

            }

            Log.e(TAG + "ERROR", "display name: " + acct.getDisplayName());
            if (first) {
                Log.i("first", "" + first);

                JSONobject nobject = new JSONobject();
                // The request must report "ok"; otherwise the user sees a server-problem toast and
                // the method returns with the flag unchanged.
                if (!nobject.JSONConnexionLogin("https://api.service.example/api/v1/session", Utility.genereTypeLogin(token, "google", Utility.getMacAddr())).equals("ok")) {
                    hideProgressDialog();
                    Toast.makeText(getApplicationContext(), R.string.probleme_de_serveur, Toast.LENGTH_LONG).show();
                    return;
                }

                // The response is converted before it is parsed into a User.
                nobject.JSONConverser();
                Utility.Debug(nobject.result);

                User u = nobject.JSONParserSession();

                // Code 1 stops the flow with an alert, leaving the flag true.
                if (u.getCode() == 1) {
                    hideProgressDialog();
                    Utility.Alert("Erreur", "Compte existe", context);
                    return;
                } else {
                    // An empty message means the server accepted the login: the session token is
                    // saved before StartActivity runs.
                    if ("".equals(u.getMsg())) {
                        SharedPreferences pref = context.getSharedPreferences("spactrumd", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("session", u.getToken());
                        editor.commit();
                        StartActivity(u);
                    } else {
                        // A non-empty message clears the cached token and starts sign-in again in
                        // the background; that result arrives after the flag is set false below,
                        // so it takes the phone-number branch.
                        refreshIdToken();
                    }
                }
                hideProgressDialog();
                first = false;
            } else {
                // Second pass after a rejected login: the phone dialog takes over, and the flag is
                // reset so a later result tries login again.
                Log.i("second", "" + first);
                hideProgressDialog();
                Alertphone();
                first = true;
            }
        }

    }

    /**
     * Errors from clearToken are only printed; signIn still runs afterwards, so a new sign-in is
     * always started.
     */
    private void refreshIdToken() {
        // Clears the cached token off the UI thread, then restarts the sign-in flow.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    GoogleAuthUtil.clearToken(getApplicationContext(), token);
                } catch (GoogleAuthException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                signIn();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

            }
        }.execute();
    }

    /**
     * The back arrow in the toolbar closes this screen rather than navigating up.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.chargement));
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    /**
     * Does nothing unless the dialog is showing; a dialog that exists but is not shown keeps its
     * reference and is shown again on the next call.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);
        context = this;

        setToolbar();


        // The session check below makes its network request inside onCreate, with this dialog
        // covering it.
        showProgressDialog();
        SharedPreferences address_pref = context.getSharedPreferences("mac_adress", Context.MODE_PRIVATE);
        SharedPreferences.Editor address_edit = address_pref.edit();
        // The address is stored once; only the first run checks the Wi-Fi state and reads it, and
        // later runs use the stored value.
        AdressMac = address_pref.getString("mac", null);
        if (AdressMac == null) {
            Utility.CheckWifiState(this);
            address_edit.putString("mac", Utility.getMacAddr());
            AdressMac = Utility.getMacAddr();
            address_edit.commit();
        }

        // Sign-in options and the API client come from the application object, not from this
        // activity.
        gso = ((SpectrumDownloader) getApplication()).getGoogleSignInOptions();
        mGoogleApiClient = ((SpectrumDownloader) getApplication()).getGoogleApiClient(this, this);

        SharedPreferences pref = context.getSharedPreferences("spactrumd", Context.MODE_PRIVATE);
        String session = pref.getString("session", null);

        Log.i("SESSION", "" + (session != null));


        // With no saved session the screen just waits for one of the buttons.
        if (session != null) {
            User user = null;
            try {
                JSONobject nobject = new JSONobject();
                if (!nobject.JSONConnexionGet("https://api.service.example/api/v1/users/me", session, Utility.getMacAddr()).equals("ok")) {
                    Toast.makeText(getApplicationContext(), R.string.probleme_de_serveur, Toast.LENGTH_LONG).show();
                } else {
                    nobject.JSONConverser();

                    user = nobject.JSONParserSession();
                }
            } catch (Exception e) {

            }
            // A user is restored only when the request succeeded, the message is empty and a token
            // is present; any exception leaves user null and the screen stays open.
            if (user != null && "".equals(user.getMsg())) {
                if (user.getToken() != null) {
                    StartActivity(user);
                }
            }
        }
        hideProgressDialog();
        // Set up the login form.
        SignInButton btnSignIn = (SignInButton) findViewById(R.id.btn_sign_in);

        btnSignIn.setSize(SignInButton.SIZE_STANDARD);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        loginbtn = (Button) findViewById(R.id.email_sign_in_button);
        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Login();
            }
        });

    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {

                    }
                });
    }

    /**
     * The dialog is shown before the button listener is attached. A valid number starts signup on
     * a background thread and dismisses the dialog; an invalid one hides the progress dialog and
     * shows an alert while the dialog stays open.
     */
    public void Alertphone() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater li = getLayoutInflater();

        builder.setTitle(R.string.entrer_votre_numero_de_telephone);

        // phone_dialog is the content of the dialog
        final View view = li.inflate(R.layout.phone_dialog, null);
        builder.setView(view);

        final PhoneEditText input = (PhoneEditText) view.findViewById(R.id.input);
        input.setHint(R.string.phone_number);
        input.setDefaultCountry("TN");
        input.setMinimumWidth(500);
        Button connexion_btn = (Button) view.findViewById(R.id.connexion_phone);


        final AlertDialog dialog = builder.show();


        connexion_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();

                // Validation is left to the phone field, which also knows the default country set
                // above.
                if (!input.isValid()) {
                    hideProgressDialog();
                    Utility.Alert(getString(R.string.telephone_non_valide), getString(R.string.verifier_champ_numero_telephone), context);
                } else {
                    //signup
                    Runnable th = new Runnable() {

                        @Override
                        public void run() {
                            hideProgressDialog();
                            StartActivity(u);
                        }
                    };

                    // The network request, parsing and the preference write run on this thread;
                    // only UI work is posted back through mHandler.
                    Thread thread = new Thread("New Thread") {
                        public void run() {
                            JSONobject nobject = new JSONobject();
                            Log.i("final token", "" + (token != null));

                            if (!nobject.JSONConnexionLogin("https://api.service.example/api/v1/users", Utility.genereTypeSignup(token, "google", input.getPhoneNumber().toString(), getApplicationContext())).equals("ok")) {
                                // Toasts must be shown from the UI thread
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        Toast.makeText(getApplicationContext(), R.string.probleme_de_serveur, Toast.LENGTH_LONG).show();
                                    }
                                });
                                // On failure nothing is saved and u keeps whatever value it had
                                // before.
                                return;
                            } else {
                                nobject.JSONConverser();
                                Utility.Debug(nobject.result);

                                // Assigns the field rather than a local, because the runnable
                                // posted below reads u when it runs.
                                u = nobject.JSONParserSession();
                                SharedPreferences pref = context.getSharedPreferences("spactrumd", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("session", u.getToken());
                                editor.commit();
                            }
                            // The runnable hides the progress dialog and calls StartActivity with
                            // the user just parsed.
                            mHandler.post(th);
                        }
                    };

                    thread.start();
                    // The phone dialog closes as soon as the thread starts, without waiting for
                    // the server's answer.
                    dialog.dismiss();
                }
            }
        });


    }

    /**
     * Hands off to the separate authentication screen and closes this one, so going back does not
     * return here.
     */
    public void Login() {
        startActivity(new Intent(context, ActivityAuthentification.class));
        finish();
    }

    /**
     * A null user only shows an "erreur inscription" toast. Otherwise the extras carry the session
     * token, name parts, mail and a combined "NAME" of nom then prenom, for example "Doe John".
     */
    public void StartActivity(User u) {
        if (u != null) {
            final Intent i = new Intent(getApplicationContext(), ActivityAccueil.class);
            i.putExtra("session", u.getToken());
            i.putExtra("nom", u.getNom());
            i.putExtra("prenom", u.getPrenom());
            i.putExtra("mail", u.getMail());
            i.putExtra("NAME", u.getNom() + " " + u.getPrenom());
            // Home needs a signed-in Firebase user, so the session's token signs in first.
            FirebaseAuth.getInstance().signInWithCustomToken(u.getToken()).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    // This screen finishes only after Firebase sign-in succeeds; on failure the
                    // user stays here with a toast.
                    if (task.isSuccessful()) {
                        startActivity(i);
                        finish();
                    } else
                        Toast.makeText(context, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }
            });
        } else
            Toast.makeText(context, "erreur inscription", Toast.LENGTH_SHORT).show();
    }

    /**
     * Every result for the sign-in request code, including a cancelled one, goes to
     * handleSignInResult, where an unsuccessful result is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            data.getStringExtra("authtoken");
            handleSignInResult(result, false);
        }
    }

    /**
     * Only logs the failure; the screen keeps running and sign-in attempts are not blocked here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }
}
