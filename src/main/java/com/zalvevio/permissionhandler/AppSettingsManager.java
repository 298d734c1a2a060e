package com.zalvevio.permissionhandler;

// Callback contract for opening the app's settings screen.
public class AppSettingsManager {
  public interface OpenAppSettingsSuccessCallback {
    void onSuccess(boolean opened);
  }
}
