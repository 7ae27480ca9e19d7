package cn.tongdun.android.shell.inter;

/**
 * Stand-in for the Tongdun SDK's callback: receives the device's black box string.
 */
public interface FMCallback {
    void onEvent(String blackBox);
}
