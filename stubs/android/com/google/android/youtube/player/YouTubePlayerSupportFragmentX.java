/*
 * Stand-in, not the YouTube player's code: a fragment whose player shows the id of the video
 * cued on it instead of playing it.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayer.OnInitializedListener listener;

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TextView screen = new TextView(getContext());
        screen.setGravity(Gravity.CENTER);
        if (listener != null) {
            listener.onInitializationSuccess(this, new YouTubePlayer() {
                @Override
                public void cueVideo(String videoId) {
                    screen.setText(videoId);
                }
            }, savedInstanceState != null);
        }
        return screen;
    }
}
