package com.zalvevio.permissionhandler;

import io.flutter.plugin.common.MethodChannel;

// Error replies for the permission method calls: one entry per operation, each answering the
// Flutter result with the error code and description and no details.
public final class MethodCallHandlerImpl {
  static void reportKind1Error(MethodChannel.Result result, String errorCode, String errorDescription) {
    result.error(errorCode, errorDescription, null);
  }

  static void reportKind4Error(MethodChannel.Result result, String errorCode, String errorDescription) {
    result.error(errorCode, errorDescription, null);
  }

  static void reportKind6Error(MethodChannel.Result result, String errorCode, String errorDescription) {
    result.error(errorCode, errorDescription, null);
  }

  static void reportOtherError(MethodChannel.Result result, String errorCode, String errorDescription) {
    result.error(errorCode, errorDescription, null);
  }
}
