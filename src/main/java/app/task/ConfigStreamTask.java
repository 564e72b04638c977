package app.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.config.PlaybackState;

/**
 * A measurement task run in steps under one configuration. start() queues the first step on the
 * main thread; each step ends by calling advance() again, until the subclass has no step left.
 * stop() ends it early. Status reports of the engine arrive through onStatusUpdate.
 */
public abstract class ConfigStreamTask implements Handler.Callback {

    private static final String TAG = "ConfigStreamTask";
    private static final int MSG_ADVANCE = 1;

    protected final Context context;
    protected final PlaybackState config;
    private final Handler handler;
    private boolean started;
    private boolean stopped;

    protected ConfigStreamTask(Context context, PlaybackState config) {
        this.context = context;
        this.config = config;
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Starts the task: the first step runs from the main thread's queue.
     */
    public void start() {
        started = true;
        stopped = false;
        handler.sendEmptyMessage(MSG_ADVANCE);
    }

    /**
     * Stops the task; a step still queued does not run.
     */
    public void stop() {
        stopped = true;
        handler.removeMessages(MSG_ADVANCE);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Runs the next step; subclasses run theirs after calling this.
     */
    protected void advance() {
        Log.d(TAG, "advance");
    }

    /**
     * The task could not go on.
     */
    protected abstract void onError(TaskResult.ErrorCode e);

    /**
     * A status report of the engine (its values in params); one that names an error
     * ("ERROR_CODE") means the task could not go on.
     */
    protected void onStatusUpdate(Bundle params) {
        Log.d(TAG, "status: " + params);
        String error = params.getString("ERROR_CODE");
        if (error != null) {
            onError(TaskResult.ErrorCode.valueOf(error));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_ADVANCE) {
            if (!stopped) {
                advance();
            }
            return true;
        }
        return false;
    }
}
