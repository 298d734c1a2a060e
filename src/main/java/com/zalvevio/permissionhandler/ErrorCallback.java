package com.zalvevio.permissionhandler;

// Receives a failed permission operation's error code and description.
public interface ErrorCallback {
  void onError(String errorCode, String errorDescription);
}
