package listener;

public interface OnVibrateListener {
    void onVibrate();
}
