/*
 * Starts playback on the movie player view when the clicked view is pressed.
 */
package jp.co.obnonix.app.g3s;

import android.view.View;

final class MovieClickListener implements View.OnClickListener {
    final MoviePlayerView playerView;

    MovieClickListener(MoviePlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public final void onClick(View v) {
        this.playerView.play();
    }
}
