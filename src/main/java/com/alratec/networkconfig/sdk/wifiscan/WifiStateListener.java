/*
 * Callbacks for Wi-Fi radio state: enabled, disabled, both transitions, and raw state codes.
 */
package com.alratec.networkconfig.sdk.wifiscan;

public interface WifiStateListener {
    public void onWifiEnabled();

    public void onWifiDisabled();

    public void onWifiEnabling();

    public void onWifiDisabling();

    public void onStateChange(int state);
}
