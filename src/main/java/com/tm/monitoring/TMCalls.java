/*
 * Keeps call detail records (CDRs) by calendar day: six running totals plus twenty-four CDRData
 * counters, split by direction (1 incoming, 0 outgoing), by kind (attempts, duration, failed) and
 * by location state (general, home, work, roaming). The constructor and load() set the window
 * start lastTs from stored records, zero every counter and read the running totals from TMMonitor.
 * Each onCallReceived() turns the monitor's call tickets into CDRData, per call-log entry on API
 * 16+ or grouped by day on older releases. It then either closes the old day through store(),
 * insertCDR and load(), or adds the new values to the counters and writes them back through
 * update(). getCallValuesForPeriod() returns the totals, or recounts today's calls when the
 * aggregation preference is "1".
 */
package com.tm.monitoring;

import android.os.Build;
import android.provider.CallLog;

import com.tm.android.AndroidRE;
import com.tm.prefs.local.LocalPreferences;
import com.tm.qos.CallLogEntry;
import com.tm.qos.Call_Entry;
import com.tm.util.DataHelper;
import com.tm.util.DateHelper;
import com.tm.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>TMCalls.java</b> This class handles call monitoring.
 */
public final class TMCalls
{
    /**
     * Running totals over all four location states, seeded by load() from
     * TMMonitor.getNumOfCalls(). onCallReceived() adds every matching record to these as well as
     * to the location-specific CDRData counter, so a home or roaming call still raises the plain
     * total for its kind.
     */
    int outDur, inDur, inAttempt, outAttempt, inFailed, outFailed;
    // CDRData(type, dir): type 0/1/2 = attempts/duration/failed, 5-7 home, 8-10 work, 11-13 roaming; dir 1 = incoming, 0 = outgoing
    final CDRData inCallAtt = new CDRData(0, 1), inCallDur = new CDRData(1, 1), inCallFailed = new CDRData(2, 1);
    /**
     * Each field is a mutable record whose value and ts load() resets and onCallReceived()
     * increases. update() and store() pass these same objects again, each time with their
     * accumulated values.
     */
    final CDRData inCallAtt_HOME = new CDRData(5, 1), inCallDur_HOME = new CDRData(6, 1), inCallFailed_HOME = new CDRData(7, 1);
    final CDRData inCallAtt_WORK = new CDRData(8, 1), inCallDur_WORK = new CDRData(9, 1), inCallFailed_WORK = new CDRData(10, 1);
    final CDRData inCallAtt_ROAMING = new CDRData(11, 1), inCallDur_ROAMING = new CDRData(12, 1), inCallFailed_ROAMING = new CDRData(13, 1);

    /**
     * Outgoing side of the same layout. The outCallFailed* fields only grow when a record with dir
     * 0 and a failure type arrives, and getCDRData(CallLogEntry, int) never builds one because it
     * books missed calls as incoming.
     */
    final CDRData outCallAtt = new CDRData(0, 0), outCallDur = new CDRData(1, 0), outCallFailed = new CDRData(2, 0);
    final CDRData outCallAtt_HOME = new CDRData(5, 0), outCallDur_HOME = new CDRData(6, 0), outCallFailed_HOME = new CDRData(7, 0);
    final CDRData outCallAtt_WORK = new CDRData(8, 0), outCallDur_WORK = new CDRData(9, 0), outCallFailed_WORK = new CDRData(10, 0);
    final CDRData outCallAtt_ROAMING = new CDRData(11, 0), outCallDur_ROAMING = new CDRData(12, 0), outCallFailed_ROAMING = new CDRData(13, 0);
    
    /**
     * Start of the processing window. The pre-API-16 path keeps only tickets strictly after it,
     * and onCallReceived() compares its calendar day with the new records' day to detect a day
     * change. It is 0 until the constructor seeds it.
     */
    long lastTs;

    /**
     * Constructor TMCalls
     */
    TMCalls()
    {
        DataHelper dataHelper = TMCoreMediator.sME.dataHelper;
        // lastTs is still 0 here, so 0 is the fallback passed to getLastCDRTs. The four types are
        // the attempt types for general, home, roaming and work.
        lastTs = dataHelper.getLastCDRTs(lastTs, new int[] { 0, 5, 11, 8 });
        // load() reads the stored timestamp again, then zeroes the counters and fills the running
        // totals; without it the totals would stay at their default 0.
        load();
     }

