/*
 * Runs an Android background service that owns a single MonitoringCore and tracks its own state as
 * STOPPED, PAUSED or RUNNING. onCreate registers eventReceiver for update, screen, battery and
 * referrer broadcasts, then either creates the core or pauses the service when setup is not
 * complete. onStartCommand and a handler message posted by the static requestRefresh both end in
 * handleCommand, which holds serviceLock while it creates the core if needed, switches to RUNNING
 * and updates the shared stats. onDestroy undoes this: it clears the static instance, cancels the
 * tick alarm, unregisters the receiver, empties the handler and sends message 18 to the core's
 * handler.
 */
package com.tm.monitoring;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.tm.corelib.ErrorReporter;
import com.tm.setup.SetupState;
import com.tm.storage.prefs.LocationStateTracker;

/**
 * Background service that hosts the monitoring core.
 */
public class TMService extends Service implements Handler.Callback {

    /**
     * Currently created service instance
     */
    private static TMService instance = null;

    /**
     * Lock object to synchronize between different threads of the service
     */
    private static final Object serviceLock = new Object();

	/**
	 * The main service handler logic
	 */
	private Handler handler;
	
    /**
     * Built with this service in the constructor, registered in onCreate and unregistered in
     * onDestroy.
     */
    final ServiceEventReceiver eventReceiver;

    /**
     * Holds one of the STATE constants; the static methods read it through instance.
     */
    int serviceState;
    
    /**
     * Main data processing instance
     */
    MonitoringCore core;

    private final int startMode;
    
    /**
     * Service states
     */
    static final class STATE {
    	final static int STOPPED = 0;
    	final static int PAUSED = 1;
    	final static int RUNNING = 2;
    }

    public TMService() {
    	startMode = 0;
    	serviceState = STATE.STOPPED;
    	eventReceiver = new ServiceEventReceiver(this);
    }

    /**
     * Returns 'true' if the service instance is already created
     * @return
     */
    public static boolean isCreated() {
    	// instance is set in onCreate only when the service is not disabled, and it is cleared in
    	// onDestroy, so a disabled service never reports itself as created.
    	return (instance != null);
    }

    /**
     * Returns 'true' if the service instance is already created and in running state
     * @return
     */
    public static boolean isRunning() {
    	return (instance != null) && (instance.serviceState == STATE.RUNNING);
    }

    public static boolean isWaiting() {
        return (instance != null) && (instance.serviceState == STATE.PAUSED);
    }

    /**
     * Static service trigger (only acts on a created service in waiting state)
     */
    public static void requestRefresh() {
    	try {
	    	if ((TMService.instance != null) 
	    			&& (TMService.instance.serviceState == STATE.PAUSED)
	    			&& (TMService.instance.handler != null)) {
	    		// handleMessage picks up message 101 and checks the paused state again under
	    		// serviceLock before starting the service.
	    		TMService.instance.handler.sendEmptyMessage(101);
	    	}
    	} catch (Exception e) {
    		AppContextHolder.logException(e);
    	}
    }

    /**
     * Service initialization sequence logic
     */
    private void initCore() {
        synchronized (serviceLock) {
            // Under the lock a second call finds core already set and does nothing, so the core is
            // started at most once per service instance.
            if (core == null) {
                core = new MonitoringCore();
                AppContextHolder.instance.setCore(core);
                core.start();
            }
        }
    }

