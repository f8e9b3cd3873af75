/*
 * Carries the player and URL of one setDataSource call. When the repository answers, it posts a
 * ValidateTask to the player's handler so the result is handled on that handler's thread.
 */
package com.zalrerex.media.player;

import com.zalrerex.media.player.data.LessonDataRepository;

final class ValidateCallback implements LessonDataRepository.Callback {

    final String url;
    final TFVideoPlayer player;

    ValidateCallback(TFVideoPlayer player, String url) {
        this.player = player;
        this.url = url;
    }

    @Override
    public final void onResponse(String response) {
        player.handler.post(new ValidateTask(this, response));
    }
}
