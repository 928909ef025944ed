/*
 * Runs the sign-in screen. It applies a stored or device-derived language before inflating the
 * layout, then wires up the email/password form, a password-reset dialog, a language picker and
 * navigation to sign-up. A login click validates the fields locally, checks connectivity and hands
 * off to Firebase email/password sign-in. On success it reads Users/<uid>/Info from the Realtime
 * Database and, if that maps to User1, opens the home screen with the full name. The language code
 * lives in the "spactruminfo" preferences under "langue": detectLangue reads it on every creation,
 * and LangueSelected writes it before restarting the activity.
 */
package mobi.velbelix.downloader.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Locale;

import mobi.velbelix.downloader.Class.User1;
import mobi.velbelix.downloader.Json.JSONobject;
import mobi.velbelix.downloader.R;
import mobi.velbelix.downloader.Util.LocaleHelper;
import mobi.velbelix.downloader.Util.Utility;

public class ActivityAuthentification extends AppCompatActivity {
    /**
     * Filled in onCreate from the "mac_adress" preferences; it is computed and stored only on the
     * first run, when no "mac" entry exists yet.
     */
    private String AdressMac;
    String token;
    EditText logintxt,passwordtxt;
    Button forgetpasswordbtn,loginbtn,signupbtn;
    RadioGroup langue;
    RadioButton  fr,ar,en;
    /**
     * Both Firebase handles are assigned in onCreate after setContentView, so SignIn,
     * SignInWithToken and checkUserFirebase must not run before onCreate.
     */
    private FirebaseAuth mAuth;
    private DatabaseReference mDatabase;
    /**
     * Set to the activity in onCreate after detectLangue has already run, which is why
     * detectLangue uses getApplicationContext() instead; the dialogs, toasts and preference reads
     * elsewhere depend on it being set.
     */
    Context context;
    /**
     * Asynchronous: the call returns at once and the outcome arrives in the listener. Because the
     * listener is registered with the activity, it is removed when the activity stops. Success
     * continues in checkUserFirebase with the signed-in uid, while failure only shows a generic
     * toast.
     */
    private void SignIn(String  email,String pass) {
        mAuth.signInWithEmailAndPassword(email, pass)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("TAG", "signInWithEmail:success");
                            // After a successful sign-in task the current user is populated, so
                            // getUid() has a value here.
                            FirebaseUser user = mAuth.getCurrentUser();
                            checkUserFirebase(user.getUid());
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("TAG", "signInWithEmail:failure", task.getException());
                            Toast.makeText(ActivityAuthentification.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Signs in with a custom token instead of credentials; on success it only logs, so unlike
     * SignIn it neither loads the profile nor navigates.
     */
    private void SignInWithToken(String token) {
        mAuth.signInWithCustomToken(token)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success
                            Log.d("TAG", "signInWithCustomToken:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("TAG", "signInWithCustomToken:failure", task.getException());
                            Toast.makeText(ActivityAuthentification.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();                        }
                    }
                });
    }
    /**
     * Performs a one-shot get() of Users/<id>/Info. The method returns before the data arrives,
     * and navigation happens only inside the listener.
     */
    private  void checkUserFirebase(String id){
       mDatabase.child("Users").child(id).child("Info").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DataSnapshot> task) {
                if (!task.isSuccessful()) {
                    Log.e("firebase", "Error getting data", task.getException());
                    Toast.makeText(context,"error User",Toast.LENGTH_SHORT).show();
                }
                else {
                    // A missing Info node yields a null value, so both a failed read and an absent
                    // profile end in the same "error User" toast.
                    User1 user = task.getResult().getValue(User1.class);
                    if (user != null) {
                        Log.e("NULL1", "null");
                        Intent intent = new Intent (getApplicationContext(), ActivityAccueil.class);
                        intent.putExtra("NAME",user.getFullName());
                        startActivity(intent);
                        // Finishing removes the login screen, so Back from the home screen does
                        // not return to it.
                        finish();
                    } else Toast.makeText(context,"error User",Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Runs right after the read is queued, before its result comes back, so it only records
        // the path being queried.
        Log.e("URL ",FirebaseDatabase.getInstance().getReference("Users").child(id).toString());
        return;
    }
    /**
     * Needs setContentView to have run first, because it looks up the toolbar in the inflated
     * layout.
     */
    private void  setToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setTitle(R.string.retour);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Handle navigation icon press
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon does not pop the back stack; it starts ActivityChoice
                // explicitly and finishes this screen.
                Intent intent = new Intent(getApplicationContext(), ActivityChoice.class);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Builds the reset dialog and checks the email in order: empty, malformed, then offline. Each
     * failed check sets a title and message that end in a single Utility.Alert call. Server
     * failures show a toast and return early, and so does success, so neither path reaches that
     * alert.
     */
    public void AlertReset(){
        final Dialog alert = new Dialog(context);
        alert.setCancelable(true);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.reset_dialog);
        // Widening the window to the screen width is done after setContentView, so it applies to
        // the dialog's own window.
        alert.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final Button resetbtn=alert.findViewById(R.id.resetbtn);
        final EditText resetmail=alert.findViewById(R.id.emailreset);

        resetbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email= resetmail.getText().toString();
                String title="";
                String message="";
                if(email.equals("")){
                    title=getString(R.string.verification);
                    message=getString(R.string.champ_email_est_vide);

                }else if(!Utility.emailValidator(email)){
                    title=getString(R.string.verification);
                    message=getString(R.string.Verifiez_votre_email);
                }
                else {
                    if (Utility.isOnline(context)) {
                        try {
                          JSONobject nobject = new JSONobject();
                            // The server reply must be exactly "ok" before the body is parsed;
                            // anything else is treated as a server problem.
                            final String result = nobject.JSONConnexionPost(Utility.genereReset(email), "https://api.example/api/v1/users/resetpassword");
                            if (!result.equals("ok")) {

                                Toast.makeText(getApplicationContext(), R.string.probleme_de_serveur, Toast.LENGTH_LONG).show();
                                return;
                            }

                            nobject.JSONConverser();
                            // Parsing happens only after a successful post; a false result from
                            // JSONParserReset keeps the dialog open.
                            if (!nobject.JSONParserReset()) {
                                Toast.makeText(getApplicationContext(), R.string.probleme_de_serveur, Toast.LENGTH_LONG).show();
                                return;
                            }

                                  } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), R.string.probleme_de_serveur, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // On success it opens the address stored in R.string.url_google in a
                        // viewer, tells the user to check their mailbox and closes the dialog.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_google)));
                        startActivity(intent);
                        Toast.makeText(context, R.string.ouvrir_votre_boite_email, Toast.LENGTH_LONG).show();
                        alert.dismiss();
                        return;

                    } else {
                        title = getString(R.string.erreur_reseaux);
                        message = getString(R.string.pas_de_connexion_internet);
                       }
                }
                Utility.Alert(title,message,context);
           }
        });
        alert.show();
    }
    /**
     * Maps the checked radio id to a language code; an id outside the three buttons returns
     * without writing anything. For example, checking radioAr stores "ar" and then calls
     * setLocale("ar").
     */
    public void LangueSelected(int value){
        SharedPreferences.Editor  sp= context.getSharedPreferences("spactruminfo", MODE_PRIVATE).edit();
        String  lang= "";
        switch (value) {

            case R.id.radioFr:
                lang="fr";
                break;
            case R.id.radioEn:
                lang="en";
                break;
            case R.id.radioAr:
                lang="ar";
                break;
            default:
                return;
        }
        sp.putString("langue", lang);
        // commit() writes synchronously, so the new code is saved before setLocale restarts the
        // activity and detectLangue reads it again.
        sp.commit();
        setLocale(lang);
    }
    public void Login(){

        SharedPreferences prefs =context.getSharedPreferences("spactruminfo",MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String email_s = prefs.getString("email", null);
        String password_s = prefs.getString("pass", null);
        String email=logintxt.getText().toString().trim();
        String password=passwordtxt.getText().toString().trim();
        String title="";
        String message="";
        if(email.equals("")){
            title=getString(R.string.champ_vide);
            message=getString(R.string.login_est_vide);

        }else if (password.equals("")){
            title=getString(R.string.champ_vide);
            message=getString(R.string.mot_de_passe_est_vide);

        }else if (!Utility.emailValidator(email)){
            title=getString(R.string.erreur_email);
            message=getString(R.string.adresse_e_mail_invalide);
        }
        else {
            Log.i("email  +   passs",email);
            if(Utility.isOnline(context)){
                SignIn(email,password);


                return;
            }
            else{
                title=getString(R.string.erreur_reseaux);
                message=getString(R.string.pas_de_connexion_internet);
            }
        }

        Utility.Alert(title,message,context);
    }

    /**
     * Must run before setContentView so the layout inflates with the chosen language resources. A
     * stored code is used as is. Otherwise the device language is kept if it is "ar", "fr" or "en"
     * and saved; any other value, such as "de", becomes "fr" and is saved as "fr".
     */
    public void detectLangue(){
        String lang="fr";
        SharedPreferences sp = getApplicationContext().getSharedPreferences("spactruminfo",MODE_PRIVATE);
        // This read replaces the initial "fr", so the fallback only comes from the default branch
        // below.
        lang= sp.getString("langue", null);
        Log.i(lang+"",lang+"");
        if(lang!=null){
            LocaleHelper.onCreate(this, lang);
        }
        else
        {
            lang= Locale.getDefault().getLanguage();
            SharedPreferences.Editor  spec= sp.edit();
            switch (lang)
            {
                case "ar":
                    LocaleHelper.onCreate(this, "ar");
                    Log.i("entred",lang+"");
                    spec.putString("langue", lang);
                    spec.commit();
                    break;
                case "fr":
                    LocaleHelper.onCreate(this, "fr");
                    spec.putString("langue", lang);
                    spec.commit();
                    break;
                case "en":
                    LocaleHelper.onCreate(this, "en");
                    spec.putString("langue", lang);
                    spec.commit();
                    break;
                default:
                    LocaleHelper.onCreate(this, "fr");
                    lang="fr";
                    spec.putString("langue", lang);
                    spec.commit();
            }
        }
        LocaleHelper.setLocale(this, lang);
        Locale locale = new Locale(lang);
        Resources resources = this.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Updating the resource configuration makes getString and later inflation use the new
        // locale.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        // setLayoutDirection exists only from API 17, so older devices get the new strings but no
        // right-to-left switch for Arabic.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration conf = getResources().getConfiguration();
            conf.setLayoutDirection(new Locale(lang));
            getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language must be set up before the layout is inflated; the Firebase handles and
        // context follow.
        detectLangue();
        setContentView(R.layout.activity_authentification);
        mAuth = FirebaseAuth.getInstance();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        context=this;

         setToolbar();
        SharedPreferences prefs = context.getSharedPreferences("mac_adress",MODE_PRIVATE);
         SharedPreferences.Editor  editor = prefs.edit();
        AdressMac= prefs.getString("mac", null);
        if(AdressMac==null){
            // CheckWifiState is called before the address is read, and the value is persisted so
            // later launches skip this block.
            Utility.CheckWifiState(ActivityAuthentification.this);
            editor.putString("mac", Utility.getMacAddr());
            AdressMac= Utility.getMacAddr();
            editor.commit();
        }

        logintxt =  findViewById(R.id.email);

        passwordtxt=findViewById(R.id.password);
        forgetpasswordbtn=findViewById(R.id.forgetpassword);
        signupbtn=findViewById(R.id.inscription);
        loginbtn=findViewById(R.id.email_sign_in_button);
        langue= findViewById(R.id.langue_accueil);
        fr=findViewById(R.id.radioFr);
        en=findViewById(R.id.radioEn);
        ar=findViewById(R.id.radioAr);
        forgetpasswordbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertReset();
            }
        });
        // The radio preselection follows the device's default locale, with French as the fallback
        // for anything other than ar, fr or en.
        String lang=Locale.getDefault().getLanguage();
        switch (lang)
        {
            case "ar":
                ar.setChecked(true);
                break;
            case "fr":
                fr.setChecked(true);
                break;
            case "en":
                en.setChecked(true);
                break;
            default:
                fr.setChecked(true);
        }
        // The listener is attached only after the preselection above, so that setChecked call does
        // not trigger LangueSelected and restart the activity.
        langue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                LangueSelected(i);
            }
        });
        SharedPreferences infoPrefs = context.getSharedPreferences("spactruminfo",MODE_PRIVATE);

        String email_s = infoPrefs.getString("email", null);
        String password_s = infoPrefs.getString("pass", null);

        // The form is prefilled only when a saved email exists; the password comes from the same
        // "spactruminfo" preferences.
        if(email_s!=null){
            logintxt.setText(email_s);
            passwordtxt.setText(password_s);

        }
        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Login();
            }
        });
        signupbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), ActivityInscription.class);
                startActivity(intent);
                // Finishing here means Back from the sign-up screen does not return to this login
                // form.
                finish();
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        FirebaseUser currentUser = mAuth.getCurrentUser();

    }

    /**
     * Applies the locale to the resources and then recreates the screen by finishing and
     * relaunching it with the same intent. On relaunch, detectLangue finds the code that
     * LangueSelected just saved and applies it again before inflation.
     */
    public void setLocale(String lang) {
        LocaleHelper.setLocale(context, lang);
        Locale locale = new Locale(lang);
        Resources resources = this.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration conf = getResources().getConfiguration();
            conf.setLayoutDirection(new Locale(lang));
            getResources().updateConfiguration(conf,  getResources().getDisplayMetrics());
        }
        // Restart the activity so the new language is applied
        finish();
        startActivity(getIntent());

    }
}
