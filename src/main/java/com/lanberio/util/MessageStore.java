/*
 * Keeps ReportSource entries keyed by session id. Only the first entry added for each id is kept,
 * and later duplicates are ignored. Lookups by tag return that entry's formatter or name, or null
 * or the empty string when the tag is unknown.
 */
package com.lanberio.util;

import app.eventengine.ReportSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageStore {

    private Map messages = new HashMap();

    private void storeIfAbsent(String tag, ReportSource message) {
        if (!messages.containsKey(tag)) {
            messages.put(tag, message);
        }
    }

    public ReportSource.Formatter getLevel(String tag) {
        if (messages.containsKey(tag)) {
            return ((ReportSource) messages.get(tag)).getFormatter();
        } else
            return null;
    }

    public String getHeader(String tag) {
        if (messages.containsKey(tag)) {
            return ((ReportSource) messages.get(tag)).getName();
        } else
            return "";
    }

    public synchronized List getAll() {
        // The returned list is a new copy, so changing it leaves the map untouched.
        return new ArrayList(messages.values());
    }

    public synchronized void add(ReportSource message) {
        // All checks run before anything is stored, so a rejected message leaves the map
        // unchanged.
        if (message == null || message.getSessionId() == null || message.getName() == null)
            throw new NullPointerException("Supplied message must be non-null and provide non-null tag and header!");
        storeIfAbsent(message.getSessionId(), message);
    }
}
