/*
 * Reports through one boolean whether a database change succeeded.
 */
package app.listener.db;

/** Told when a database change has finished. */
public interface OnCompleteListener {
    void onComplete(boolean success);
}
