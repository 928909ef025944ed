/*
 * Embeds a YouTube player fragment that cues one video, reading the API key and video id from
 * string resources. onCreateView stores both in static fields, creates the player fragment, starts
 * its initialization with an anonymous listener, and puts the player into the frame_fragment
 * container with a transaction. The fragment also implements the initialization listener itself;
 * its failure method is reached through the anonymous listener, which forwards failures to it.
 */
package mobi.velbelix.downloader.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;

import mobi.velbelix.downloader.R;

public class DemoFragment extends Fragment implements YouTubePlayer.OnInitializedListener {


    Context context;
    YouTubePlayerSupportFragmentX youtubePlayerFragment;

    /**
     * Both fields are static, so every instance shares them, and each onCreateView sets them again
     * before the player callbacks read VIDEO_ID.
     */
    private static  String API_KEY ;
    private static  String VIDEO_ID ;


    public DemoFragment() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View inf=inflater.inflate(R.layout.fragment_demo, container, false);
        context=getActivity();
        API_KEY = getResources().getString(R.string.youtub_api);
        VIDEO_ID = getResources().getString(R.string.VIDEO_ID);
        youtubePlayerFragment = new YouTubePlayerSupportFragmentX();

        // The result of this initialize goes to the anonymous listener, not to this fragment.
        // cueVideo loads the video without starting playback, and a failure goes on to this
        // fragment's own failure toast.
        youtubePlayerFragment.initialize(API_KEY, new OnInitializedListener() {

            @Override
            public void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored) {
                player.cueVideo(VIDEO_ID);
            }

            @Override
            public void onInitializationFailure(Provider provider, YouTubeInitializationResult error) {
                DemoFragment.this.onInitializationFailure(provider, error);
            }
        });

        // commit is asynchronous, so the player fragment is put in place after onCreateView has
        // returned.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_fragment, youtubePlayerFragment);
        transaction.commit();

        return inf;
    }

    @Override
    public void onInitializationFailure(Provider provider, YouTubeInitializationResult result)
    {
        // Any initialization error, whatever its cause, shows the same short toast.
        Toast.makeText(getActivity(), "fail", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored) {

        // A restored player comes back with its earlier state, so the video is cued only on a
        // fresh start.
        if (!wasRestored) {
            player.cueVideo(VIDEO_ID);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player fragment is paused after this fragment's own pause.
        youtubePlayerFragment.onPause();
    }

}
