/*
 * Reports a task's progress as a percentage from a Handler loop that ticks every 100 ms from
 * start() until the task duration has elapsed, then tells the listener the task is finished.
 * Elapsed time is measured against the elapsed-realtime clock from the moment start() runs.
 */
package app.calltask;

import android.os.Handler;
import android.os.Message;

import app.device2.DeviceInfo;

public class ProgressTicker implements TaskRunner, Handler.Callback
{
  /**
   * Static, so all tickers share one elapsed time and one start time; starting a second ticker
   * resets them for the first.
   */
  private static long elapsedMs;
  private static long lastStartMs;
  private final Handler handler = new Handler(this);
  private TaskListener listener;
  private Task         task;

  ProgressTicker(TaskListener listener, Task task)
  {
    this.task = task;
    this.listener = listener;
  }

  private void tick()
  {
    if (elapsedMs < task.getDuration())
    {
      if (listener != null) {
        // Progress uses the elapsed time from the previous tick, e.g. 2500 of 10000 ms gives 25; a
        // zero duration never reaches this line because 0 < 0 is false.
        task.progress = ((int)(elapsedMs * 100L / task.getDuration()));
        listener.onTaskProgress(task);
      }

      elapsedMs = Math.abs(DeviceInfo.getElapsedRealtime() - lastStartMs);

      handler.sendEmptyMessageDelayed(200, 100L);
    }
    else {
      handler.removeCallbacksAndMessages(null);

      if (listener != null)
        listener.onTaskFinished(task);
    }
  }

  @Override
  public void stop()
  {
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void cancel()
  {
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public boolean handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 200:
      tick();
    }

    // Returning false lets the Handler also run its own handleMessage.
    return false;
  }

  @Override
  public void start()
  {
    lastStartMs = DeviceInfo.getElapsedRealtime();
    elapsedMs = 0L;

    if (listener != null)
      listener.onTaskStarted(task);
    handler.sendEmptyMessage(200);
  }
}
