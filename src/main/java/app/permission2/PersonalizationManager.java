/*
 * Keeps the in-memory list of personalization states, restores it from preferences with load, and
 * writes it back after each confirmed change. A change enters through applyTestCommand, which uses
 * updateState to set status and result flag on the matching state, and sendUpload to report it
 * with a device dump. Only after the upload succeeds does onStateChanged clear the pending
 * message, drop switched-off states, persist the list and, when a listener was given, post its
 * callback through Schedulers. Until load runs the list is empty and findState returns null.
 */
package app.permission2;

import android.util.Base64;

import com.lanberio.util.HashUtil;
import com.lanberio.util.SdkSetup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.eventengine.DeviceMonitor;
import app.eventengine.Monitor;
import ixnebex.ConnectionStateListener;
import app.upload.HttpHelper;
import app.upload.UploadListenerAdapter;
import app.upload.UploadRequest;
import app.upload.UploadResponse;
import ixnebex.work.Schedulers;
import prefs.AppPreferences;
import prefs.PersonalizationKeys;

import org.json.JSONArray;

public class PersonalizationManager {

  private final List<PersonalizationState> states;

  public PersonalizationManager() {
    this.states = new ArrayList<>();
  }

  /**
   * True only for the two ids that applyTestCommand acts on.
   */
  public static boolean isTestId(long id) {
    boolean result = false;
    if (id == 1992022801L) {
      result = true;
    }
    else if (id == 1992022802L) {
      result = true;
    }
    return result;
  }

  private void updateState(
      PersonalizationState.PersonalizationType type,
      PersonalizationState.PersonalizationStatus status,
      boolean saveAndNext,
      ConnectionStateListener c) {
    // Without a stored state of this type nothing is changed or uploaded. The fields are set
    // before the upload, so a failed upload leaves them changed in memory but not persisted.
    PersonalizationState state = findState(type);
    if (state != null) {
      state.status = status;
      state.resultFlag = saveAndNext;
      sendUpload(state, c);
    }
  }

  private UploadRequest.UploadType toUploadType(
      PersonalizationState.PersonalizationStatus status) {
    UploadRequest.UploadType type;
    // Personalization ON maps to anonymisation OFF, and either OFF status maps to anonymisation
    // ON; UPDATED maps to an update, and any other value falls back to ANONYMISATION_OFF.
    switch (status) {
      case ON:
        type = UploadRequest.UploadType.ANONYMISATION_OFF;
        break;
      case OFF_MANUAL:

      case OFF_REMOTE:
        type = UploadRequest.UploadType.ANONYMISATION_ON;
        break;
      case UPDATED:
        type = UploadRequest.UploadType.ANONYMISATION_UPDATE;
        break;
      default:
        type = UploadRequest.UploadType.ANONYMISATION_OFF;
        break;
    }
    return type;
  }

  private void notifyStatusChanged(
      final ConnectionStateListener c,
      final PersonalizationState state) {
    // The callback runs inside a task posted to Schedulers: ON calls onStart, either OFF status
    // calls onDisconnected, and UPDATED calls onTestComplete.
    Schedulers.getInstance().post(
        () -> {
          switch (state.status) {
            case ON:
              SdkSetup.Logger.log(SdkSetup.Logger.LogCategory.LIFECYCLE, "Personalization enabled");
              c.onStart();
              break;
            case OFF_MANUAL:

            case OFF_REMOTE:
              SdkSetup.Logger.log(SdkSetup.Logger.LogCategory.LIFECYCLE, "Personalization disabled");
              c.onDisconnected();
              break;
            case UPDATED:
              SdkSetup.Logger.log(SdkSetup.Logger.LogCategory.LIFECYCLE, "Personalization updated");
              c.onTestComplete();
              break;
            default:
              break;
          }
        });
  }

  private void onStateChanged(ConnectionStateListener c, PersonalizationState state) {
    PersonalizationState.PersonalizationStatus status;
    // task succeeded; clear any pending message
    if (state.pendingMessage != null && state.pendingMessage.length() > 0) {
      state.pendingMessage = "";
    }

    status = state.status;
    // Switched-off states are removed from the list before persisting, so they are not saved. When
    // resultFlag is set, as for test id 1992022802, the stored personalization keys are reset
    // first.
    if (status == PersonalizationState.PersonalizationStatus.OFF_REMOTE ||
        status == PersonalizationState.PersonalizationStatus.OFF_MANUAL) {
      if (state.resultFlag) {
        PersonalizationKeys.reset();
      }
      removeStates(state.type);
    }

    persist();

    // applyTestCommand passes a null listener, so its changes are persisted without any callback.
    if (c != null) {
      notifyStatusChanged(c, state);
    }
  }

