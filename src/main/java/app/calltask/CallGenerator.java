/*
 * Runs one call test: it places an outgoing call to a configured number or answers incoming calls
 * from a list, holds the call for a set time, then hangs up and reports the task as finished. The
 * constructor reads CallConfig, builds start and stop broadcasts as PendingIntents and registers
 * for call-state callbacks. start() checks permission and battery, registers PhoneStateReceiver
 * and schedules both alarms. The receiver then routes each broadcast to the start, answer or stop
 * path. Call control runs only when getSdkVersion() is 26 or lower; otherwise the task is aborted.
 */
package app.calltask;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.telephony.ims.ImsReasonInfo;
import android.util.Log;
import android.view.KeyEvent;

import com.lanberio.util.Log2;

import telephony.ServiceStateSnapshot;

import device.services.ServiceLocator;
import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.eventengine.ServiceStateCache;
import app.reporting.CallDisconnectListener;
import platform.services.BatteryProxy;
import audio.AudioProxy;
import app.permission2.ReceiverCompat;

import actions.CallAction;
import actions.CallActionImpl;
import actions.EventReporter;

public class CallGenerator implements TaskRunner, CallDisconnectListener
{
  /**
   * Static so getCurrentTicket can return the ticket of the latest started call without a
   * generator instance; each startCall overwrites it.
   */
  private static CallTicket   currentTicket;

  private final PhoneStateReceiver receiver  = new PhoneStateReceiver();

  /**
   * Last call state received by onCallState; handleStartRequest refuses to start a call unless
   * this is 0.
   */
  private int                 phoneState     = 0;

  private IntentFilter        phoneFilter;

  private PendingIntent       startIntent;

  private PendingIntent       stopIntent;

  private ServiceStateCache   serviceStateCache;
  private EventReporter       reporter;
  private CallConfig          callConfig;
  private long                callDurationMs;
  /**
   * MT numbers that acceptIncomingCall answers; msisdn below is the single MO target.
   */
  private String[]            numbers;
  private String              msisdn;
  private Task                task;
  private TaskListener        listener;

  private Context             context        = Monitor.getContext();

  CallGenerator(TaskListener listener, Task task, EventReporter reporter, ServiceStateCache serviceStateCache)
  {
    this.task = task;
    this.listener = listener;
    this.reporter = reporter;
    this.serviceStateCache = serviceStateCache;
    this.callConfig = task.getCallConfig();

    CallConfig.CallType calltype = callConfig.getCallType();
    // Config durations are in seconds, e.g. 30 becomes 30000 ms; this value times both the stop
    // alarm and the alarm set on answering.
    this.callDurationMs = (1000 * (calltype == CallConfig.CallType.MO_CALL ? callConfig.getMoDuration() : callConfig.getMtDuration()));
    this.numbers = callConfig.getMtNumbers();
    this.msisdn = callConfig.getMoNumber();

    CallAction action = task.action;
    if ((action instanceof CallActionImpl))
    {
      ((CallActionImpl)action).setNumbers(calltype == CallConfig.CallType.MO_CALL ? new String[] { msisdn } : numbers);
    }

    // The receiver listens for the system phone-state broadcast plus the generator's own ringing,
    // forced start, start and stop actions.
    phoneFilter = new IntentFilter("android.intent.action.PHONE_STATE");
    phoneFilter.addAction("com.tm.qos.Callgenerator.ringing");
    phoneFilter.addAction("com.tm.qos.Callgenerator.start.force");
    phoneFilter.addAction("com.tm.qos.Callgenerator.start");
    phoneFilter.addAction("com.tm.qos.Callgenerator.stop");

    Intent startIntent = new Intent("com.tm.qos.Callgenerator.start");
    // The start broadcast carries the task id and start timestamp so ticketFromIntent can link the
    // call to this task; the stop broadcast carries no extras.
    putTaskExtras(startIntent);
    this.startIntent = PendingIntent.getBroadcast(context, 1, startIntent, 67108864 | 134217728);
    // Both PendingIntents use request code 1 and differ only in their action.
    this.stopIntent = PendingIntent.getBroadcast(context, 1, new Intent("com.tm.qos.Callgenerator.stop"), 67108864 | 134217728);

    // Registers this generator for onCallState updates; stop() removes the registration, and
    // finishCall calls stop().
    Monitor.getInstance().getActivation().addCallListener(this);
    Log2.logInfo("RO.CallGenerator", "CallGenerator(Context _ctx) called ");
  }

