/*
 * Shows an about screen whose four text views each hand off to another app through an implicit
 * intent (dialer, mail chooser, and a browser for two web addresses), and embeds a map with one
 * marker. onCreateView inflates the layout, wires the click listeners and asks the MapView for its
 * map asynchronously. onMapReady then places a green marker and animates the camera onto it.
 * MapView has no lifecycle of its own, so the fragment forwards onCreate, onResume, onPause,
 * onLowMemory and onDestroy to it, and mGoogleMap stays null until onMapReady has run.
 */
package mobi.velbelix.downloader.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import mobi.velbelix.downloader.R;

public class AproposFragment extends Fragment implements OnMapReadyCallback {
    Context context;
    MapView mapView;
    GoogleMap mGoogleMap;

    TextView apropos,site,telephone,contact,facebook;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View infl = inflater.inflate(R.layout.fragment_apropos, container, false);
        context = getActivity();
        apropos = (TextView) infl.findViewById(R.id.apropos);

        site = (TextView) infl.findViewById(R.id.url_site);
        site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            OpenSite();
            }
        });

        telephone = (TextView) infl.findViewById(R.id.url_telephone);
        telephone.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Call();
        }
        });

        contact = (TextView) infl.findViewById(R.id.url_contact);
        contact.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Mail();
        }
        });

        facebook = (TextView)infl.findViewById(R.id.url_facebook);
        facebook.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OpenFb();
        }
        });

        mapView=(MapView)infl.findViewById(R.id.mapspectrum);
        // MapView must receive onCreate with the saved state before getMapAsync is called, since
        // it restores its own state from that bundle.
        mapView.onCreate(savedInstanceState);
        // The map arrives later in this fragment's onMapReady, so nothing here may touch
        // mGoogleMap yet.
        mapView.getMapAsync(this);

        return infl;
    }


    public void Call () {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // the user still confirms it.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:+000 00 000 000"));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callIntent);
    }

    public void Mail () {
        // EXTRA_EMAIL takes an array of addresses, and createChooser makes the system ask each
        // time which app sends the message.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@company.example" });
        intent.putExtra(Intent.EXTRA_SUBJECT, "contact");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        getActivity().startActivity(Intent.createChooser(intent, "Send mail..."));

    }

    public void OpenFb () {
        // Any installed app that handles ACTION_VIEW for this address may open it, such as a
        // browser or a matching app.
        Intent openFb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplecompany"));
        startActivity(openFb);
    }

    public void OpenSite () {
        Intent openSite = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/"));
        startActivity(openSite);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map is destroyed after the fragment's own onDestroy, so it lives as long as the
        // fragment.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment and resumed before it in onResume, so both
        // forwarded calls come first.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        LatLng location = new LatLng(36.851639, 10.198341);
        // anchor(0.5f, 1) puts the bottom centre of the marker image on the location, so the pin's
        // tip points at it.
        mGoogleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).position(location).anchor(0.5f, 1).title("Example Company"));
        // This hides the my-location button and shows the +/- zoom buttons.
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        // Move the map so that it is centered on the initial location.
        MapsInitializer.initialize(getActivity());
        // Zoom 17 is a close street-level view, and animateCamera moves there smoothly rather than
        // jumping.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(location).zoom(17).build();
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

}
