/*
 * Keeps every pending task in a list next to its Handler post, because a Handler can neither
 * report how long a delay has left nor pause it. Each Task records when it was posted, so pause
 * can work out how much of the delay is left.
 */
package jp.co.obnonix.lib.app;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
	一時停止できるタイマー

	Runs each task on the main thread after its delay. pause() stops the clock of every waiting
	task, resume() lets the rest of each delay run, and interruptAll() drops them all.
*/
public final class PausableScheduler
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Task> tasks = new ArrayList<Task>();
	private boolean paused = false;

	private final class Task implements Runnable
	{
		final Runnable runnable;
		long remaining;
		long startedAt;

		Task(Runnable runnable, long delay)
		{
			this.runnable = runnable;
			this.remaining = delay;
		}

		void post()
		{
			startedAt = SystemClock.uptimeMillis();
			handler.postDelayed(this, remaining);
		}

		@Override
		public void run()
		{
			// The task is removed before it runs, so if the runnable calls schedule or pause, it
			// sees only the other tasks.
			tasks.remove(this);
			runnable.run();
		}
	}

	public void schedule(Runnable runnable, int delay)
	{
		Task task = new Task(runnable, Math.max(0, delay));
		tasks.add(task);
		if(!paused) task.post();
	}

	public void pause()
	{
		if(paused) return;
		paused = true;
		long now = SystemClock.uptimeMillis();
		for(Task task : tasks)
		{
			handler.removeCallbacks(task);
			// For example, a 1000 ms task paused 400 ms after it was posted keeps 600 ms, and
			// resume posts it for 600 ms from a fresh startedAt.
			task.remaining = Math.max(0, task.remaining - (now - task.startedAt));
		}
	}

	public void resume()
	{
		// Guarding both methods stops a second pause from subtracting elapsed time twice and a
		// second resume from posting the same task twice.
		if(!paused) return;
		paused = false;
		for(Task task : tasks) task.post();
	}

	public void interruptAll()
	{
		// The handler is private to this scheduler, so clearing all of its callbacks drops only
		// these tasks; the paused flag is left as it was.
		handler.removeCallbacksAndMessages(null);
		tasks.clear();
	}
}
