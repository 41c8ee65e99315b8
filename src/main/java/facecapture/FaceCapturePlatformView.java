/*
 * Hosts a camera face-capture view inside a Flutter widget and links it to Dart over a method
 * channel that belongs to this one view. Dart sends "receiveFromFlutter" calls, and their "method"
 * argument picks setup, start or stop. Setup builds the capture configuration. Start needs that
 * configuration plus the lifecycle owner found when the Flutter view attaches, and it wires the
 * view's result and error flows to the channel. Faces go back to Dart as a base64 JPEG through
 * "capturedImage", and failures go back as a string value through "capturedImageError". The
 * disposed flag makes release run once and turns later stop calls into no-ops.
 */
package facecapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.CameraSelector;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import capture.UdxCaptureView;

import errors.UdxCaptureError;

import flows.FlowObservers;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.collections.CollectionsKt;

import udx.UdxConfiguration;
import udx.UdxFaceData;

public final class FaceCapturePlatformView
    implements PlatformView, DefaultLifecycleObserver, MethodChannel.MethodCallHandler {

    public static final FaceCapturePlatformViewCompanion Companion = new FaceCapturePlatformViewCompanion();

    public final MethodChannel channel;
    /**
     * Null until onFlutterViewAttached finds an owner. It scopes the flow observers, and
     * startCapture refuses to run while it is null.
     */
    public LifecycleOwner lifecycleOwner;
    /**
     * Null until a "setup" call with a String license key succeeds. Each later successful setup
     * replaces it.
     */
    public UdxConfiguration udxConfiguration;
    public UdxCaptureView previewView;
    /**
     * Set by release and never cleared, so it marks the view as finished for good.
     */
    public boolean disposed;
    public boolean attached;
    /**
     * Becomes true on the first accepted start, once both flow observers are registered.
     */
    public boolean observing;

    public FaceCapturePlatformView(Context context, MethodChannel channel) {

        this.channel = channel;
        // Registered in the constructor so Dart calls reach this view as soon as it exists;
        // release sets the handler back to null.
        channel.setMethodCallHandler(this);

        final UdxCaptureView previewView = new UdxCaptureView(context);
        // MATCH_PARENT on both axes makes the preview fill the area Flutter gives the platform
        // view.
        previewView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
        this.previewView = previewView;
    }

    @Override
    public void dispose() {
        // Flutter's dispose and the lifecycle onDestroy both end in release, and its guard makes
        // the second call do nothing.
        release();
    }

    @Override
    public void onFlutterViewAttached(View flutterView) {
        PlatformView.super.onFlutterViewAttached(flutterView);
        if (!disposed) {
            attached = true;
            try {
                // The owner comes from the Flutter view's view tree. If none is found, the throw
                // below routes the case into the same error path as any other failure.
                LifecycleOwner owner = ViewTreeLifecycleOwner.get(flutterView);
                if (owner == null) {
                    throw new IllegalStateException("We don't have a lifecycle owner here");
                }

                lifecycleOwner = owner;
            } catch (Exception e) {
                // The failure goes to Dart as the UNKNOWN value instead of propagating.
                // lifecycleOwner stays null, so a later start also answers with that error.
                sendCaptureError(FaceErrorCode.UNKNOWN.getCode());
            }
        }
    }

    @Override
    public void onFlutterViewDetached() {
        PlatformView.super.onFlutterViewDetached();
        // Detaching only stops the camera and leaves the view and its observers in place for a
        // later start.
        stopCapture();
    }

    @Override
    public View getView() {
        return previewView;
    }

    public final void release() {
        if (disposed) {
            return;
        }
        disposed = true;
        // The handler is cleared before the view is stopped and released, so no Dart call can
        // start a released view.
        channel.setMethodCallHandler(null);
        previewView.stop();
        previewView.release();
    }

    public final String bitmapToBase64(Bitmap bitmap) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses at JPEG quality 100. NO_WRAP keeps the base64 text on one line with no
        // newline characters.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    public final void setUdxConfiguration(UdxConfiguration udxConfiguration) {
        this.udxConfiguration = udxConfiguration;
    }

    public final void sendCaptureError(int errorCode) {
        // Turns the numeric code into the string Dart receives; a code that no constant has
        // becomes the UNKNOWN constant's value.
        final String error = FaceErrorCode.Companion.valueForCode(errorCode);
        channel.invokeMethod("capturedImageError", error);
    }

    public final void sendCapturedImage(Bitmap bufferBitmapImg) {
        final String bitmapInBase64 = bitmapToBase64(bufferBitmapImg);
        channel.invokeMethod("capturedImage", bitmapInBase64);
    }

    public final void startCapture() {
        // Any failing check sends an error and leaves the camera off. For example, calling start
        // before setup leaves udxConfiguration null, so Dart gets only "capturedImageError".
        if ((lifecycleOwner == null) || (udxConfiguration == null) || !attached || disposed) {
            sendCaptureError(FaceErrorCode.UNKNOWN.getCode());
        } else {
            // The flows are observed on the first start only, so a later start sends each image
            // and error once.
            if (!observing) FlowObservers.observe(previewView.getOnFaceDataResult(), lifecycleOwner, new Function1<UdxFaceData, Unit>() {
                @Override
                public Unit invoke(UdxFaceData udxFaceData) {
                    // Only the first image of the result is sent; an empty image list is reported
                    // as the UNKNOWN error.
                    Bitmap capturedImage = CollectionsKt.firstOrNull(udxFaceData.getImages());
                    if (capturedImage == null) {
                        sendCaptureError(FaceErrorCode.UNKNOWN.getCode());
                    } else {
                        sendCapturedImage(capturedImage);
                    }
                    return Unit.INSTANCE;
                }
            });
            if (!observing) FlowObservers.observe(previewView.getOnErrorThrowable(), lifecycleOwner, new Function1<UdxCaptureError, Unit>() {
                @Override
                public Unit invoke(UdxCaptureError captureError) {
                    // The capture error's own code goes through valueForCode, so for example a
                    // code of 4006 reaches Dart as "tooClose".
                    sendCaptureError(captureError.getCode());
                    return Unit.INSTANCE;
                }
            });
            // Set only after both registrations, so the two observers are added together exactly
            // once.
            observing = true;

            // The view is set up again on every start using the current configuration, so a new
            // "setup" takes effect at the next start. The front camera is always used.
            previewView.setup(
                    udxConfiguration,
                    CameraSelector.DEFAULT_FRONT_CAMERA
            );
            previewView.start();
        }
    }

    public final void stopCapture() {
        // After release the preview is already released, so stopping it is skipped.
        if (disposed) {return;}
        previewView.stop();
    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        // Goes through release like dispose does, so whichever comes first does the cleanup.
        DefaultLifecycleObserver.super.onDestroy(lifecycleOwner);
        release();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (Objects.equals(call.method, "receiveFromFlutter")) {
            // Arguments that are not a Map are treated as null, which gives the "-1" error below.
            final Map<String, ? extends Object> arguments =
                    (Map<String, ? extends Object>)((call.arguments instanceof Map) ? call.arguments : null);
            final Object methodName = (arguments != null) ? arguments.get("method") : null;
            // A missing argument map or a missing "method" key both answer with error "-1".
            if (methodName == null) {
                result.error("-1", "Error", null);
            } else if (Objects.equals(methodName, "setup")) {
                final Object licenseKey = arguments.get("licenseKey");
                // Any number is taken as a float (the standard codec decodes Dart doubles as
                // Double). A value of any other type counts as missing, and the default below is
                // used.
                final Float panThreshold = (arguments.get("panThreshold") instanceof Number) ?
                        ((Number) arguments.get("panThreshold")).floatValue() : null;
                final Float tiltThreshold = (arguments.get("tiltThreshold") instanceof Number) ?
                        ((Number) arguments.get("tiltThreshold")).floatValue() : null;
                final Float rollThreshold = (arguments.get("rollThreshold") instanceof Number) ?
                        ((Number) arguments.get("rollThreshold")).floatValue() : null;
                final Float eyesClosedThreshold =
                        (arguments.get("eyesClosedThreshold") instanceof Number) ?
                                ((Number) arguments.get("eyesClosedThreshold")).floatValue() : null;
                final Float qualityThreshold =
                        (arguments.get("qualityThreshold") instanceof Number) ?
                                ((Number) arguments.get("qualityThreshold")).floatValue() : null;
                final Float minEyeDistance =
                        (arguments.get("minEyeDistance") instanceof Number) ?
                                ((Number) arguments.get("minEyeDistance")).floatValue() : null;
                final Float maxEyeDistance =
                        (arguments.get("maxEyeDistance") instanceof Number) ?
                                ((Number) arguments.get("maxEyeDistance")).floatValue() : null;
                final Float timeToCapture =
                        (arguments.get("timeToCapture") instanceof Number) ?
                                ((Number) arguments.get("timeToCapture")).floatValue() : null;
                final Float horizontalMargins =
                        (arguments.get("faceCropMarginsHorizontal") instanceof Number) ?
                                ((Number) arguments.get("faceCropMarginsHorizontal")).floatValue() : null;
                final Float verticalMargins =
                        (arguments.get("faceCropMarginsVertical") instanceof Number) ?
                                ((Number) arguments.get("faceCropMarginsVertical")).floatValue() : null;

                // A license key that is missing or not a String fails the call with "-1" and keeps
                // the previous configuration.
                final String licenseNoNull = (licenseKey instanceof String) ? (String) licenseKey : null;
                if (licenseNoNull == null) {
                    result.error("-1", "Error", null);
                } else {
                    // Each absent threshold gets the literal default shown, while scaleFactor 2
                    // and an infinite upperLimit are always fixed. qualityThreshold feeds both
                    // quality settings. Margins are truncated by intValue, so 7.9 becomes 7 and a
                    // missing vertical margin becomes 12.
                    setUdxConfiguration(new UdxConfiguration.Builder().licenseKey(licenseNoNull)
                            .panThreshold((panThreshold != null) ? panThreshold : 12)
                            .tiltThreshold((tiltThreshold != null) ? tiltThreshold : 10)
                            .rollThreshold((rollThreshold != null) ? rollThreshold : 12)
                            .timeToCapture((timeToCapture != null) ? timeToCapture : 0.5f)
                            .scaleFactor(2)
                            .upperLimit(Float.POSITIVE_INFINITY)
                            .maxEyeDistance((maxEyeDistance != null) ? maxEyeDistance : 120)
                            .minEyeDistance((minEyeDistance != null) ? minEyeDistance : 55f)
                            .eyesClosedThreshold((eyesClosedThreshold != null) ? eyesClosedThreshold : 0.7f)
                            .qualityThreshold((qualityThreshold != null) ? qualityThreshold : 0.3f)
                            .captureQualityThreshold((qualityThreshold != null) ? qualityThreshold : 0.3f)
                            .faceCropMarginsHorizontal((horizontalMargins != null) ? horizontalMargins.intValue() : 5)
                            .faceCropMarginsVertical((verticalMargins != null) ? verticalMargins.intValue() : 12)
                            .build());
                    result.success(null);
                }
            } else if (Objects.equals(methodName, "start")) {
                // Success is returned even when startCapture refused to run; in that case the
                // failure reaches Dart separately through "capturedImageError".
                startCapture();
                result.success(null);
            } else if (Objects.equals(methodName, "stop")) {
                stopCapture();
                result.success(null);
            } else {
                // Any other "method" value inside receiveFromFlutter gets the channel's
                // not-implemented reply.
                result.notImplemented();
            }
        }
    }

    public static final class FaceCapturePlatformViewCompanion {
        public FaceCapturePlatformViewCompanion() {}
    }

}