  /**
   * Unregisters the receiver, ignoring IllegalArgumentException when it is not registered, and
   * reports the task as aborted with RUN_CONDITION_FAILED.
   */
  private void abort()
  {
    try
    {
      this.context.unregisterReceiver(receiver);
    }
    catch (IllegalArgumentException ignored)
    {
    }

    if ((task != null) && (listener != null))
    {
      task.result = TestResult.RUN_CONDITION_FAILED;
      listener.onTaskAborted(task);
    }
  }

  private void putTaskExtras(Intent i)
  {
    i.putExtra("CALL_INTENT_EXTRA_TASK_ID", task.id);
    i.putExtra("CALL_INTENT_EXTRA_TASK_START_TS", task.action.getStartTimestamp());
  }

  private void startCall(String number, Intent data)
  {
    if (ServiceLocator.getSdkVersion() <= 26)
    {
      CallTicket ticket = ticketFromIntent(data);
      // The ticket is persisted through CallTicket.save and kept in currentTicket; endCall reports
      // its end event with the same ticket.
      CallTicket.save(ticket);

      currentTicket = ticket;

      if ((task != null) && (task.action != null) && (task.action instanceof CallActionImpl))
      {
        CallActionImpl call = (CallActionImpl)task.action;
        call.setStartUptime(DeviceInfo.getCurrentTimeMillis());
        call.setSubscriptionId(ServiceLocator.getTelephony().getSubscriptionId());
      }

      if (reporter != null)
      {
        reporter.report(new CallEvent(CallEvent.CallEventType.APC_INVOKE_CALL_START, DeviceInfo.getCurrentTimeMillis(), currentTicket));
      }

      if ((listener != null) && (task != null))
        listener.onTaskProgress(task);

      // Dialing comes last, after the start event and progress have been reported.
      ServiceLocator.getTelephony().placeOutgoingCall(number);

      Log2.logInfo("RO.CallGenerator", "Started outgoing call, end in: " + this.callDurationMs / 1000L + " sec");
    }
    else {
      abort();
      Log2.logInfo("RO.CallGenerator", "Not able to start the call due to required SDK version");
    }
  }

  private void endCall()
  {
    // Records the end time and subscription, reports progress and the call-end event, then ends
    // the active call, under the same SDK gate as startCall.
    if (ServiceLocator.getSdkVersion() <= 26)
    {
      if ((task != null) && (task.action != null) && (task.action instanceof CallActionImpl))
      {
        CallActionImpl call = (CallActionImpl)task.action;
        call.setEndUptime(DeviceInfo.getCurrentTimeMillis());
        call.setEndSubscriptionId(ServiceLocator.getTelephony().getSubscriptionId());
      }

      if ((listener != null) && (task != null))
        listener.onTaskProgress(task);

      if (reporter != null)
      {
        reporter.report(new CallEvent(CallEvent.CallEventType.APC_INVOKE_CALL_END, DeviceInfo.getCurrentTimeMillis(), currentTicket));
      }

      ServiceLocator.getTelephony().endActiveCall();
    }
    else {
      abort();
      Log2.logInfo("RO.CallGenerator", "Not able to end the call due to required SDK version");
    }
  }

