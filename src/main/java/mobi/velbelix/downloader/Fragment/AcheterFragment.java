/*
 * Redeems a prepaid card code. The code field forces uppercase, and the button reads Cards/code
 * once from Firebase Realtime Database. If the card exists and has uses left, the code lowers its
 * count by one, records the pack under the signed-in user's purchases and pushes a Purchase entry.
 * It then replaces the container with MesPacksFragment in mode true, passing the token, and checks
 * drawer item 3. A failed read is only logged, and a missing card or a used-up card shows a toast.
 */
package mobi.velbelix.downloader.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mobi.velbelix.downloader.Activity.ActivityAccueil;
import mobi.velbelix.downloader.Class.Card;
import mobi.velbelix.downloader.Class.Purchase;
import mobi.velbelix.downloader.R;

public class AcheterFragment extends Fragment {

    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    Context context;
    /**
     * Holds the code from the last button press; purchasePack receives it as an argument.
     */
    public String codecarte;
    // Firebase
    private FirebaseAuth mAuth;
    private DatabaseReference mDatabase;
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_acheter, container, false);
        context = getActivity();
        mAuth = FirebaseAuth.getInstance();
        // The root reference; the Cards, Users and Purchases paths are all built from it.
        mDatabase = FirebaseDatabase.getInstance().getReference();
        ACHETERS(view);
        return view;
    }

    private void purchasePack(String code){
        DatabaseReference cards = mDatabase.child("Cards");
        // get() reads the node once, so later changes to the card do not run this callback again.
        cards.child(code).get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DataSnapshot> task) {
                if (!task.isSuccessful()) {
                    Log.e("firebase", "Error getting data", task.getException());
                }
                else {
                    // Maps the node onto Card through its no-arg constructor and setters; the
                    // result is null when nothing is stored at this code.
                    Card card= task.getResult().getValue(Card.class);
                    if (card!=null) {
                        Log.e("STATUS CARD", "" + card.toString());
                        // If purchase is 3, the code writes 2; at 1 it writes 0, and the next
                        // attempt falls to the already-used toast.
                        if(card.getPurchase() > 0){
                            // Decrement purchase from card
                            cards.child(code).child("purchase").setValue(card.getPurchase() - 1);
                            // Add purchase to user
                            Map<String,String> packUSer= new HashMap<>();
                            // The node is keyed by the pack id, so redeeming a second card for the
                            // same pack overwrites the same entry instead of adding one.
                            packUSer.put("id_package",card.getPack_id());
                            // Uses the current user's uid as the key, so it depends on a user
                            // being signed in.
                            mDatabase.child("Users").child(mAuth.getUid()).child("purchases").child(card.getPack_id()).setValue(packUSer);
                            // Add purchase to db
                            String date=new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date())+" "+
                                    new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                            Purchase purchase = new Purchase(date,card.getCode(),mAuth.getUid());
                            // push() creates a new unique child key, so every redemption adds a
                            // separate entry.
                            mDatabase.child("Purchases").push().setValue(purchase);
                            // Switch component
                            Fragment fragment = new MesPacksFragment();
                            Bundle data = new Bundle();
                            data.putBoolean("mode", true);
                            data.putString("token", ActivityAccueil.token);
                            fragment.setArguments(data);
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.container_body, fragment);
                            // Index 3 is the fourth drawer entry; this keeps the drawer highlight
                            // in step with the shown fragment and depends on the menu order.
                            ActivityAccueil.navigationView.getMenu().getItem(3).setChecked(true);
                            transaction.commit();
                        }else{
                            // Reached when purchase is 0 or below.
                            Toast.makeText(context, "This card already used", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Reached when no node exists under Cards for the entered code.
                        Toast.makeText(context,"Check your code",Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    private void showProgressDialog() {
        // Created once and reused; setCancelable(false) means the user cannot dismiss it by
        // tapping back or outside.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getString(R.string.chargement));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }
    public void ACHETERS(View view){
           EditText numcarte =(EditText) view.findViewById(R.id.numcarte);
           // Set filter on EditText to convert lowercase to uppercase
           InputFilter[] filter = new InputFilter[1];
           // AllCaps turns typed and pasted letters to uppercase, so lookups always use uppercase
           // keys, and a card stored under lowercase letters can never match.
           filter[0] =  new InputFilter.AllCaps();
           numcarte.setFilters(filter);
           Button acheter =(Button) view.findViewById(R.id.acheter);
           acheter.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Read when the button is pressed, with no trim, so any leading or trailing
                   // spaces become part of the database key.
                   codecarte=numcarte.getText().toString();
                   purchasePack(codecarte);
               }
           });

   }
    /**
     * Performs the same navigation as the success path in purchasePack: MesPacksFragment with mode
     * true and the token, then drawer item 3 checked.
     */
    public void SwitchFragment(){
        Fragment fragment = new MesPacksFragment();
        Bundle data = new Bundle();
        data.putBoolean("mode", true);
        data.putString("token", ActivityAccueil.token);
        fragment.setArguments(data);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container_body, fragment);
        ActivityAccueil.navigationView.getMenu().getItem(3).setChecked(true);
        transaction.commit();
    }
}
