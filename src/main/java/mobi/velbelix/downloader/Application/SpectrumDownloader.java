package mobi.velbelix.downloader.Application;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

import mobi.velbelix.downloader.R;

/**
 * The application: builds the Google sign-in options and the client that the sign-in screens use.
 */
public class SpectrumDownloader extends android.app.Application {

    /**
     * Asks for the e-mail and a server auth code, which the backend trades for a session.
     */
    public GoogleSignInOptions getGoogleSignInOptions() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestServerAuthCode(getString(R.string.server_client_id))
                .build();
    }

    /**
     * A client with the Google sign-in API, connected and disconnected with the activity.
     */
    public GoogleApiClient getGoogleApiClient(FragmentActivity activity, GoogleApiClient.OnConnectionFailedListener listener) {
        return new GoogleApiClient.Builder(this)
                .enableAutoManage(activity, listener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, getGoogleSignInOptions())
                .build();
    }
}
