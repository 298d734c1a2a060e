/*
 * Declares the success callbacks for permission requests, rationale checks and status checks; each
 * gets its answer as plain values.
 */
package com.zalvevio.permissionhandler;

import java.util.Map;

// Callback contracts for requesting and checking permissions.
public class PermissionManager {
  public interface RequestPermissionsSuccessCallback {
    void onSuccess(Map<Integer, Integer> results);
  }

  public interface ShouldShowRequestPermissionRationaleSuccessCallback {
    void onSuccess(boolean shouldShow);
  }

  public interface CheckPermissionsSuccessCallback {
    void onSuccess(int permissionStatus);
  }
}
