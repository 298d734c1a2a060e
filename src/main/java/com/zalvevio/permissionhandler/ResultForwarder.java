/*
 * Adapts the permission handler's success and error callbacks onto one Flutter
 * MethodChannel.Result, so one instance can be handed to any of the manager calls it implements.
 * Success values are boxed and passed through unchanged, and errors are routed by the kind given
 * at construction.
 */
package com.zalvevio.permissionhandler;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

// Forwards permission handler callbacks to a Flutter result; kind picks the error handler to use.
public final class ResultForwarder
  implements ServiceManager.SuccessCallback, ErrorCallback, PermissionManager.RequestPermissionsSuccessCallback, PermissionManager.ShouldShowRequestPermissionRationaleSuccessCallback, PermissionManager.CheckPermissionsSuccessCallback, AppSettingsManager.OpenAppSettingsSuccessCallback
{
  public final MethodChannel.Result result;
  /**
   * Only onError's branches depend on this; the success switches have just a default case.
   */
  public final int kind;
  
  public ResultForwarder(MethodChannel.Result result, int kind)
  {
    this.kind = kind;
    this.result = result;
  }
  
  @Override
  public void onError(String errorCode, String errorDescription)
  {
    // Codes 1, 4 and 6 each have their own handler. Any other code, including 0 or negative, goes
    // to reportOtherError.
    switch (kind)
    {
    default: 
      MethodCallHandlerImpl.reportOtherError(result, errorCode, errorDescription);
      return;
    case 6: 
      MethodCallHandlerImpl.reportKind6Error(result, errorCode, errorDescription);
      return;
    case 4: 
      MethodCallHandlerImpl.reportKind4Error(result, errorCode, errorDescription);
      return;
    case 1: 
      MethodCallHandlerImpl.reportKind1Error(result, errorCode, errorDescription);
      return;
    }
  }
  
  @Override
  public void onSuccess(int status)
  {
    // Every kind reaches the default, so the status is always boxed as an Integer and sent.
    switch (kind)
    {
    default: 
      result.success(Integer.valueOf(status));
      return;
    }
  }
  
  @Override
  public void onSuccess(Map results)
  {
    // The map is passed to the result as given, whatever the kind.
    result.success(results);
  }
  
  @Override
  public void onSuccess(boolean value)
  {
    switch (kind)
    {
    default: 
      // As with the int status, every kind sends the boxed Boolean.
      result.success(Boolean.valueOf(value));
      return;
    }
  }
}
