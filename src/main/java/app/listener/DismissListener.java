/*
 * Lets a task or dialog tell its owner that it has ended, with no result.
 */
package app.listener;

/** Told when a task or dialog has finished. */
public interface DismissListener {
    void onDismiss();
}
