/*
 * Collects PeriodicTask objects and runs the ready ones on a Schedulers worker, one batch at a
 * time across all instances. tryRunTasks takes the single permit of a shared semaphore, snapshots
 * tasks whose canRun is true and hands them to a TaskRunner, which releases the permit when done.
 * Each task gets executeWithSession with the scheduler's StatsDatabase and then execute, only
 * while that database is writable.
 */
package com.lanberio.util;

import app.eventengine.Monitor;
import ixnebex.work.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

public class TaskScheduler {
   /**
    * One permit shared by every scheduler, so batches never overlap.
    */
   static final Semaphore runningLock = new Semaphore(1);
   private static Long interval = null;
   private List tasks = new ArrayList();
   private final StatsDatabase session;

   public TaskScheduler(StatsDatabase session) {
      this.session = session;
   }

   private List getReadyTasks() {
      ArrayList readyTasks = new ArrayList();
      Iterator iterator = this.tasks.iterator();

      while(iterator.hasNext()) {
         PeriodicTask task = (PeriodicTask)iterator.next();
         if (this.canRunTask(task)) {
            readyTasks.add(task);
         }
      }

      return readyTasks;
   }

   // The first call yields the short interval, every later call the long one.
   public static long getInterval() {
      if (interval == null) {
         // 120000 ms is 2 minutes and 900000 ms is 15 minutes; the field is static, so the switch
         // happens once per process.
         interval = 120000L;
      } else {
         interval = 900000L;
      }

      return interval;
   }

   private boolean canRunTask(PeriodicTask task) {
      boolean canRun;
      try {
         canRun = task.canRun();
      } catch (Exception e) {
         this.logError(e);
         // A task whose canRun throws is logged and treated as not ready.
         canRun = false;
      }

      return canRun;
   }

   private void logError(Exception e) {
      Monitor.logError(e);
   }

   public boolean addTask(PeriodicTask task) {
      boolean added;
      if (task != null) {
         added = this.tasks.add(task);
      } else {
         added = false;
      }

      return added;
   }

   public boolean tryRunTasks() {
      if (runningLock.tryAcquire()) {
         List readyTasks = this.getReadyTasks();
         // The ready list is fixed here; tasks added afterwards wait for a later call.
         Schedulers.getInstance().execute(new TaskScheduler.TaskRunner(readyTasks));
         return true;
      } else {
         // While a batch is running, the pending tasks are dropped rather than kept.
         this.tasks.clear();
         return false;
      }
   }

   private class TaskRunner implements Runnable {
      private List tasks;

      TaskRunner(List tasks) {
         this.tasks = tasks;
      }

      private void executeTask(PeriodicTask task) {
         try {
            task.execute();
         } catch (Exception e) {
            TaskScheduler.this.logError(e);
         }

      }

      private void executeTaskWithSession(PeriodicTask task) {
         try {
            task.executeWithSession(TaskScheduler.this.session);
         } catch (Exception e) {
            TaskScheduler.this.logError(e);
         }

      }

      @Override
      public void run() {
         try {
            if (TaskScheduler.this.session != null && TaskScheduler.this.session.isWritable()) {
               Iterator iterator = this.tasks.iterator();

               while(iterator.hasNext()) {
                  PeriodicTask task = (PeriodicTask)iterator.next();
                  this.executeTaskWithSession(task);
                  // Each call has its own catch, so a failing task neither skips its second call
                  // nor stops later tasks.
                  this.executeTask(task);
               }
            }
         } finally {
            // Released even when the session is missing or a task throws, so the next tryRunTasks
            // can acquire it.
            TaskScheduler.runningLock.release();
         }

      }
   }
}
