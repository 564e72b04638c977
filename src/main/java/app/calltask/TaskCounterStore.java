/*
 * Keeps per-task counts of attempts, successes and failures in app preferences. Task ids are kept
 * as one pipe-separated string under a keyset key, and each id has its own keys built from a
 * prefix plus the id. recordOutcome adds the id to that set and increments one counter; clearAll
 * walks the set, removes every per-id key and then removes the set itself.
 */
package app.calltask;

import app.eventengine.Monitor;
import prefs.AppPreferences;
import prefs.EventCounterEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Simple helper class to track and store executed task counters.
 */
public class TaskCounterStore
{

  public enum Outcome
  {
    ATTEMPT, SUCCESS, FAIL
  }

  private String              keysetKey        = "KEY_CNT_KEYSET";

  private String              typeKeyPrefix    = "CNT_TYPE_";
  private String              successKeyPrefix = "CNT_SUCCESS_";
  private String              attemptKeyPrefix = "CNT_ATTEMPT_";
  private String              failKeyPrefix    = "CNT_FAIL_";

  /**
   * Reads go through AppPreferences, while writes go through this editor and take effect on
   * apply().
   */
  private EventCounterEditor  prefs            = new EventCounterEditor();

  TaskCounterStore()
  {
  }

  private List loadTaskIds()
  {
    String text = AppPreferences.getStringOrDefault(keysetKey, "");
    List set = new ArrayList();
    if (text.length() > 0)
    {
      // A single id has no separator and is parsed directly; e.g. "12|34" gives [12, 34] and "12"
      // gives [12]. Entries that are not numbers are logged and skipped.
      if (!text.contains("|"))
      {
        try
        {
          set.add(Long.valueOf(text));
        }
        catch (NumberFormatException e1)
        {
          Monitor.logError(e1);
        }
        return set;
      }

      String[] strings = text.split("\\|");
      for (String s : strings)
      {
        try
        {
          set.add(Long.valueOf(s));
        }
        catch (NumberFormatException e1)
        {
          Monitor.logError(e1);
        }
      }
    }
    return set;
  }

  private void addTaskId(long taskId)
  {
    List ids = loadTaskIds();
    // Duplicates are skipped, so an id appears once in the keyset however many outcomes it
    // records.
    if (!ids.contains(taskId))
    {
      ids.add(taskId);
      saveTaskIds(ids);
    }
  }

  private void saveTaskIds(List ids)
  {
    // An empty list writes nothing, which leaves any stored keyset as it was.
    if ((ids == null) || (ids.isEmpty()))
      return;

    String keystring = "";
    for (int i = 0; i < ids.size(); i++)
    {
      if (i == 0)
        keystring = String.valueOf(ids.get(i));
      else
        keystring = keystring + "|" + ids.get(i);
    }

    prefs.putString(keysetKey, keystring);
    prefs.apply();
  }

  void clearAll()
  {
    List ids = loadTaskIds();
    if ((ids == null) || (ids.isEmpty()))
      return;

    Iterator idIterator = ids.iterator();
    while (idIterator.hasNext())
    {
      long id = ((Long)idIterator.next()).longValue();
      prefs.remove(typeKeyPrefix + id);
      prefs.remove(successKeyPrefix + id);
      prefs.remove(attemptKeyPrefix + id);
      prefs.remove(failKeyPrefix + id);
    }
    prefs.remove(keysetKey);
    prefs.apply();
  }

  void recordOutcome(Task task, Outcome outcome)
  {
    if (task == null)
      return;

    addTaskId(task.id);
    String id = String.valueOf(task.id);

    // The type is rewritten on every call, so it holds the task's latest type.
    prefs.putInt(typeKeyPrefix + id, task.getType().getName());

    if (outcome == Outcome.SUCCESS)
    {
      // Each counter is read, incremented and written back, e.g. a stored 3 becomes 4; a missing
      // key starts from 0.
      int successcounter = AppPreferences.getInt2(successKeyPrefix + id, 0);
      successcounter++;
      prefs.putInt(successKeyPrefix + id, successcounter);
    }
    if (outcome == Outcome.ATTEMPT)
    {
      int attemptcounter = AppPreferences.getInt2(attemptKeyPrefix + id, 0);
      attemptcounter++;
      prefs.putInt(attemptKeyPrefix + id, attemptcounter);
    }
    if (outcome == Outcome.FAIL)
    {
      int failcounter = AppPreferences.getInt2(failKeyPrefix + id, 0);
      failcounter++;
      prefs.putInt(failKeyPrefix + id, failcounter);
    }
    // A single apply commits the type and the counter together.
    prefs.apply();
  }
}