    /**
     * The service logic execution sequence
     */
    private void handleCommand(final Intent intent) {
        synchronized (serviceLock) {
            // Only a service that is not yet running gets through; a start command on a running
            // service is ignored entirely, including any alarm-tick extra.
            if (serviceState != STATE.RUNNING) {
                /*
                 * check if the core has to be created first
                 */
                if (core == null) {
                    // initCore locks serviceLock again; Java monitors are reentrant, so the nested
                    // lock on the same thread does not deadlock.
                    initCore();
                }
                serviceState = STATE.RUNNING;
                
                if (intent != null) {
                    try {
                        String actionIntent = intent.getStringExtra("com.tm.widget.idIntent");
                        // An intent carrying the "RO.AMTick" extra triggers a core tick and
                        // updates the tick stats; any exception here is swallowed so the start
                        // still completes.
                        if (actionIntent != null && actionIntent.equals("RO.AMTick")) {
                            /*
                             * Alarm tick requested by intent
                             */
                            if (core != null) {
								core.onAlarmTick();
							}
                            AppContextHolder.instance.stats.alarmTickTime = System.currentTimeMillis();
                            AppContextHolder.instance.stats.alarmTickCount++;
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                }

                // Counted on each transition into RUNNING, not on each start command.
                AppContextHolder.instance.stats.serviceStartCount++;
				// Plus features start only when the config flag is true; the default is false.
				if (AppContextHolder.getConfig().getBoolean("core.flag.tmplus",false)) {
					AppContextHolder.instance.initPlusFeatures();
					AppContextHolder.instance.startPlusFeatures();
				}

				if (AppContextHolder.instance.serviceListener != null) {
					AppContextHolder.instance.serviceListener.onServiceStarted();
				}
            }
        }
    }
    
	/* (non-Javadoc)
	 * @see android.os.Handler$Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 101:
				// The state is checked once without the lock to avoid locking, then again inside
				// it because another thread may have run handleCommand in between.
				if (TMService.instance != null && TMService.instance.serviceState == STATE.PAUSED) {
					synchronized (serviceLock) {
						if (TMService.instance != null && TMService.instance.serviceState == STATE.PAUSED) {
							TMService.instance.initCore();
							Intent intent = null;
							// A null intent skips the alarm-tick branch, so this call only creates
							// the core and changes the state.
							TMService.instance.handleCommand(intent);
						}
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		return true;
	}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }    

    @Override
    public void onCreate() {
        try {
        	super.onCreate();
    		
            // When disabled, instance, handler and receiver stay unset and serviceState stays
            // STOPPED.
            if (!LocationStateTracker.isServiceDisabled()) {
	        	TMService.instance = this;
	    		
	        	handler = new Handler(this);
	
	        	IntentFilter mIntentFilter = new IntentFilter("com.tm.widget.SrvUpdate");
	            mIntentFilter.addAction("android.intent.action.SCREEN_ON");
	            mIntentFilter.addAction("android.intent.action.SCREEN_OFF");
	            mIntentFilter.addAction("android.intent.action.BATTERY_CHANGED");
	            mIntentFilter.addAction("com.android.vending.INSTALL_REFERRER");
	            registerReceiver(eventReceiver, mIntentFilter);
	            
	    		AppContextHolder.instance.stats.serviceCreateTime  = System.currentTimeMillis();
	    		AppContextHolder.instance.stats.serviceCreateCount++;
	
	            // With setup complete the core starts here, but serviceState stays STOPPED until
	            // onStartCommand reaches handleCommand; otherwise PAUSED lets requestRefresh start
	            // the service later.
	            if (SetupState.isComplete(false)) {
	                initCore();
	            } else {
	                serviceState = STATE.PAUSED;
	            }
            }
        } catch (Exception e) {
        	AppContextHolder.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        	TMService.instance = null;
            serviceState = STATE.STOPPED;

            /*
             * Cancel the alarm tick
             */
            try {
              	final Context context = getApplicationContext();
                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent iAlarmIntent = new Intent(context, TMService.class);
                iAlarmIntent.putExtra("com.tm.widget.idIntent", "RO.AMTick");
                // Cancelling needs a PendingIntent equal to the one the tick alarm was set with;
                // this one targets this service with request code 0.
                PendingIntent sender = PendingIntent.getService(context, 0, iAlarmIntent, 0);
                if (sender != null) {
                	mgr.cancel(sender);
                }
            } catch (Exception e) {
            	// ignore
            }  
            
			try {
				// Wrapped because the receiver was never registered on the disabled path, and
				// unregistering an unknown receiver throws.
				unregisterReceiver(eventReceiver);
			} catch (Exception e) {
				// ignore
			}	            

			try {
				if (handler != null) {
					handler.removeCallbacksAndMessages(null);
					handler = null;
				}
			} catch (Exception e) {
				// ignore
			}

			if (this.core != null) {
	        	MonitoringCore coreRef = this.core;
	            try {
					// The core is reached through its own handler; onServiceStopped is called here
					// only when no core existed.
					coreRef.handler.sendEmptyMessage(18);
				}
				catch (Exception e) {
					// ignore
				}
				this.core = null;
			} else if (AppContextHolder.instance.serviceListener != null) {
	        	AppContextHolder.instance.serviceListener.onServiceStopped();
	        }
            
    		AppContextHolder.instance.stats.serviceDestroyTime  = System.currentTimeMillis();
    		AppContextHolder.instance.stats.serviceDestroyCount++;
            
        } catch (Exception e) {
        	AppContextHolder.logException(e);
        }
    }

    @Override
    public void onLowMemory() {
        try {
            super.onLowMemory();
        } catch (Exception e) {
        	AppContextHolder.logException(e);
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
    	int result = START_NOT_STICKY;
    	try {
	    	// A disabled service stops itself and returns START_NOT_STICKY so the system does not
	    	// restart it; the same result is returned if an exception is thrown.
	    	if (LocationStateTracker.isServiceDisabled()) {
	    		stopSelf();
	    	} else {
	            if (SetupState.isComplete(false)) {
	                handleCommand(intent);
	                result = START_STICKY;
	            } else {
	                // Without completed setup the service stays PAUSED but sticky, so it remains
	                // alive for requestRefresh to start it later.
	                serviceState = STATE.PAUSED;
	                result = START_STICKY;
	            }
	    	}
    	} catch (Exception e) {
    		AppContextHolder.logException(e);
    	}    	
        return result;
    }
}
