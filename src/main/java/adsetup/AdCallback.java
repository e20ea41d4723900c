package adsetup;

/**
 * State of the ad start-up (consent) step: 0 ready, 1 the user refused and the app must close.
 */
public interface AdCallback {
    void onStateChanged(int state);
}
