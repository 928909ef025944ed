/*
 * Fills a header/footer grid from a Firebase value listener. The "mode" argument picks one of two
 * adapters and the title. A tap opens the detail screen with the app as JSON. onCreateView reads
 * the arguments, sets ActivityAccueil.PredFragment to the title string and attaches the listener;
 * onDestroyView detaches it. While resumed, a broadcast receiver refreshes the grid. LoadNextPage
 * fetches one page of apps over HTTP into Apps. The Paginate and scroll callbacks have empty
 * bodies, and hasLoadedAllItems and isLoading always return false.
 */
package mobi.velbelix.downloader.Fragment;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.paginate.Paginate;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

import mobi.velbelix.downloader.Activity.ActivityAccueil;
import mobi.velbelix.downloader.Activity.ActivityDetailApp;
import mobi.velbelix.downloader.Adapter.MyAdapterApp;
import mobi.velbelix.downloader.Adapter.MyAdapterAppSample;
import mobi.velbelix.downloader.Class.Application;
import mobi.velbelix.downloader.Class.Application1;
import mobi.velbelix.downloader.Json.JSONobject;
import mobi.velbelix.downloader.R;

/**
 * Shows the apps of one pack, read from Firebase, in a grid. The arguments must contain the
 * boolean "mode" and the pack's "id_pack".
 */
public class MesAppsFragment extends Fragment implements AbsListView.OnScrollListener , Paginate.Callbacks{

    /**
     * When true, the grid uses MyAdapterApp and the mes_apps title, otherwise MyAdapterAppSample
     * and the application title; the detail screen gets the same value as "mode".
     */
    boolean acheter;

    Context context;

    /**
     * Static, so all instances share it; each onCreateView resets it to 1, and LoadNextPage puts
     * it in the request query.
     */
    private static int page ;

