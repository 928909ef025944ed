/*
 * Lists the packs the signed-in user has bought, read from Firebase, and opens a pack's apps when
 * its row is tapped. getMesPackages chains reads and adds each package's Info to listPacks unless
 * exixtPack finds its id there already, refreshing the adapter after each one. A tap replaces
 * container_body with MesAppsFragment in mode true for that pack. The purchases listener is
 * removed in onDestroyView.
 */
package mobi.velbelix.downloader.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.velbelix.downloader.Activity.ActivityAccueil;
import mobi.velbelix.downloader.Adapter.MyAdapterPack;
import mobi.velbelix.downloader.Class.Package1;
import mobi.velbelix.downloader.R;

public class MesPacksFragment extends Fragment {
    ListView listPack;
    TextView aucunpack;
    static ArrayList<mobi.velbelix.downloader.Class.Package> packs;
    ArrayAdapter<Package1> adapter;
    Context context;
    String token ;
    ArrayList<Package1> listPacks;
    private FirebaseAuth mAuth;
    private DatabaseReference mDatabase;
    private DatabaseReference purchases;
    private ValueEventListener purchasesListener;
    private ProgressDialog mProgressDialog;
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View infl = inflater.inflate(R.layout.fragment_mes_packs, container, false);
        context = getActivity();
        listPack = (ListView) infl.findViewById(R.id.listPack);
        mAuth = FirebaseAuth.getInstance();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        listPacks = new ArrayList<>();

        // The adapter is backed by listPacks itself, so adding to the list and notifying is enough
        // to show a new pack.
        adapter = new MyAdapterPack(context,listPacks);
        listPack.setAdapter(adapter);

        getMesPackages ();

        listPack.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment fragment = new MesAppsFragment();
                Bundle arguments= new Bundle();
                // The pack id is turned into a string, which MesAppsFragment reads under "id_pack"
                // to build its Firebase path.
                arguments .putString("id_pack",""+listPacks.get(position).getPack_id());
                arguments .putBoolean("mode",true);
                fragment .setArguments(arguments);
                // Insert the fragment by replacing any existing fragment
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                // The transaction is not added to the back stack, so back does not return to this
                // list.
                fragmentTransaction.commit();
            }
        });
       return infl;
    }


    /**
     * Linear search by pack id. For example, with packs "3" and "7" loaded, exixtPack("7") is true
     * and exixtPack("9") is false; an empty list is false at once.
     */
    private boolean exixtPack (String id_p) {
        if (listPacks.size() == 0)
            return false;
        for (int i = 0; i < listPacks.size(); i++) {
            if (id_p.equals(listPacks.get(i).getPack_id())) {
                return true;
            }
        }
        return false;
    }

    private void getMesPackages () {

        // Reads in three steps: the purchase keys under Users/<uid>/purchases, each purchase's
        // id_package, then Packages/<id>/Info. The outer listener stays attached until the view is
        // destroyed and fires again on changes without clearing listPacks.
        purchases = mDatabase.child("Users").child(mAuth.getUid()).child("purchases");
        purchasesListener = purchases.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Failed to read value
                Log.e("", "Failed to read app title value.", databaseError.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                System.out.println(dataSnapshot.getKey());
                // The purchases node is read as a map keyed by purchase key, and only the keys are
                // used; when the node is absent the value is null and nothing loads.
                HashMap<String,String > idPackage = (HashMap< String, String >) dataSnapshot.getValue();

                if (idPackage != null ){
                    for (String name:idPackage.keySet() ) {
                        // Each purchase key starts its own one-shot get(), and results may arrive
                        // in any order, so listPacks follows completion order rather than key
                        // order.
                        mDatabase.child("Users").child(mAuth.getUid()).child("purchases").child(name).child("id_package").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<DataSnapshot> task) {
                                if (!task.isSuccessful()) {
                                    Log.e("firebase", "Error getting data", task.getException());
                                }
                                else {
                                    // id_package is read as a String and used directly as the
                                    // child key under Packages.
                                    String res = task.getResult().getValue(String.class);
                                    Log.e("IDPACK", res);
                                    mDatabase.child("Packages").child(res).child("Info").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                                        @Override
                                        public void onComplete(@NonNull Task<DataSnapshot> task) {
                                            if (!task.isSuccessful()) {
                                                Log.e("firebase", "Error getting data", task.getException());
                                            }
                                            else {
                                                Package1 res = task.getResult().getValue(Package1.class);
                                                // A missing Info node gives null and is skipped. The
                                                // duplicate check stops a repeated pack, whether
                                                // from a second purchase or from the listener firing
                                                // again, from appearing twice.
                                                if (res != null && !exixtPack(res.getPack_id())) {
                                                    listPacks.add(res);
                                                }
                                                // The adapter is notified after every completed
                                                // fetch, even when nothing was added.
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        ((ActivityAccueil)getActivity()).getSupportActionBar().setTitle(R.string.mes_packs);
    }

    /**
     * The dialog is created once and then reused, and it cannot be dismissed with the back key.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(getString(R.string.chargement));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the purchases listener stops further rounds of reads, though fetches already
        // started may still complete.
        purchases.removeEventListener(purchasesListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
