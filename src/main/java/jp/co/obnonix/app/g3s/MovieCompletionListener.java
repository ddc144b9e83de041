/*
 * When a movie finishes, hides the video view and shows the play button again so the movie can be
 * replayed.
 */
package jp.co.obnonix.app.g3s;

import android.media.MediaPlayer;

final class MovieCompletionListener implements MediaPlayer.OnCompletionListener {
    final MoviePlayerView playerView;

    MovieCompletionListener(MoviePlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // 4 is View.INVISIBLE and 0 is View.VISIBLE.
        this.playerView.videoView.setVisibility(4);
        this.playerView.playButton.setVisibility(0);
        this.playerView.videoView.refreshDrawableState();
        this.playerView.playButton.refreshDrawableState();
    }
}