  private void sendUpload(final PersonalizationState s, final ConnectionStateListener listener) {
    // report state to backend

    UploadListenerAdapter adapter = new UploadListenerAdapter() {
      @Override
      public void onSuccess(UploadResponse response) {
        // notify callback
        onStateChanged(listener, s);
      }
    };
    // add device info as payload
    StringBuilder sb = new StringBuilder(50000);

    // The payload is the session's state dump, or an empty description when no session exists.
    // Only onSuccess is overridden, so onStateChanged runs just after a successful upload.
    DeviceMonitor session = Monitor.getSession();
    if (session != null) {
      session.dumpState(sb);
    }
    UploadRequest uploadRequest = new UploadRequest(adapter)
        .setType(toUploadType(s.status))
        .setDescription(sb.toString())
        .setCompressed(true)
        .setLimit(102)
        .setPriority(UploadRequest.UploadPriority.DEFAULT);

    HttpHelper.sendAsync(uploadRequest);
  }

  private void removeStates(PersonalizationState.PersonalizationType type) {

    // Removes every state of the type, not just the first; going through the iterator lets the
    // list shrink during the walk.
    Iterator<PersonalizationState> iterator = states.iterator();
    while (iterator.hasNext()) {
      PersonalizationState s = iterator.next();
      if (s.type == type) {
        iterator.remove();
      }
    }
  }

  private void persist() {
    try {
      JSONArray array = new JSONArray();
      for (PersonalizationState state : states) {
        array.put(state.toJson());
      }

      // The JSON text goes through the same HashUtil call and key that load applies after
      // decoding, and is then Base64-encoded without line breaks. Any exception is logged and the
      // preference is not written.
      byte[] stream = array.toString().getBytes();
      HashUtil.xorCrcStream(stream, 0, stream.length, -8526607216885045059L);
      String s = Base64.encodeToString(stream, Base64.NO_WRAP);
      AppPreferences.setAnonModes(s);
    }
    catch (Exception e) {
      Monitor.logError(e);
    }
  }

  public void appendDebugState(StringBuilder sb) {
    sb.append("dAM{");
    // Each state appears as e plus its index, followed by its summary. An empty list prints the
    // OFF_MANUAL ordinal instead, giving dAM{state{0}}.
    if (!states.isEmpty()) {
      for (int i = 0; i < states.size(); i++) {
        sb.append("e");
        sb.append(i);
        sb.append(states.get(i).toSummaryString());
      }
    }
    else {
      sb.append("state{");
      sb.append(PersonalizationState.PersonalizationStatus.OFF_MANUAL.ordinal());
      sb.append("}");
    }
    sb.append("}");
  }

  public PersonalizationState findState(PersonalizationState.PersonalizationType type) {
    for (PersonalizationState state : this.states) {
      if (state.type == type) {
        return state;
      }
    }
    return null;
  }

  public void applyTestCommand(long testId) {
    // Both ids switch USER_ONLY to OFF_REMOTE; only the second sets resultFlag, which later resets
    // the personalization keys.
    if (testId == 1992022801L) {
      updateState(
          PersonalizationState.PersonalizationType.USER_ONLY,
          PersonalizationState.PersonalizationStatus.OFF_REMOTE, false, null);
    }
    else if (testId == 1992022802L) {
      updateState(
          PersonalizationState.PersonalizationType.USER_ONLY,
          PersonalizationState.PersonalizationStatus.OFF_REMOTE, true, null);
    }
  }

  public boolean hasState(PersonalizationState.PersonalizationType type) {
    return findState(type) != null;
  }

  public void load() {
    try {
      String base64 = AppPreferences.getAnonModes();
      // A null or empty preference leaves the list untouched. The list is cleared only after the
      // text parses as a JSON array, so a decode or parse failure keeps the current states.
      // Entries the factory rejects are skipped.
      if (base64 != null && base64.length() != 0) {
        byte[] stream = Base64.decode(base64.getBytes(), Base64.NO_WRAP | Base64.NO_WRAP);
        HashUtil.xorCrcStream(stream, 0, stream.length, -8526607216885045059L);
        JSONArray parse = new JSONArray(new String(stream));
        this.states.clear();
        if (parse.length() > 0) {
          for (int i = 0; i < parse.length(); i++) {
            PersonalizationState state = PersonalizationStateFactory.create(parse.getJSONObject(i));
            if (state != null) {
              this.states.add(state);
            }
          }
        }
      }
    }
    catch (Exception e) {
      Monitor.logError(e);

    }
  }
}