    ArrayList<Application> Apps = new ArrayList<>();
    GridViewWithHeaderAndFooter gridView;
    /**
     * The adapter is backed by listApps, so notifyDataSetChanged shows whatever listApps holds at
     * that moment.
     */
    ArrayAdapter<Application1> adaptera = null;
    int itemsPerPage = 10;
    /**
     * Extra key read by the receiver, which refreshes the grid only when that extra equals "id".
     */
    public static final String RESULT = "id";
    String id_pack;
    private FirebaseAuth mAuth;
    private DatabaseReference mDatabase;
    private DatabaseReference appsRef;
    private ValueEventListener appsListener;
    private ProgressDialog mProgressDialog;
    private Handler mHandler = new Handler();
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String id = extras.getString(RESULT);
                if (id.equals("id")) {
                    adaptera.notifyDataSetChanged();
                }
            }
        }
    };
    private View footerView;

    ArrayList<Application1> listApps = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int ressourceID=R.string.application;
        acheter = getArguments().getBoolean("mode");
        id_pack = getArguments().getString("id_pack");
        // For example, mode true replaces the default application title with mes_apps.
        if(acheter){
            ressourceID=R.string.mes_apps;
        }
        ActivityAccueil.PredFragment = getString(ressourceID);
        View infl = inflater.inflate(R.layout.fragment_mes_apps, container, false);

        LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated with no parent, so its layout params are not applied until it is
        // added to a view.
        footerView =  inflater2.inflate(R.layout.footer, null, false);

        context = getActivity();

        mAuth = FirebaseAuth.getInstance();
        mDatabase = FirebaseDatabase.getInstance().getReference();

        page = 1;
        gridView = (GridViewWithHeaderAndFooter) infl.findViewById(R.id.gridMesApps);
        if(acheter)
            adaptera= new MyAdapterApp(context,listApps);
        else
            adaptera = new MyAdapterAppSample(context,listApps);
        gridView.setAdapter(adaptera);

        getMesApps();
        return infl;

    }



    private void getMesApps () {
        // addValueEventListener stays attached until the view is destroyed and fires again on
        // every change under this node. Each call clears and rebuilds listApps, so entries never
        // pile up.
        appsRef = mDatabase.child("Packages").child(id_pack).child("Apps");
        appsListener = appsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                listApps.clear();
                Log.e("COUNT  ", "" + dataSnapshot.getChildrenCount());
                // Each child is mapped to Application1 by field name, and the apps keep the order
                // the snapshot lists them in.
                for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
                    Application1  app = snapshot.getValue(Application1.class);
                    Log.e("DATA  ", "" + app.toString());
                    listApps.add(app);
                }
                adaptera.notifyDataSetChanged();

                // The click listener is set again on each data change and replaces the previous
                // one; position indexes listApps, which matches the adapter's order.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Gson gson = new Gson();
                        Intent intent=new Intent(context,ActivityDetailApp.class);
                        intent .putExtra("mode",acheter);
                        // The app is passed as a Gson JSON string, so the detail screen has to
                        // parse it back into its class.
                        intent .putExtra("APP",gson.toJson( listApps.get(position)));
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a failed read listApps keeps its previous contents.
                System.out.println("The read failed: " + databaseError.getMessage());
            }
        });
    }

    /**
     * The dialog is created once, then reused on later calls; setCancelable(false) stops the back
     * key from dismissing it.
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

    /**
     * doInBackground runs the request on a worker thread, and onPostExecute merges the result on
     * the UI thread.
     */
    protected class LoadNextPage extends AsyncTask<String, Void, String> {

        ArrayList<Application> newApps = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {

            try {

                JSONobject nobject = new JSONobject();
                // With page 1 and itemsPerPage 10, the query asks for page=1&per_page=10 of this
                // pack's apps, with only the logo field.
                Log.i("REAL URL", "http://api.company.example/api/v1/packs/"+ id_pack + "/apps?total&page=" + page + "&per_page=" + itemsPerPage + "&fields=logo");

                String resultNext = nobject.JSONConnexionGet("http://api.company.example/api/v1/packs/"+ id_pack + "/apps?total&page=" + page + "&per_page=" + itemsPerPage + "&fields=logo",ActivityAccueil.token,ActivityAccueil.AdressMac);

                // The response is converted and then parsed only when the request returns "ok";
                // any other result posts a toast and returns an empty string.
                if(resultNext.equals("ok")){

                    nobject.JSONConverser();

                    newApps = nobject.JSONParserApplicationAcheter();
                }
                else{
                    // Toasts must be shown from the UI thread
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.probleme_de_serveur, Toast.LENGTH_LONG).show();
                        }
                    });
                    return "";
                }


            } catch (Exception e) {
                // After an exception, and after the "" return above, newApps stays empty, so
                // onPostExecute adds nothing.
                Log.e("AbstractListActivity", e.getMessage());
            }

            return null;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected void onPostExecute(String result) {
            // Pages accumulate: each run appends its apps to Apps and never clears the earlier
            // ones.
            Apps.addAll(newApps);
            adaptera.notifyDataSetChanged();

        }

    }
    @Override
    public void onResume() {
        super.onResume();
        if(acheter)
            ((ActivityAccueil) getActivity()).getSupportActionBar().setTitle(R.string.mes_apps);
        else
            ((ActivityAccueil) getActivity()).getSupportActionBar().setTitle(R.string.application);
        // Any exception from the refresh is swallowed, so the title and receiver setup below still
        // run.
        try {
            adaptera.notifyDataSetChanged();
        } catch (Exception e) {}

        // Listens for broadcasts with the action "mobi.velbelix.downloader.Activity".
        getActivity().registerReceiver(receiver, new IntentFilter("mobi.velbelix.downloader.Activity"));

    }

    @Override
    public void onPause() {
        super.onPause();
        // This undoes the registration made in onResume, so every pause matches exactly one
        // earlier resume.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // appsRef and appsListener were set in onCreateView, and removing the listener stops
        // Firebase callbacks from touching a destroyed grid.
        appsRef.removeEventListener(appsListener);
    }

    @Override
    public boolean hasLoadedAllItems() {
        return false;

    }

    @Override
    public void onLoadMore() {


    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