    /**
     * - loadvalues from the data helper
     */
    void load()
    {
    	// long stamp of this call
    	long timeOfCall = System.currentTimeMillis();
    	
    	// timestamp of last call
    	DataHelper dataHelper = TMCoreMediator.sME.dataHelper;
    	// Worked example: with lastTs 0, a newest stored record at 1000 and now at 5000, lastTs
    	// becomes min(5000, max(0, 1000)) = 1000. A stored stamp of 9000 would be clamped to 5000.
    	long lastCdrTs = dataHelper.getLastCDRTs(lastTs, new int[] { 0, 5, 11, 8 });
    	// take the later timestamp, but never later than now
    	lastTs = Math.min(timeOfCall, Math.max(lastTs, lastCdrTs));
    	
    	// inital call ever
    	if (lastTs == 0)
    		lastTs = timeOfCall;

    	// Every counter restarts at zero with now as its timestamp, so after a day change the next
    	// update() passes a fresh day's records. update() and store() hand all 24 objects to
    	// insertCDR as they are, zero values included.
    	this.inCallAtt.ts = timeOfCall;
    	this.inCallDur.ts = timeOfCall;
    	this.inCallFailed.ts = timeOfCall;
    	this.inCallAtt.value = 0;
    	this.inCallDur.value = 0;
    	this.inCallFailed.value = 0;

    	this.inCallAtt_HOME.ts = timeOfCall;
    	this.inCallDur_HOME.ts = timeOfCall;
    	this.inCallFailed_HOME.ts = timeOfCall;
    	this.inCallAtt_HOME.value = 0;
    	this.inCallDur_HOME.value = 0;
    	this.inCallFailed_HOME.value = 0;

    	this.inCallAtt_WORK.ts = timeOfCall;
    	this.inCallDur_WORK.ts = timeOfCall;
    	this.inCallFailed_WORK.ts = timeOfCall;
    	this.inCallAtt_WORK.value = 0;
    	this.inCallDur_WORK.value = 0;
    	this.inCallFailed_WORK.value = 0;

    	this.inCallAtt_ROAMING.ts = timeOfCall;
    	this.inCallDur_ROAMING.ts = timeOfCall;
    	this.inCallFailed_ROAMING.ts = timeOfCall;
    	this.inCallAtt_ROAMING.value = 0;
    	this.inCallDur_ROAMING.value = 0;
    	this.inCallFailed_ROAMING.value = 0;

    	this.outCallAtt.ts = timeOfCall;
    	this.outCallDur.ts = timeOfCall;
    	this.outCallFailed.ts = timeOfCall;
    	this.outCallAtt.value = 0;
    	this.outCallDur.value = 0;
    	this.outCallFailed.value = 0;

    	this.outCallAtt_HOME.ts = timeOfCall;
    	this.outCallDur_HOME.ts = timeOfCall;
    	this.outCallFailed_HOME.ts = timeOfCall;
    	this.outCallAtt_HOME.value = 0;
    	this.outCallDur_HOME.value = 0;
    	this.outCallFailed_HOME.value = 0;

    	this.outCallAtt_WORK.ts = timeOfCall;
    	this.outCallDur_WORK.ts = timeOfCall;
    	this.outCallFailed_WORK.ts = timeOfCall;
    	this.outCallAtt_WORK.value = 0;
    	this.outCallDur_WORK.value = 0;
    	this.outCallFailed_WORK.value = 0;

    	this.outCallAtt_ROAMING.ts = timeOfCall;
    	this.outCallDur_ROAMING.ts = timeOfCall;
    	this.outCallFailed_ROAMING.ts = timeOfCall;
    	this.outCallAtt_ROAMING.value = 0;
    	this.outCallDur_ROAMING.value = 0;
    	this.outCallFailed_ROAMING.value = 0;

		// Index layout shared with getCallValuesForPeriod(): 0 out attempts, 1 out duration, 2 out
		// failed, 3 in attempts, 4 in duration, 5 in failed. The totals come from TMMonitor, not
		// from the counters just zeroed, so they need not equal the sum of the CDRData values.
		int[] calls = TMMonitor.getNumOfCalls();
		outAttempt = calls[0];
		outDur = calls[1];
		outFailed = calls[2];
		inAttempt = calls[3];
		inDur = calls[4];
		inFailed = calls[5];
    }

