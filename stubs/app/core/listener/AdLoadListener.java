// Ad stand-in (ads are not rebuilt in this project): the listener the ad views report their load result to.
package app.core.listener;

public interface AdLoadListener {
    void onFailed();

    void onSuccess();
}
