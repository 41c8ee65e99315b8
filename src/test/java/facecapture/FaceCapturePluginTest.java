/*
 * Tests the face capture platform view through MainActivity's Flutter engine. Before each test, a
 * view with id 7 and type "udx_nec" is created over the flutter/platform_views channel. The calls
 * the view sends to Dart on "udx_nec/7" are recorded. Tests send "receiveFromFlutter" calls whose
 * "method" key picks the action, and they check the stub capture view's counters and
 * configuration. That stub refuses every start, with error 1001.
 */
package facecapture;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;
import android.view.ViewGroup;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraXConfig;

import capture.UdxCaptureView;

import com.talbeza.upr_japan.MainActivity;
import com.zenlabex.udxcustomkit.CaptureConfigManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Dart;
import udx.UdxConfiguration;

@RunWith(RobolectricTestRunner.class)
public class FaceCapturePluginTest {
  private MainActivity activity;
  private FlutterEngine engine;
  private List<MethodCall> toDart;

  @Before
  public void createView() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    engine = activity.getFlutterEngine();
    toDart = Dart.listen(engine, "udx_nec/7");
    // The create call answers with the new view's id.
    assertEquals(7, Dart.call(engine, "flutter/platform_views", "create", Map.of("id", 7, "viewType", "udx_nec")).value);
  }

  private UdxCaptureView captureView() {
    // The capture view is taken as the first child of the first child of the content view.
    ViewGroup flutterView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    return (UdxCaptureView) flutterView.getChildAt(0);
  }

  private Dart.Reply send(Object arguments) {
    Dart.Reply reply = Dart.call(engine, "udx_nec/7", "receiveFromFlutter", arguments);
    // Idled so that work the plugin posts to the main looper has run before assertions, such as
    // its error reports to Dart.
    shadowOf(getMainLooper()).idle();
    return reply;
  }

  @Test
  public void attachRegistersTheViewTypeAndInitialisesTheSdk() {
    assertNotNull(captureView());
    // An unknown "method" value is answered notImplemented.
    assertEquals("notImplemented", send(Map.of("method", "zoom")).kind);
    assertSame(RuntimeEnvironment.getApplication(), CaptureConfigManager.Companion.getContext());
    assertNotNull(CaptureConfigManager.Companion.getConfig());
    CameraXConfig config = new FaceCapturePlugin().getCameraXConfig();
    assertEquals(Log.ERROR, config.getMinimumLoggingLevel());
    assertNotNull(config.getCameraFactoryProvider(null));
  }

  @Test
  public void setupBuildsTheConfigurationAndStartIsRefusedTheLicence() {
    Map<String, Object> setup = new HashMap<>(Map.of("method", "setup", "licenseKey", "key-1",
        "panThreshold", 15f, "qualityThreshold", 0.6f, "faceCropMarginsHorizontal", 7.9f));
    setup.put("tiltThreshold", 11.0);
    assertEquals("success", send(setup).kind);
    // The call succeeds even though the licence is refused. The refusal reaches Dart separately,
    // as "capturedImageError" with the name for code 1001.
    assertEquals("success", send(Map.of("method", "start")).kind);
    UdxConfiguration c = captureView().getConfiguration();
    assertEquals("key-1", c.licenseKey);
    assertEquals(15f, c.panThreshold, 0);
    assertEquals(11f, c.tiltThreshold, 0);
    assertEquals(12f, c.rollThreshold, 0);
    assertEquals(0.5f, c.timeToCapture, 0);
    assertEquals(2f, c.scaleFactor, 0);
    assertEquals(Float.POSITIVE_INFINITY, c.upperLimit, 0);
    assertEquals(120f, c.maxEyeDistance, 0);
    assertEquals(55f, c.minEyeDistance, 0);
    assertEquals(0.7f, c.eyesClosedThreshold, 0);
    assertEquals(0.6f, c.qualityThreshold, 0);
    // captureQualityThreshold has no key of its own and here equals qualityThreshold's 0.6.
    assertEquals(0.6f, c.captureQualityThreshold, 0);
    assertEquals(7, c.faceCropMarginsHorizontal);
    assertEquals(12, c.faceCropMarginsVertical);
    assertSame(CameraSelector.DEFAULT_FRONT_CAMERA, captureView().getCameraSelector());
    assertEquals(1, captureView().getStartCount());
    assertEquals("capturedImageError", toDart.get(0).method);
    assertEquals(FaceErrorCode.Companion.valueForCode(UdxCaptureView.LICENSE_REFUSED), toDart.get(0).arguments);
    assertEquals(1, toDart.size());

    // A second start reports its refusal once.
    send(Map.of("method", "start"));
    assertEquals(2, captureView().getStartCount());
    assertEquals(2, toDart.size());
  }

  @Test
  public void badSetupArgumentsReplyMinusOne() {
    // Each call answers "-1": a missing or non-string licenseKey, a missing method, and arguments
    // that are not a map.
    assertEquals("-1", send(Map.of("method", "setup")).value);
    assertEquals("-1", send(Map.of("method", "setup", "licenseKey", 42)).value);
    assertEquals("-1", send(Map.of("licenseKey", "key-1")).value);
    assertEquals("-1", send("setup").value);
  }

  @Test
  public void startBeforeSetupAnswersUnknown() {
    // With no setup, the SDK is not started and Dart gets "unknown".
    send(Map.of("method", "start"));
    assertEquals(0, captureView().getStartCount());
    assertEquals("unknown", toDart.get(0).arguments);
  }

  @Test
  public void stopAndDisposeStopThenReleaseOnce() {
    UdxCaptureView view = captureView();
    assertEquals("success", send(Map.of("method", "stop")).kind);
    assertEquals(1, view.getStopCount());
    assertEquals("success", Dart.call(engine, "flutter/platform_views", "dispose", Map.of("id", 7)).kind);
    // Disposing adds two stops to the direct one, giving 3, and releases once.
    assertEquals(3, view.getStopCount());
    assertEquals(1, view.getReleaseCount());
  }

  @Test
  public void aViewNotAttachedOrReleasedRefusesToStart() {
    // Made through the factory, not the platform_views channel, so the view is not attached to the
    // Flutter view.
    FaceCapturePlatformView view = (FaceCapturePlatformView)
        new FaceCaptureViewFactory(engine.getDartExecutor(), "udx_nec").create(activity, 9, null);
    List<MethodCall> toView = Dart.listen(engine, "udx_nec/9");
    view.onMethodCall(new MethodCall("receiveFromFlutter", Map.of("method", "setup", "licenseKey", "k")), new Dart.Reply());
    view.startCapture();
    assertEquals("unknown", toView.get(0).arguments);

    view.onFlutterViewAttached(activity.findViewById(android.R.id.content));
    view.dispose();
    // Both dispose and onDestroy run, yet release is counted once.
    view.onDestroy(activity);
    assertEquals(1, ((UdxCaptureView) view.getView()).getReleaseCount());
    view.startCapture();
    assertEquals("unknown", toView.get(1).arguments);
    assertEquals(0, ((UdxCaptureView) view.getView()).getStartCount());
  }
}
