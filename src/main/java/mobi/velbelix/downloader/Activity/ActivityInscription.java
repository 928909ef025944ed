/*
 * Registers a new user from four typed fields. The sign-up button calls Inscription, which checks
 * the fields in a fixed order and shows one alert for the first problem it finds. Only when every
 * check passes and the device is online does it hand the values to SignUp. SignUp creates the
 * Firebase e-mail/password account and waits for the result. On success it stores name, e-mail and
 * phone, then opens the home screen with the name and finishes this screen. On failure it logs the
 * error and shows a toast. The toolbar's back arrow leads to the login screen instead.
 */
package mobi.velbelix.downloader.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import mobi.velbelix.downloader.Class.User1;
import mobi.velbelix.downloader.R;
import mobi.velbelix.downloader.Util.Utility;

/**
 * Sign-up: a Firebase account, its Users/uid/Info record, then the home screen.
 */
public class ActivityInscription extends AppCompatActivity {
    /**
     * Read afresh and trimmed on every click of signupbtn; nothing is cached between attempts.
     */
    EditText fullnametxt, emailtxt, phonetxt, passwordtxt;
    Button signupbtn;
    /**
     * Both Firebase handles are set in onCreate and used later only by SignUp's completion
     * listener; mDatabase is the database root, so SignUp builds the full Users/uid/Info path from
     * it.
     */
    private FirebaseAuth mAuth;
    private DatabaseReference mDatabase;
    /**
     * Kept for Utility.isOnline and Utility.Alert, which need a Context.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inscription);
        mAuth = FirebaseAuth.getInstance();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        context = this;
        setToolbar();
        fullnametxt = findViewById(R.id.fullname);
        emailtxt = findViewById(R.id.email);
        phonetxt = findViewById(R.id.phone);
        passwordtxt = findViewById(R.id.password);
        signupbtn = findViewById(R.id.inscription);
        signupbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Inscription();
            }
        });
    }

    /**
     * The navigation listener is set even when no support action bar exists. A tap starts
     * ActivityAuthentification and finishes this screen, so back does not return here.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setTitle(R.string.retour);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ActivityAuthentification.class));
                finish();
            }
        });
    }

    /**
     * The same checks as the login: empty fields, the e-mail's form, then the network.
     */
    public void Inscription() {
        // Trimming makes a field of only spaces count as empty. The password is trimmed too, so
        // spaces at its ends are never sent to Firebase.
        String fullName = fullnametxt.getText().toString().trim();
        String email = emailtxt.getText().toString().trim();
        String phone = phonetxt.getText().toString().trim();
        String password = passwordtxt.getText().toString().trim();
        // The empty-field title is the default; only the e-mail-format and network branches
        // replace it.
        String title = getString(R.string.champ_vide);
        String message;
        // Checks run name, e-mail, phone, password, e-mail format, then network, and only the
        // first failure is reported. For example, an empty name with a malformed e-mail shows just
        // the name message.
        if (fullName.equals("")) {
            message = getString(R.string.nom_complet);
        } else if (email.equals("")) {
            message = getString(R.string.login_est_vide);
        } else if (phone.equals("")) {
            message = getString(R.string.phone_number);
        } else if (password.equals("")) {
            message = getString(R.string.mot_de_passe_est_vide);
        } else if (!Utility.emailValidator(email)) {
            title = getString(R.string.erreur_email);
            message = getString(R.string.adresse_e_mail_invalide);
        } else if (Utility.isOnline(context)) {
            // The return skips the alert below, which every other branch reaches with its own
            // title and message.
            SignUp(fullName, email, phone, password);
            return;
        } else {
            title = getString(R.string.erreur_reseaux);
            message = getString(R.string.pas_de_connexion_internet);
        }
        Utility.Alert(title, message, context);
    }

    private void SignUp(final String fullName, final String email, final String phone, String password) {
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // A successful creation signs the new user in, so getUid is the new
                            // account's id here. The write is not awaited; the home screen opens
                            // at once, whether or not the record has been saved yet.
                            mDatabase.child("Users").child(mAuth.getUid()).child("Info").setValue(new User1(fullName, email, phone));
                            Intent intent = new Intent(getApplicationContext(), ActivityAccueil.class);
                            // The full name goes to the home screen under the "NAME" extra.
                            intent.putExtra("NAME", fullName);
                            startActivity(intent);
                            finish();
                        } else {
                            // The failure cause is only logged; the user sees a fixed English
                            // toast, not a string resource.
                            Log.w("TAG", "createUserWithEmail:failure", task.getException());
                            Toast.makeText(ActivityInscription.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
