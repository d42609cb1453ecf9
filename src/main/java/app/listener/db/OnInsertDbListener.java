/*
 * Completion callback with no arguments that carries only the signal itself.
 */
package app.listener.db;

/** Told when songs have been written to the queue table. */
public interface OnInsertDbListener {
    void onInserted();
}
