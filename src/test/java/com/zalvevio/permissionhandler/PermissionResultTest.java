/*
 * Checks that ResultForwarder passes outcomes on to a MethodChannel.Result. onSuccess hands an
 * integer, a boolean or a map through unchanged as one success. onError reports one error with the
 * given code, the given message and null details, for each of 1, 4, 6 and 0 as the forwarder's
 * second argument.
 */
package com.zalvevio.permissionhandler;

import static org.junit.Assert.assertEquals;

import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class PermissionResultTest {
  /**
   * Records every callback as a list, so a test compares the whole sequence: success with its
   * value, error as code, message and details, or notImplemented alone.
   */
  static final class Rec implements MethodChannel.Result {
    final List<List<Object>> calls = new ArrayList<>();
    public void success(Object r) { calls.add(Arrays.asList("success", r)); }
    public void error(String c, String m, Object d) { calls.add(Arrays.asList(c, m, d)); }
    public void notImplemented() { calls.add(Collections.singletonList("notImplemented")); }
  }

  @Test
  public void successCallbacksAnswerWithTheirValue() {
    Map<Integer, Integer> map = Collections.singletonMap(1, 2);
    Rec r1 = new Rec(), r2 = new Rec(), r3 = new Rec();
    new ResultForwarder(r1, 3).onSuccess(3);
    new ResultForwarder(r2, 3).onSuccess(true);
    new ResultForwarder(r3, 3).onSuccess(map);
    assertEquals(List.of(Arrays.asList("success", 3)), r1.calls);
    assertEquals(List.of(Arrays.asList("success", true)), r2.calls);
    assertEquals(List.of(Arrays.asList("success", map)), r3.calls);
  }

  @Test
  public void onErrorAnswersOneErrorWhicheverHandler() {
    for (int k : new int[] {1, 4, 6, 0}) {
      Rec r = new Rec();
      new ResultForwarder(r, k).onError("E", "d");
      assertEquals("k=" + k, List.of(Arrays.asList("E", "d", null)), r.calls);
    }
  }
}
