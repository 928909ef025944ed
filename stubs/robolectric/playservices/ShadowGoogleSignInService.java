package playservices;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google's sign-in service, which Google Play services answers on a phone and which
 * is not on this host: play-services-auth's sign-out (zbg) and revoke (zbf) succeed at once.
 */
@Implements(className = "com.google.android.gms.auth.api.signin.internal.zbm", isInAndroidSdk = false)
public class ShadowGoogleSignInService {

    @Implementation
    protected static PendingResult<Status> zbf(GoogleApiClient client, Context context, boolean flag) {
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
    }

    @Implementation
    protected static PendingResult<Status> zbg(GoogleApiClient client, Context context, boolean flag) {
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
    }
}
