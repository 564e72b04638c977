/*
 * Callback interface through which CallGenerator, ProgressTicker and TimeoutTask report a task's
 * start, progress, abort and finish.
 */
package app.calltask;

public interface TaskListener
{
  public static enum TaskEvent
  {
    TASK_STARTED, TASK_ABORTED, TASK_FINISHED, TASK_PROGRESS
  }

  public abstract void onTaskProgress(Task paramTask);

  public abstract void onTaskAborted(Task paramTask);

  public abstract void onTaskStarted(Task paramTask);

  public abstract void onTaskFinished(Task paramTask);
}