  private ConditionResult checkConditions()
  {
    if (!DeviceInfo.hasPermission("android.permission.CALL_PHONE"))
      return ConditionResult.FAILED_PERMISSION_REQUIRED;

    // A missing config counts as no battery limit.
    int batt = callConfig != null ? callConfig.getBatteryLimit() : -1;

    if (batt == -1)
      return ConditionResult.PASSED;

    BatteryProxy battery = Monitor.getInstance().getBattery();
    int state = battery.getPlugged();
    int level = battery.getLevel();
    // Example: with a limit of 20 and a level of 15, the check fails unless the plugged state is
    // 1, 2 or 4; a level of 20 or more passes either way.
    if (level < batt)
    {
      // a charging device passes even below the battery limit
      if ((state == 1) || (state == 2) || (state == 4))
      {
        return ConditionResult.PASSED;
      }

      return ConditionResult.FAILED_REASON_BATTERY_LEVEL;
    }

    return ConditionResult.PASSED;
  }

  /**
   * Runs on the stop broadcast after endCall: unregisters the receiver, marks the task SUCCESS,
   * notifies the listener and drops the call listener through stop().
   */
  private void finishCall()
  {
    try
    {
      this.context.unregisterReceiver(receiver);
    }
    catch (IllegalArgumentException ignored)
    {
    }

    task.result = TestResult.SUCCESS;
    if (listener != null) {
      listener.onTaskFinished(task);
    }
    stop();
  }

  public static CallTicket getCurrentTicket()
  {
    return currentTicket;
  }

  private CallTicket ticketFromIntent(Intent intent)
  {
    CallTicket ticket = new CallTicket();

    if (intent != null) {
      ticket.type = CallTicket.TicketType.AUTOMATIC;
      // A null intent yields a MANUAL ticket with zero ids; otherwise the ticket is AUTOMATIC, and
      // each missing extra is read as 0.
      ticket.taskId = (intent.hasExtra("CALL_INTENT_EXTRA_TASK_ID") ? intent.getLongExtra("CALL_INTENT_EXTRA_TASK_ID", 0L) : 0L);

      ticket.taskStartTs = (intent.hasExtra("CALL_INTENT_EXTRA_TASK_START_TS") ? intent.getLongExtra("CALL_INTENT_EXTRA_TASK_START_TS", 0L) : 0L);
    }

    return ticket;
  }

  private void handleStartRequest(Intent data)
  {
    // The voice registration state comes from the secondary service state; without a snapshot it
    // is -1, which blocks the call.
    ServiceStateSnapshot servicestate = serviceStateCache.getSecondaryServiceState();
    int voiceregstate = servicestate != null ? servicestate.getState() : -1;
    int callstate = phoneState;
    int subid = ServiceLocator.getTelephony().getSubscriptionId();

    // A non-zero call state means a call is already in progress, so that call is ended and the
    // task is aborted instead of starting a second call.
    if (callstate != 0)
    {
      endCall();
      abort();
      return;
    }

    if (voiceregstate != 0)
    {
      abort();
      return;
    }

    startCall(msisdn, data);
  }

