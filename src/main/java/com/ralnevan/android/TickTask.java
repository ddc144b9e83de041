/*
 * Timer task that moves each firing onto PlatformManager.handler by posting a TickRunnable, so
 * that ticks leave the Timer thread.
 */
package com.ralnevan.android;

import java.util.Timer;
import java.util.TimerTask;

final class TickTask extends TimerTask {

    final PlatformManager platform;
    final Timer timer;

    TickTask(PlatformManager platform, Timer timer) {
        this.platform = platform;
        this.timer = timer;
    }

    @Override
    public final void run() {
        this.platform.handler.post(new TickRunnable(this));
    }
}
