/*
 * Records which task a call belongs to and persists that link in app preferences under three keys;
 * CallGenerator creates and saves a ticket when it starts a call.
 */
package app.calltask;

import prefs.AppPreferences;
import prefs.EventCounterEditor;

public class CallTicket
{

  public static enum TicketType
  {
    MANUAL, AUTOMATIC
  }

  public TicketType type      = TicketType.MANUAL;

  public long       taskId    = 0L;

  public long       taskStartTs = 0L;

  public static CallTicket load()
  {
    int type = AppPreferences.getInt2("CALL_TICKET_TYPE", -1);
    long taskid = AppPreferences.getLong2("CALL_TICKET_TASK_ID", -1L);
    long taskinit = AppPreferences.getLong2("CALL_TICKET_TASK_INIT", -1L);

    // If any of the three values is missing, the ticket counts as absent and null is returned,
    // even when the others exist.
    if ((type == -1) || (taskid == -1L) || (taskinit == -1L))
      return null;

    CallTicket ticket = new CallTicket();
    // The type is stored as its ordinal, so the stored value depends on the TicketType order.
    ticket.type = TicketType.values()[type];
    ticket.taskId = taskid;
    ticket.taskStartTs = taskinit;

    return ticket;
  }

  public static void save(CallTicket ticket)
  {
    EventCounterEditor prefs = new EventCounterEditor();
    if (ticket != null)
    {
      prefs.putInt("CALL_TICKET_TYPE", ticket.type.ordinal());
      prefs.putLong("CALL_TICKET_TASK_ID", ticket.taskId);
      prefs.putLong("CALL_TICKET_TASK_INIT", ticket.taskStartTs);
    }
    else {
      // Saving null clears all three keys, so a later load returns null.
      prefs.remove("CALL_TICKET_TASK_ID");
      prefs.remove("CALL_TICKET_TYPE");
      prefs.remove("CALL_TICKET_TASK_INIT");
    }

    prefs.apply();
  }
}