  private void acceptIncomingCall(Intent data)
  {
    String incomingNumber = data.getStringExtra("incoming_number");

    if (incomingNumber == null)
    {
      Log.d("RO.CallGenerator", "processIncomingCall: Intent extra 'number' missing");
      return;
    }

    String[] mtNumbers = numbers;
    // The incoming number must equal a list entry exactly; every matching entry triggers an
    // answer, so a number listed twice is answered and scheduled twice.
    for (String c : mtNumbers)
    {
      if (incomingNumber.equals(c))
      {
        Intent answer = new Intent("android.intent.action.MEDIA_BUTTON");
        answer.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(1, 79));
        context.sendOrderedBroadcast(answer, null);

        // The stop alarm is timed from the moment of answering, so the call lasts about
        // callDurationMs after pickup.
        ServiceLocator.getAlarmScheduler().answer(0, DeviceInfo.getCurrentTimeMillis() + callDurationMs, stopIntent);

        Log2.logInfo("RO.CallGenerator", "Accepted incoming call");
      }
    }
  }

  private void handlePhoneState(Intent data)
  {
    String state = data.getStringExtra("state");
    // Only the ringing state leads to an answer; every other phone state is ignored here.
    if ((state != null) && (state.equals(TelephonyManager.EXTRA_STATE_RINGING)))
    {
      acceptIncomingCall(data);
    }
  }

  private void configureAudio()
  {
    AudioProxy audioProxy = ServiceLocator.getBattery();

    int[] streams = { 4, 8, 3, 5, 2, 1, 0 };

    // Each listed stream is set to 0 when muted and to 5 otherwise; a missing config means not
    // muted.
    boolean mute = (callConfig != null) && (callConfig.isMuted());

    int level = mute ? 0 : 5;

    for (int i = 0; i < streams.length; i++)
      audioProxy.setStatus(streams[i], level, 0);
  }

  @Override
  public void stop()
  {
    Monitor.getInstance().getActivation().removeCallListener(this);
  }

  @Override
  public void onCallDisconnectCause(int a, int b, int c)
  {
  }

  @Override
  public void cancel()
  {
    // Cancelling only runs endCall: the receiver stays registered, and the listener gets neither a
    // finish nor an abort from this method.
    endCall();
  }

  @Override
  public void onCallState(int state, String b, int c)
  {
    phoneState = state;
  }

  @Override
  public void onImsDisconnectCause(ImsReasonInfo imsreason, int state)
  {
  }

  @Override
  public void start()
  {
    // On a failed condition, the result and its reason are stored on the task and the listener is
    // told; nothing is registered or scheduled.
    ConditionResult result = checkConditions();
    if (result != ConditionResult.PASSED)
    {
      if (task != null)
      {
        task.result = TestResult.RUN_CONDITION_FAILED;
        task.conditionResult = result;

        if (listener != null)
        {
          listener.onTaskAborted(task);

          return;
        }

      }

    }
    else
    {
      try
      {
        // An IllegalArgumentException from registration is ignored, and the alarms are still
        // scheduled.
        ReceiverCompat.registerReceiver(context, receiver, phoneFilter, ReceiverCompat.ReceiverVisibility.RECEIVER_NOT_EXPORTED);
      }
      catch (IllegalArgumentException ignored)
      {
      }

      if (startIntent != null)
        try
        {
          configureAudio();
          DeviceInfo.scheduleAlarm(startIntent, 1L);
          // The values passed are 1 and 1 + callDurationMs, e.g. 30001 for a 30-second call.
          DeviceInfo.scheduleAlarm(stopIntent, 1L + this.callDurationMs);

          if (listener != null)
            listener.onTaskStarted(task);
        }
        catch (Exception e)
        {
          // Any failure while configuring audio or scheduling aborts the task with
          // INNER_EXCEPTION.
          Monitor.logError(e);

          task.result = TestResult.INNER_EXCEPTION;

          if (listener != null)
            listener.onTaskAborted(task);
        }
    }
  }

  final class PhoneStateReceiver extends BroadcastReceiver {
    PhoneStateReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
      try {
        int idx = -1;
        // Each action string is first mapped to an index; a null or unknown action leaves -1, and
        // the second switch then runs nothing.
        switch ((intent.getAction() != null) ? intent.getAction() : "")
        {
        case "android.intent.action.PHONE_STATE":
          idx = 0;
          break;
        case "com.tm.qos.Callgenerator.ringing":
          idx = 1;
          break;
        case "com.tm.qos.Callgenerator.start":
          idx = 2;
          break;
        case "com.tm.qos.Callgenerator.start.force":
          idx = 3;
          break;
        case "com.tm.qos.Callgenerator.stop":
          idx = 4;
        }

        switch (idx)
        {
        case 0:
          handlePhoneState(intent);
          break;
        case 1:
          acceptIncomingCall(intent);
          break;
        case 2:
          handleStartRequest(intent);
          break;
        case 3:
          // The forced start skips the call-state and registration checks done in
          // handleStartRequest.
          startCall(msisdn, intent);
          break;
        case 4:
          // The stop action hangs up, finishes the task as SUCCESS and removes the call listener,
          // in that order.
          endCall();

          finishCall();

          Log2.logInfo("RO.CallGenerator", "Ended call");
        }
      }
      catch (Exception e)
      {
        // Exceptions from every path are logged here, so none leaves onReceive.
        Monitor.logError(e);
      }
    }
  }
}
