/*
 * Runs one tick on the handler's thread. If the PlatformManager is paused it cancels and purges
 * that task's Timer, and otherwise it calls RalnevanSdk.tick.
 */
package com.ralnevan.android;

import com.ralnevan.android.util.Logger;

final class TickRunnable implements Runnable {

    TickRunnable(TickTask tickTask) {
        this.tickTask = tickTask;
    }

    private TickTask tickTask;

    @Override
    public final void run() {
        if (this.tickTask.platform.paused) {
            Logger.debug("Platform","cancel tick because onPause is true");
            this.tickTask.timer.cancel();
            this.tickTask.timer.purge();
        } else {
            RalnevanSdk.tick();
        }
    }
}
