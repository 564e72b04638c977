package com.lanberio.util;

/**
 * Work unit that TaskScheduler polls with canRun, then runs through both execute methods.
 */
public interface PeriodicTask {
   boolean canRun();

   void execute();

   void executeWithSession(StatsDatabase database);
}
