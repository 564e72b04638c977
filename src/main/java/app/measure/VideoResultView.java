/*
 * Single callback that displays one stored network test record.
 */
package app.measure;

import records.NetworkRecord;

public interface VideoResultView {
    void showResult(NetworkRecord result);
}