    /**
     * When a call is received do: <br>
     * - get all calls that happen <br>
     * - if there are some calls: <br>
     * - get timstamp of call <br>
     * - if the call is on another day than the last one: <br>
     * - store the data <br>
     * - insert into the database <br>
     * - load the new values from the database <br>
     * - otherwise: <br>
     * - add the values to the current ones <br>
     * - update <br>
     * 
     * @return number of failed calls
     */
    public int onCallReceived()
    {
        // Exclusive upper bound of the ticket window on the pre-API-16 path. The counters keep the
        // timestamps that load() set.
        final long timeOfCall = System.currentTimeMillis();
        CDRData[] cdrs;

        // Result counter, returned unchanged as 0 when no records are built.
        int num_callfail = 0;
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Both paths below read the same tickets, but only the older path filters them by lastTs
        // and now. On API 16+ a ticket processed earlier can appear again unless the ticket store
        // drops it.
        Call_Entry[] calls = TMCoreMediator.sME.monitor.mCalls.getTickets();
        
        // From JELLY_BEAN (API 16) on, each ticket carries its own call-log entry and location
        // state, so records are built per entry. Older releases aggregate the tickets by day
        // inside the window (lastTs, now).
        if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            // Per-entry records keep each call-log entry's own timestamp; several entries of the
            // same kind give several records, not one summed record.
            cdrs = getCDRData16(calls);
        }
        else
        {
            // Here the window start is the stored lastTs, so a ticket stamped exactly lastTs is
            // left out.
            cdrs = getCDRData(calls, lastTs, timeOfCall);
        }
        // An empty result, for example when every ticket is null or outside the window, leaves all
        // state untouched and returns 0.
        final int len = cdrs.length;
        if (len > 0)
        {
            for (CDRData cdr : cdrs)
            {
                // Counts only records of type 2, one per record whatever its value. Records of
                // types 7, 10 and 13 are not included in the returned number.
                if (cdr.type == 2){
                	num_callfail++;
                }
            }
            // The first record's timestamp alone picks the branch, so the whole batch is handled
            // one way.
            final long ts = cdrs[0].ts;
            // Example: lastTs at 23:50 and a first record at 00:10 the next day give different day
            // starts, so the old day's counters are closed.
            if (Tools.currentDayTs(ts) != Tools.currentDayTs(lastTs))
            {
                // Order matters. store() writes the old day's counters and prunes before the new
                // records go in. load() runs last, so getLastCDRTs can see the inserted records
                // when lastTs is reset and the counters are zeroed. The new records are inserted
                // directly, not added to the freshly zeroed counters.
                store();
                TMCoreMediator.sME.dataHelper.insertCDR(cdrs);
                load();
                TMCoreMediator.sME.onCallChanged();
            }
            else
            {
                // lastTs becomes the latest entry's timestamp, and it is only
                // advanced on this same-day branch.
                lastTs = ts;
                // Example: records stamped 300, 900 and 600 leave lastTs at 900, whatever order
                // they arrive in.
                for (CDRData cdr : cdrs)
                    lastTs = Math.max(lastTs, cdr.ts);
                // add new call data to the current values
                for (CDRData cdr : cdrs)
                {
                	// Each record feeds both the running total for its kind and direction and the
                	// one counter matching its type. For example, type 9 with dir 0 and value 120
                	// adds 120 to outDur and to outCallDur_WORK. Types 3 and 4, any type above 13,
                	// and any dir other than 0 or 1 are skipped without effect.
                	int type = cdr.type;
                	int dir = cdr.dir;
                	int value = cdr.value;
                	
                	// Within each direction, types 0/5/8/11 go to attempts, 1/6/9/12 to duration,
                	// and 2/7/10/13 to failed.
                	if (1 == dir) {
 						// inc call and duration
 						if(type == 0) {
							inAttempt+=value;
							this.inCallAtt.value += value;
						} else if (1 == type) {
							inDur+=value;
							this.inCallDur.value += value;
						} else if (2 == type) {
							inFailed +=value;
							this.inCallFailed.value += value;
						} else if (5 == type) {
							inAttempt+=value;
							this.inCallAtt_HOME.value += value;
						} else if (6 == type) {
							inDur+=value;
							this.inCallDur_HOME.value += value;
						} else if (7 == type) {
							inFailed +=value;
							this.inCallFailed_HOME.value += value;
						} else if (8 == type) {
							inAttempt+=value;
							this.inCallAtt_WORK.value += value;
						} else if (9 == type) {
							inDur+=value;
							this.inCallDur_WORK.value += value;
						} else if (10 == type) {
							inFailed +=value;
							this.inCallFailed_WORK.value += value;
						} else if (11 == type) {
							inAttempt+=value;
							this.inCallAtt_ROAMING.value += value;
						} else if (12 == type) {
							inDur+=value;
							this.inCallDur_ROAMING.value += value;
						} else if (13 == type) {
							inFailed +=value;
							this.inCallFailed_ROAMING.value += value;
						}
						
 					} else if (0 == dir) {
 						// out call and duration
 						if(type == 0) {
							outAttempt+=value;
							this.outCallAtt.value += value;
						} else if (1 == type) {
							outDur+=value;
							this.outCallDur.value += value;
						} else if (2 == type) {
							outFailed +=value;
							this.outCallFailed.value += value;
						} else if (5 == type) {
							outAttempt+=value;
							this.outCallAtt_HOME.value += value;
						} else if (6 == type) {
							outDur+=value;
							this.outCallDur_HOME.value += value;
						} else if (7 == type) {
							outFailed +=value;
							this.outCallFailed_HOME.value += value;
						} else if (8 == type) {
							outAttempt+=value;
							this.outCallAtt_WORK.value += value;
						} else if (9 == type) {
							outDur+=value;
							this.outCallDur_WORK.value += value;
						} else if (10 == type) {
							outFailed +=value;
							this.outCallFailed_WORK.value += value;
						} else if (11 == type) {
							outAttempt+=value;
							this.outCallAtt_ROAMING.value += value;
						} else if (12 == type) {
							outDur+=value;
							this.outCallDur_ROAMING.value += value;
						} else if (13 == type) {
							outFailed +=value;
							this.outCallFailed_ROAMING.value += value;
						}

                    }
                }
                // Writes all 24 counters, untouched zero ones included, only after the whole batch
                // has been applied.
                update();
                // Listeners are notified after the database write, on both branches.
                TMCoreMediator.sME.onCallChanged();
            }
        }
        return num_callfail;
    }

    /**
     * Skips null tickets, tickets without a call-log entry and entries whose timestamp is not
     * positive, and concatenates the records of the rest. Returns an empty array when nothing
     * qualifies, which onCallReceived() treats as no change.
     */
    private static CDRData[] getCDRData16(Call_Entry[] calls)
    {
    	List<CDRData> cdrData = new ArrayList<CDRData>();
        for (Call_Entry call : calls)
        {
            if (call != null)
            {
                CallLogEntry entry = call.getCallLog();
                if (entry != null && entry.getTs() > 0)
                    cdrData.addAll(getCDRData(entry, call.mLastLocationState));
            }
        }
        int size = cdrData.size();
        CDRData[] cdrs = new CDRData[size];
        cdrData.toArray(cdrs);
        return cdrs;
    }

    /**
     * Turns one call-log entry into at most two records in the block chosen by location state: 0
     * general, 1 home, 2 work, 3 roaming. Any other state yields an empty list, and call types
     * other than incoming, outgoing and missed yield nothing.
     */
    private static List<CDRData> getCDRData(CallLogEntry callLog, int pLocationState) 
    {
        long timeOfCall = callLog.getTs();
        // The call-log duration is held as a long and narrowed with an int cast only where it is
        // stored.
        long timeOfCallInSec = callLog.getDuration();
        int callType = callLog.getType();
        List<CDRData> cdrData = new ArrayList<CDRData>();
        // incomming calls
        CDRData inCallAtt = null, inCallDur = null, inCallFailed = null;
        CDRData inCallAtt_HOME = null, inCallDur_HOME = null, inCallFailed_HOME = null;
        CDRData inCallAtt_WORK = null, inCallDur_WORK = null, inCallFailed_WORK = null;
        CDRData inCallAtt_ROAMING = null, inCallDur_ROAMING = null, inCallFailed_ROAMING = null;
        // out going calls
        CDRData outCallAtt = null, outCallDur = null;
        CDRData outCallAtt_HOME = null, outCallDur_HOME = null;
        CDRData outCallAtt_WORK = null, outCallDur_WORK = null;
        CDRData outCallAtt_ROAMING = null, outCallDur_ROAMING = null;
        
        // The four branches differ only in the type numbers: the general types plus 0, 5, 8 or 11.
        if(pLocationState == 0){
			try
			{
				if (callType == CallLog.Calls.INCOMING_TYPE)
				{
					inCallAtt = new CDRData(0, 1);
					inCallAtt.value++;

					inCallDur = new CDRData(1, 1);
					// Incoming duration is stored as the call log returns it; only outgoing
					// durations pass through Tools.duration.
					inCallDur.value = (int) timeOfCallInSec;
				}
				else if (callType == CallLog.Calls.OUTGOING_TYPE)
				{
					outCallAtt = new CDRData(0, 0);
					outCallAtt.value++;

					outCallDur = new CDRData(1, 0);
					// Tools.duration gets the seconds and the takt-first and takt-next preferences
					// read at this moment, so a preference change only affects entries processed
					// afterwards.
					outCallDur.value = Tools.duration((int) timeOfCallInSec, LocalPreferences.getTaktFirst(), LocalPreferences.getTaktNext());
				}
				else if (callType == CallLog.Calls.MISSED_TYPE)
				{
					// A missed call counts only as a failed incoming call: it produces no attempt
					// and no duration record.
					inCallFailed = new CDRData(2, 1);
					inCallFailed.value++;
				}
				// All records of one entry share the entry's timestamp, which onCallReceived()
				// later compares with lastTs by day.
				if (inCallAtt != null) inCallAtt.setTs(timeOfCall);
				if (inCallDur != null) inCallDur.setTs(timeOfCall);
				if (inCallFailed != null) inCallFailed.setTs(timeOfCall);
				if (outCallAtt != null) outCallAtt.setTs(timeOfCall);
				if (outCallDur != null) outCallDur.setTs(timeOfCall);
				
				if (inCallAtt != null) cdrData.add(inCallAtt);
				if (inCallDur != null) cdrData.add(inCallDur);
				if (inCallFailed != null) cdrData.add(inCallFailed);
				if (outCallAtt != null) cdrData.add(outCallAtt);
				if (outCallDur != null) cdrData.add(outCallDur);
			}
			catch (Exception ignore) { /* ignore this exception */ }
        }else if(pLocationState == 1){
        		// Home block: types 5, 6 and 7, with the same rules as state 0.
        		try
        		{
        			if (callType == CallLog.Calls.INCOMING_TYPE)
        			{
        				inCallAtt_HOME = new CDRData(5, 1);
        				inCallAtt_HOME.value++;

        				inCallDur_HOME = new CDRData(6, 1);
        				inCallDur_HOME.value = (int) timeOfCallInSec;
        			}
        			else if (callType == CallLog.Calls.OUTGOING_TYPE)
        			{
        				outCallAtt_HOME = new CDRData(5, 0);
        				outCallAtt_HOME.value++;

        				outCallDur_HOME = new CDRData(6, 0);
        				outCallDur_HOME.value = Tools.duration((int) timeOfCallInSec, LocalPreferences.getTaktFirst(), LocalPreferences.getTaktNext());
        			}
        			else if (callType == CallLog.Calls.MISSED_TYPE)
        			{
        				inCallFailed_HOME = new CDRData(7, 1);
        				inCallFailed_HOME.value++;
        			}
        			if (inCallAtt_HOME != null) inCallAtt_HOME.setTs(timeOfCall);
        			if (inCallDur_HOME != null) inCallDur_HOME.setTs(timeOfCall);
        			if (inCallFailed_HOME != null) inCallFailed_HOME.setTs(timeOfCall);
        			if (outCallAtt_HOME != null) outCallAtt_HOME.setTs(timeOfCall);
        			if (outCallDur_HOME != null) outCallDur_HOME.setTs(timeOfCall);
        			
        			if (inCallAtt_HOME != null) cdrData.add(inCallAtt_HOME);
        			if (inCallDur_HOME != null) cdrData.add(inCallDur_HOME);
        			if (inCallFailed_HOME != null) cdrData.add(inCallFailed_HOME);
        			if (outCallAtt_HOME != null) cdrData.add(outCallAtt_HOME);
        			if (outCallDur_HOME != null) cdrData.add(outCallDur_HOME);
        			
        		}
        		catch (Exception ignore) { /* ignore this exception */ }
        } else if (pLocationState == 2){
            	// Work block: types 8, 9 and 10, with the same rules as state 0.
            	try
            		{
            			if (callType == CallLog.Calls.INCOMING_TYPE)
            			{
             				inCallAtt_WORK = new CDRData(8, 1);
            				inCallAtt_WORK.value++;

            				inCallDur_WORK = new CDRData(9, 1);
            				inCallDur_WORK.value = (int) timeOfCallInSec;
            			}
            			else if (callType == CallLog.Calls.OUTGOING_TYPE)
            			{
            				outCallAtt_WORK = new CDRData(8, 0);
            				outCallAtt_WORK.value++;

            				outCallDur_WORK = new CDRData(9, 0);
            				outCallDur_WORK.value = Tools.duration((int) timeOfCallInSec, LocalPreferences.getTaktFirst(), LocalPreferences.getTaktNext());
            			}
            			else if (callType == CallLog.Calls.MISSED_TYPE)
            			{
            				inCallFailed_WORK = new CDRData(10, 1);
            				inCallFailed_WORK.value++;
            			}
            			if (inCallAtt_WORK != null) inCallAtt_WORK.setTs(timeOfCall);
            			if (inCallDur_WORK != null) inCallDur_WORK.setTs(timeOfCall);
            			if (inCallFailed_WORK != null) inCallFailed_WORK.setTs(timeOfCall);
            			if (outCallAtt_WORK != null) outCallAtt_WORK.setTs(timeOfCall);
            			if (outCallDur_WORK != null) outCallDur_WORK.setTs(timeOfCall);
            			
            			if (inCallAtt_WORK != null) cdrData.add(inCallAtt_WORK);
            			if (inCallDur_WORK != null) cdrData.add(inCallDur_WORK);
            			if (inCallFailed_WORK != null) cdrData.add(inCallFailed_WORK);
            			if (outCallAtt_WORK != null) cdrData.add(outCallAtt_WORK);
            			if (outCallDur_WORK != null) cdrData.add(outCallDur_WORK);
            		}
            		catch (Exception ignore) { /* ignore this exception */ }
        } else if (pLocationState == 3){
           	// Roaming block: types 11, 12 and 13, with the same rules as state 0.
           	try
        		{
        			if (callType == CallLog.Calls.INCOMING_TYPE)
        			{
         				inCallAtt_ROAMING = new CDRData(11, 1);
        				inCallAtt_ROAMING.value++;

        				inCallDur_ROAMING = new CDRData(12, 1);
        				inCallDur_ROAMING.value = (int) timeOfCallInSec;
        			}
        			else if (callType == CallLog.Calls.OUTGOING_TYPE)
        			{
        				outCallAtt_ROAMING = new CDRData(11, 0);
        				outCallAtt_ROAMING.value++;

        				outCallDur_ROAMING = new CDRData(12, 0);
        				outCallDur_ROAMING.value = Tools.duration((int) timeOfCallInSec, LocalPreferences.getTaktFirst(), LocalPreferences.getTaktNext());
        			}
        			else if (callType == CallLog.Calls.MISSED_TYPE)
        			{
        				inCallFailed_ROAMING = new CDRData(13, 1);
        				inCallFailed_ROAMING.value++;
        			}
        			if (inCallAtt_ROAMING != null) inCallAtt_ROAMING.setTs(timeOfCall);
        			if (inCallDur_ROAMING != null) inCallDur_ROAMING.setTs(timeOfCall);
        			if (inCallFailed_ROAMING != null) inCallFailed_ROAMING.setTs(timeOfCall);
        			if (outCallAtt_ROAMING != null) outCallAtt_ROAMING.setTs(timeOfCall);
        			if (outCallDur_ROAMING != null) outCallDur_ROAMING.setTs(timeOfCall);
        			
        			if (inCallAtt_ROAMING != null) cdrData.add(inCallAtt_ROAMING);
        			if (inCallDur_ROAMING != null) cdrData.add(inCallDur_ROAMING);
        			if (inCallFailed_ROAMING != null) cdrData.add(inCallFailed_ROAMING);
        			if (outCallAtt_ROAMING != null) cdrData.add(outCallAtt_ROAMING);
        			if (outCallDur_ROAMING != null) cdrData.add(outCallDur_ROAMING);
        			
        		}
        		catch (Exception ignore) { /* ignore this exception */ }
        	}

        int size = cdrData.size();
 		List<CDRData> resList = new ArrayList<CDRData>();
 		for (int i = 0; i < size; i++) {
 			CDRData entry = cdrData.get(i);
 			// Keeps a record only when both value and timestamp are positive, so an incoming call
 			// of zero seconds yields only its attempt record.
 			if (entry.value > 0 && entry.ts > 0)
 				resList.add(entry);
 		}


        return resList;
    }

    /**
     * - set the values into the database
     */
    void update()
    {
        // Nothing is reset here, so the next call passes the same objects again with any further
        // additions.
        TMCoreMediator.sME.dataHelper.insertCDR(new CDRData[] {
                inCallAtt, inCallDur, inCallFailed, 
                inCallAtt_HOME, inCallDur_HOME, inCallFailed_HOME,
                inCallAtt_WORK, inCallDur_WORK, inCallFailed_WORK,
                inCallAtt_ROAMING, inCallDur_ROAMING, inCallFailed_ROAMING,
                outCallAtt, outCallDur, outCallFailed,
                outCallAtt_HOME, outCallDur_HOME, outCallFailed_HOME,
                outCallAtt_WORK, outCallDur_WORK, outCallFailed_WORK,
                outCallAtt_ROAMING, outCallDur_ROAMING, outCallFailed_ROAMING });
    }

    /**
     * - set the values into the database <br>
     * - remove old values from the database
     */
    void store()
    {
        // The same write as update(), made just before a day change so the old day's final
        // counters are saved.
        TMCoreMediator.sME.dataHelper.insertCDR(new CDRData[] {
        		inCallAtt, inCallDur, inCallFailed, 
                inCallAtt_HOME, inCallDur_HOME, inCallFailed_HOME,
                inCallAtt_WORK, inCallDur_WORK, inCallFailed_WORK,
                inCallAtt_ROAMING, inCallDur_ROAMING, inCallFailed_ROAMING,
                outCallAtt, outCallDur, outCallFailed,
                outCallAtt_HOME, outCallDur_HOME, outCallFailed_HOME,
                outCallAtt_WORK, outCallDur_WORK, outCallFailed_WORK, 
                outCallAtt_ROAMING, outCallDur_ROAMING, outCallFailed_ROAMING });
        // The prune runs after the insert and is called with 60 on every day change.
        TMCoreMediator.sME.dataHelper.removeCDRs(60);
    }

    /**
     * - get the call data from tickets between from and to <br>
     * - for each new day a new set of values is created <br>
     * - if the call is outgoing: <br>
     * - update the outgoing values <br>
     * - if the call is incoming: <br>
     * - update the incoming values <br>
     * - return only the non-empty values
     */
    static CDRData[] getCDRData(Call_Entry[] tickets, long from, long to)
    {
        // The preferences are read once per call, so every outgoing ticket in the batch goes
        // through Tools.duration with the same takt values.
        final int taktFirst = LocalPreferences.getTaktFirst();
        final int taktNext = LocalPreferences.getTaktNext();
        // Stays the empty array when there are no tickets or when no ticket adds a positive value.
        CDRData[] out = new CDRData[0];
        int len = tickets.length;
        if (len != 0)
        {
            List<CDRData> cdrData = new ArrayList<CDRData>();
            // incomming calls
            CDRData inCallAtt = new CDRData(0, 1), inCallDur = new CDRData(1, 1), inCallFailed = new CDRData(2, 1);
            // The list starts with one set of 24 records. A ticket in the window only adds to this
            // set if its day start equals currTs's initial 0; otherwise a new set is appended
            // first.
            CDRData inCallAtt_HOME = new CDRData(5, 1), inCallDur_HOME = new CDRData(6, 1), inCallFailed_HOME = new CDRData(7, 1);
            CDRData inCallAtt_WORK = new CDRData(8, 1), inCallDur_WORK = new CDRData(9, 1), inCallFailed_WORK = new CDRData(10, 1);
            CDRData inCallAtt_ROAMING = new CDRData(11, 1), inCallDur_ROAMING = new CDRData(12, 1), inCallFailed_ROAMING = new CDRData(13, 1);
            
            // out going calls
            CDRData outCallAtt = new CDRData(0, 0), outCallDur = new CDRData(1, 0), outCallFailed = new CDRData(2, 0);
            CDRData outCallAtt_HOME = new CDRData(5, 0), outCallDur_HOME = new CDRData(6, 0), outCallFailed_HOME = new CDRData(7, 0);
            CDRData outCallAtt_WORK = new CDRData(8, 0), outCallDur_WORK = new CDRData(9, 0), outCallFailed_WORK = new CDRData(10, 0);
            CDRData outCallAtt_ROAMING = new CDRData(11, 0), outCallDur_ROAMING = new CDRData(12, 0), outCallFailed_ROAMING = new CDRData(13, 0);
            
            // incomming calls
            cdrData.add(inCallAtt);
            cdrData.add(inCallDur);
            cdrData.add(inCallFailed);

            cdrData.add(inCallAtt_HOME);
            cdrData.add(inCallDur_HOME);
            cdrData.add(inCallFailed_HOME);
            
            cdrData.add(inCallAtt_WORK);
            cdrData.add(inCallDur_WORK);
            cdrData.add(inCallFailed_WORK);
            
            cdrData.add(inCallAtt_ROAMING);
            cdrData.add(inCallDur_ROAMING);
            cdrData.add(inCallFailed_ROAMING);
            
            // out going calls
            cdrData.add(outCallAtt);
            cdrData.add(outCallDur);
            cdrData.add(outCallFailed);
            
            cdrData.add(outCallAtt_HOME);
            cdrData.add(outCallDur_HOME);
            cdrData.add(outCallFailed_HOME);
            
            cdrData.add(outCallAtt_WORK);
            cdrData.add(outCallDur_WORK);
            cdrData.add(outCallFailed_WORK);
            
            cdrData.add(outCallAtt_ROAMING);
            cdrData.add(outCallDur_ROAMING);
            cdrData.add(outCallFailed_ROAMING);
            
            // Day start of the set being filled. Each ticket is compared only with the previous
            // in-window ticket, so tickets from days A, B, A produce three sets, two of them for
            // day A, and each set is returned separately.
            long currTs = 0;
            for (int i = 0; i < len; i++)
            {

                final Call_Entry ticket = tickets[i];
                // The window bounds are exclusive at both ends: tickets stamped exactly at from or
                // at to are skipped.
                final long ts = ticket.getTimestamp();
                // only tickets within the given period
                if (from < ts && ts < to)
                {
                	// When the day changes, every counter variable switches to a fresh set
                	// appended to the list. Earlier sets stay in the list with their totals.
                	final long midnight = Tools.currentDayTs(ts);
                	// if call is on another day than the previous one
                    if (currTs != midnight)
                    {
                        currTs = midnight;
                        
                		// incomming calls
                        inCallAtt = new CDRData(0, 1);
                        inCallDur = new CDRData(1, 1);
                        inCallFailed = new CDRData(2, 1);
                        
                        inCallAtt_HOME = new CDRData(5, 1);
                        inCallDur_HOME = new CDRData(6, 1);
                        inCallFailed_HOME = new CDRData(7, 1);
                        
                        inCallAtt_WORK = new CDRData(8, 1);
                        inCallDur_WORK = new CDRData(9, 1);
                        inCallFailed_WORK = new CDRData(10, 1);
                        
                        inCallAtt_ROAMING = new CDRData(11, 1);
                        inCallDur_ROAMING = new CDRData(12, 1);
                        inCallFailed_ROAMING = new CDRData(13, 1);
                        
                        // out going calls
                        outCallAtt = new CDRData(0, 0);
                        outCallDur = new CDRData(1, 0);
                        outCallFailed = new CDRData(2, 0);
                        
                        outCallAtt_HOME = new CDRData(5, 0);
                        outCallDur_HOME = new CDRData(6, 0);
                        outCallFailed_HOME = new CDRData(7, 0);
                        
                        outCallAtt_WORK = new CDRData(8, 0);
                        outCallDur_WORK = new CDRData(9, 0);
                        outCallFailed_WORK = new CDRData(10, 0);
                        
                        outCallAtt_ROAMING = new CDRData(11, 0);
                        outCallDur_ROAMING = new CDRData(12, 0);
                        outCallFailed_ROAMING = new CDRData(13, 0);
                        
                        // incomming calls
                        cdrData.add(inCallAtt);
                        cdrData.add(inCallDur);
                        cdrData.add(inCallFailed);

                        cdrData.add(inCallAtt_HOME);
                        cdrData.add(inCallDur_HOME);
                        cdrData.add(inCallFailed_HOME);
                        
                        cdrData.add(inCallAtt_WORK);
                        cdrData.add(inCallDur_WORK);
                        cdrData.add(inCallFailed_WORK);
                        
                        cdrData.add(inCallAtt_ROAMING);
                        cdrData.add(inCallDur_ROAMING);
                        cdrData.add(inCallFailed_ROAMING);
                        
                        // out going calls
                        cdrData.add(outCallAtt);
                        cdrData.add(outCallDur);
                        cdrData.add(outCallFailed);
                        
                        cdrData.add(outCallAtt_HOME);
                        cdrData.add(outCallDur_HOME);
                        cdrData.add(outCallFailed_HOME);
                        
                        cdrData.add(outCallAtt_WORK);
                        cdrData.add(outCallDur_WORK);
                        cdrData.add(outCallFailed_WORK);
                        
                        cdrData.add(outCallAtt_ROAMING);
                        cdrData.add(outCallDur_ROAMING);
                        cdrData.add(outCallFailed_ROAMING);
                    }
                    int duration = ticket.getDuration();
                    boolean isFailed = ticket.isFailed();
                    // A ticket counts only with a positive duration and a location state of 0 to
                    // 3. A failed ticket with zero duration adds nothing, and isFailed adds to the
                    // failure count alongside that ticket's attempt and duration.
                    if (ticket.isIN() && duration > 0 && ticket.getState() == 0)
                    {
                    	// incomming calls
                        inCallAtt.value++;
                        inCallDur.value += duration;
                        if (isFailed)
                        	inCallFailed.value++;
                        // All three records of a block take the ticket's timestamp, so the failure
                        // record gets a stamp even while its value is 0; the final filter still
                        // drops it.
                        inCallAtt.ts = ts;
                        inCallDur.ts = ts;
                        inCallFailed.ts = ts;
                    }
                    else if (ticket.isOUT() && duration > 0 && ticket.getState() == 0)
                    {
                    	// outgoing calls
                        duration = Tools.duration(duration, taktFirst, taktNext);
                        // duration has just been replaced by the Tools.duration result, so
                        // outgoing totals hold that value while incoming totals hold the raw
                        // ticket duration.
                        outCallAtt.value++;
                        outCallDur.value += duration;
                        if (isFailed)
                        	outCallFailed.value++;
                        outCallAtt.ts = ts;
                        outCallDur.ts = ts;
                        outCallFailed.ts = ts;
                    }
                    else if (ticket.isIN() && duration > 0 && ticket.getState() == 1)
                    {
                    	// incomming calls 
                        inCallAtt_HOME.value++;
                        inCallDur_HOME.value += duration;
                        if (isFailed)
                        	inCallFailed_HOME.value++;
                        inCallAtt_HOME.ts = ts;
                        inCallDur_HOME.ts = ts;
                        inCallFailed_HOME.ts = ts;
                    }
                    else if (ticket.isOUT() && duration > 0 && ticket.getState() == 1)
                    {
                    	// outgoing calls
                        duration = Tools.duration(duration, taktFirst, taktNext);
                        outCallAtt_HOME.value++;
                        outCallDur_HOME.value += duration;
                        if (isFailed)
                        	outCallFailed_HOME.value++;
                        outCallAtt_HOME.ts = ts;
                        outCallDur_HOME.ts = ts;
                        outCallFailed_HOME.ts = ts;
                    }
                    else if (ticket.isIN() && duration > 0 && ticket.getState() == 2)
                    {
                    	// incomming calls
                        inCallAtt_WORK.value++;
                        inCallDur_WORK.value += duration;
                        if (isFailed)
                        	inCallFailed_WORK.value++;
                        inCallAtt_WORK.ts = ts;
                        inCallDur_WORK.ts = ts;
                        inCallFailed_WORK.ts = ts;
                    }
                    else if (ticket.isOUT() && duration > 0 && ticket.getState() == 2)
                    {
                    	// outgoing calls
                        duration = Tools.duration(duration, taktFirst, taktNext);
                        outCallAtt_WORK.value++;
                        outCallDur_WORK.value += duration;
                        if (isFailed)
                        	outCallFailed_WORK.value++;
                        outCallAtt_WORK.ts = ts;
                        outCallDur_WORK.ts = ts;
                        outCallFailed_WORK.ts = ts;
                    }
                    else if (ticket.isIN() && duration > 0 && ticket.getState() == 3)
                    {
                    	// incomming calls
                        inCallAtt_ROAMING.value++;
                        inCallDur_ROAMING.value += duration;
                        if (isFailed)
                        	inCallFailed_ROAMING.value++;
                        inCallAtt_ROAMING.ts = ts;
                        inCallDur_ROAMING.ts = ts;
                        inCallFailed_ROAMING.ts = ts;
                    }
                    else if (ticket.isOUT() && duration > 0 && ticket.getState() == 3)
                    {
                    	// outgoing calls
                        duration = Tools.duration(duration, taktFirst, taktNext);
                        outCallAtt_ROAMING.value++;
                        outCallDur_ROAMING.value += duration;
                        if (isFailed)
                        	outCallFailed_ROAMING.value++;
                        outCallAtt_ROAMING.ts = ts;
                        outCallDur_ROAMING.ts = ts;
                        outCallFailed_ROAMING.ts = ts;
                    }

                }
            }
            // remove all entries containing nothing
    		int size = cdrData.size();
    		List<CDRData> resList = new ArrayList<CDRData>();
    		for (int i = 0; i < size; i++) {
    			CDRData entry = cdrData.get(i);
    			// Keeps only records with value > 0 and ts > 0. For example, a day with one
    			// incoming 45-second general call keeps inCallAtt = 1 and inCallDur = 45 and drops
    			// the other 22 records of that set.
    			if (entry.value > 0 && entry.ts > 0)
    				resList.add(entry);
    		}

            size = resList.size();
            // When every record is filtered out, out keeps its empty initial array.
            if (size > 0)
            {
                out = new CDRData[size];
                resList.toArray(out);
            }
        }
        return out;
    }
    
     
    /**
     * Get the currently monitored call values.
     * 
     * @return {InDuration, OutDuration, InAttempts, OutAttempts}
     */
    public int[] getCallValuesForPeriod() {
    	// The order differs from getNumOfCalls: here 0 is in duration, 1 out duration, 2 in
    	// attempts and 3 out attempts. Failure counts are not returned.
    	int[] callValues = new int[4];
		callValues[0] = inDur;
		callValues[1] = outDur;
		callValues[2] = inAttempt;
		callValues[3] = outAttempt;
		
		// With aggregation period "1", the running totals are replaced by a recount of today's
		// calls. For example, getNumOfCalls returning {2, 180, 0, 3, 240, 1} gives {240, 180, 3,
		// 2}.
		if (LocalPreferences.getVoiceAggregationPeriod().equals(
				"1")) {
			// Both bounds of the recount come from AndroidRE's clock, while the rest of the class
			// uses System.currentTimeMillis.
			long from = DateHelper.getDayStart(AndroidRE.getClock());
			long to = AndroidRE.getClock().currentTimeMillis();
			int[] call = TMMonitor.getNumOfCalls(from, to);
			callValues[0] = call[4];
			callValues[1] = call[1];
			callValues[2] = call[3];
			callValues[3] = call[0];
		}

		return callValues;
	}

}
