package playservices;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the map that Google Play services draws in a MapView on a phone, which this host
 * lacks. getMapAsync hands the callback a real GoogleMap on a delegate that keeps what the app does
 * to it: the markers added, the UI settings set and the camera position it is moved or animated
 * to. The camera and marker factories get stand-ins that wrap what they are given.
 */
@Implements(value = MapView.class, isInAndroidSdk = false)
public class ShadowMapView extends ShadowViewGroup {

    public final List<MarkerOptions> markers = new ArrayList<>();
    public final Map<String, Boolean> uiSettings = new HashMap<>();
    public CameraPosition camera;
    private GoogleMap map;

    interface Call {
        Object answer(Method method, Object[] args);
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        CameraUpdateFactory.zza(standIn(ICameraUpdateFactoryDelegate.class, "newCameraPosition", (m, args) -> ObjectWrapper.wrap(args[0])));
        BitmapDescriptorFactory.zza(standIn(zze.class, "zza", (m, args) -> ObjectWrapper.wrap(args[0])));
        if (map == null) {
            IUiSettingsDelegate settings = standIn(IUiSettingsDelegate.class, "set.*Enabled", (m, args) -> uiSettings.put(m.getName(), (Boolean) args[0]));
            map = new GoogleMap(standIn(IGoogleMapDelegate.class, "addMarker|getUiSettings|moveCamera|animateCamera|getCameraPosition", (m, args) -> {
                switch (m.getName()) {
                    case "addMarker":
                        markers.add((MarkerOptions) args[0]);
                        return null;
                    case "getUiSettings":
                        return settings;
                    case "getCameraPosition":
                        return camera;
                    default:
                        camera = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                        return null;
                }
            }));
        }
        // As on a phone, the callback comes later, on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** A delegate of the given type that answers the named methods and refuses the rest. */
    private static <T> T standIn(Class<T> type, String methods, Call call) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (!method.getName().matches(methods)) {
                throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName());
            }
            return call.answer(method, args);
        }));
    }
}
