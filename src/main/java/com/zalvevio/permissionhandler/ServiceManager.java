package com.zalvevio.permissionhandler;

// Callback contract for the location/phone service status check.
public class ServiceManager {
  public interface SuccessCallback {
    void onSuccess(int serviceStatus);
  }
}
