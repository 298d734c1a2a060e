package com.zalvevio.permissionhandler;

import io.flutter.plugin.common.MethodChannel;

// Error replies for the permission method calls: one entry per operation, each answering the
// Flutter result with the error code and description and no details.
public final class MethodCallHandlerImpl {
  static void a(MethodChannel.Result result, String errorCode, String errorDescription) {
    result.error(errorCode, errorDescription, null);
  }

  static void b(MethodChannel.Result result, String errorCode, String errorDescription) {
    result.error(errorCode, errorDescription, null);
  }

  static void c(MethodChannel.Result result, String errorCode, String errorDescription) {
    result.error(errorCode, errorDescription, null);
  }

  static void d(MethodChannel.Result result, String errorCode, String errorDescription) {
    result.error(errorCode, errorDescription, null);
  }
}
