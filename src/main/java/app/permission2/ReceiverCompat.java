/*
 * Wraps a permission check for the current process and broadcast receiver registration. On Android
 * 13 and later, it registers through the overload that takes an exported or not-exported flag.
 */
package app.permission2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import device.services.ServiceLocator;
import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;

public final class ReceiverCompat {
  public static final ReceiverCompat INSTANCE = new ReceiverCompat();

  private ReceiverCompat() {
  }

  /**
   * Returns the platform's granted or denied code for this process id and user id. A null context
   * or permission throws through the Kotlin parameter checks.
   */
  public static final int getPermissionState(Context context, String permission) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(permission, "permission");
    return context.checkPermission(permission, Process.myPid(), Process.myUid());
  }

  @Nullable
  public static final Intent registerCompat(
      Context context,
      BroadcastReceiver receiver,
      IntentFilter filter,
      ReceiverVisibility visibility) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(filter, "filter");
    Intrinsics.checkNotNullParameter(visibility, "visibility");

    // Below Android 13 the visibility argument is not used. The receiver is not null-checked, and
    // the returned Intent is whatever registerReceiver gives back, which may be null.
    if (ServiceLocator.Companion.isAtLeast(Build.VERSION_CODES.TIRAMISU)) {
      return INSTANCE.registerWithFlags(context, receiver, filter, visibility);
    }
    else {
      return context.registerReceiver(receiver, filter);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
  private Intent registerWithFlags(
      Context context,
      BroadcastReceiver receiver,
      IntentFilter filter,
      ReceiverVisibility visibility) {
    int flags;

    // The enum has only these two constants, so the default branch is reached only if a constant
    // is added; a null visibility is already rejected in registerCompat.
    switch (visibility) {
      case RECEIVER_EXPORTED: {
        flags =  Context.RECEIVER_EXPORTED;
        break;
      }
      case RECEIVER_NOT_EXPORTED: {
        flags =  Context.RECEIVER_NOT_EXPORTED;
        break;
      }
      default:
        throw new NoWhenBranchMatchedException();
    }

    return context.registerReceiver(receiver, filter, flags);
  }

  public enum ReceiverVisibility {
    RECEIVER_EXPORTED,
    RECEIVER_NOT_EXPORTED;
    private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());
  }
}
