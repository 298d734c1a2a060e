package com.zalvevio.permissionhandler;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

// Forwards permission handler callbacks to a Flutter result; a picks the error handler to use.
public final class a
  implements ServiceManager.SuccessCallback, ErrorCallback, PermissionManager.RequestPermissionsSuccessCallback, PermissionManager.ShouldShowRequestPermissionRationaleSuccessCallback, PermissionManager.CheckPermissionsSuccessCallback, AppSettingsManager.OpenAppSettingsSuccessCallback
{
  /**
   * Reply target shared by every callback below. A Flutter result accepts only one reply, so only
   * one callback should fire per instance.
   */
  public final MethodChannel.Result b;
  /**
   * Chooses the error handler in onError. The success callbacks never read it.
   */
  public final int a;
  
  public a(MethodChannel.Result paramResult, int paramInt)
  {
    a = paramInt;
    b = paramResult;
  }
  
  @Override
  public void onError(String paramString1, String paramString2)
  {
    // Codes 1, 4 and 6 each have their own handler. Any other code, including 0 or negative, goes
    // to d.
    switch (a)
    {
    default: 
      MethodCallHandlerImpl.d(b, paramString1, paramString2);
      return;
    case 6: 
      MethodCallHandlerImpl.c(b, paramString1, paramString2);
      return;
    case 4: 
      MethodCallHandlerImpl.b(b, paramString1, paramString2);
      return;
    case 1: 
      MethodCallHandlerImpl.a(b, paramString1, paramString2);
      return;
    }
  }
  
  @Override
  public void onSuccess(int paramInt)
  {
    switch (a)
    {
    default: 
      b.success(Integer.valueOf(paramInt));
      return;
    }
  }
  
  @Override
  public void onSuccess(Map paramMap)
  {
    b.success(paramMap);
  }
  
  @Override
  public void onSuccess(boolean paramBoolean)
  {
    switch (a)
    {
    default: 
      b.success(Boolean.valueOf(paramBoolean));
      return;
    }
  }
}
