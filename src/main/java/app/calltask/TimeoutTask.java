/*
 * Watches a task on a background thread. When the task's timeout, given in seconds, elapses before
 * this AsyncTask is cancelled, it cancels the task's handle, marks the task EXTERNAL_TIMEOUT and
 * reports the abort to the listener.
 */
package app.calltask;

import android.os.AsyncTask;

import app.device2.DeviceInfo;
import app.eventengine.Monitor;

class TimeoutTask extends AsyncTask
{

  private TaskListener listener;

  private Task         task;

  TimeoutTask(TaskListener listener, Task task)
  {
    this.listener = listener;
    this.task = task;
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    try
    {
      // A timeout of -1 means no timeout, so the thread returns at once.
      if (task.timeout == -1L)
        return null;

      long timeout = task.timeout * 1000L;
      long abortTime = DeviceInfo.getElapsedRealtime() + timeout;

      if (abortTime > 0L)
      {
        // Polls every 500 ms, so cancellation or expiry is noticed up to half a second late; e.g.
        // a 10 s timeout ends between 10 and 10.5 s after start.
        while (DeviceInfo.getElapsedRealtime() < abortTime)
        {
          if (isCancelled())
            break;
          try
          {
            Thread.sleep(500L);
          }
          catch (InterruptedException ignored)
          {
          }
        }
        if (isCancelled())
        {
          return null;
        }

        TaskHandle handle = task.handle;
        // Without a handle, nothing is cancelled and the listener is not told.
        if (handle != null)
        {
          handle.cancel();
          task.result = TestResult.EXTERNAL_TIMEOUT;

          if (listener != null)
            listener.onTaskAborted(task);
        }
      }
    }
    catch (Exception e)
    {
      Monitor.logError(e);
    }

    return null;
  }
}
