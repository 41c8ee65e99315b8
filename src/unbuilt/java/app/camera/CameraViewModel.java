/*
 * Base view model that starts CameraX: startCamera requests the process camera provider, and once
 * it is ready on the main executor, bindUseCases builds the analysis and capture use cases and
 * binds them with the shared use case group to a lifecycle owner. The provider, camera and use
 * cases live in mutable fields that release clears and unbinds, so startCamera can run again
 * afterwards. Readiness goes out through isReady. Binding failures are logged under the subclass's
 * feature name and sent on errorEvents, which callers read through getErrorFlow.
 */
package app.camera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.UseCaseGroup;

import com.google.common.util.concurrent.ListenableFuture;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlowKt;

import binding.CameraBinder;

import settings.FlashMode;

import androidx.camera.lifecycle.ProcessCameraProvider;

import logging.Logger;

import android.app.Application;
import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;

import com.zenlabex.camera.models.CameraThrowableFactory;

import java.util.concurrent.Executor;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class CameraViewModel extends AndroidViewModel {
    public static final Companion Companion = new Companion(null);
    /**
     * Static, so it holds the simple name of CameraViewModel itself rather than of any subclass;
     * the tag field copies this same value.
     */
    public static final String TAG = CameraViewModel.class.getSimpleName();
    public final CoroutineDispatcher ioDispatcher;
    public Camera camera;
    /**
     * Starts as AUTO; bindImageCapture applies its flash value to each ImageCapture it builds.
     */
    public FlashMode captureMode;
    /**
     * Starts as the default back camera and is replaced by the selector passed to each startCamera
     * call.
     */
    public CameraSelector cameraSelector;
    public ProcessCameraProvider cameraProvider;
    public final Application application;
    public ImageAnalysis imageAnalysis;
    public ImageCapture imageCapture;
    public final MutableSharedFlow errorEvents;
    public final MutableSharedFlow initEvents;
    public final MutableStateFlow isBusy;
    public final MutableStateFlow isTorchOn;
    public final MutableStateFlow isReady;
    public final String tag;
    public final UseCaseGroup.Builder useCaseGroupBuilder;
    /**
     * Built from useCaseGroupBuilder on the first getUseCaseGroup call and cached, so changes made
     * to the builder afterwards do not reach the group.
     */
    public final Lazy useCaseGroup;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }

    /**
     * Bit 2 of mask selects Dispatchers.IO in place of the passed dispatcher. For example, mask 2
     * ignores ioDispatcher, while mask 0 uses it.
     */
    public CameraViewModel(Application application, CoroutineDispatcher ioDispatcher, int mask, DefaultConstructorMarker marker) {
        this(application, (mask & 2) != 0 ? Dispatchers.getIO() : ioDispatcher);
    }

    public CameraViewModel(Application app, CoroutineDispatcher coroutineDispatcher) {
        super(app);
        Intrinsics.checkNotNullParameter(app, "app");
        Intrinsics.checkNotNullParameter(coroutineDispatcher, "ioDispatcher");
        this.application = app;
        this.ioDispatcher = coroutineDispatcher;
        Intrinsics.checkNotNullExpressionValue(TAG, "TAG");
        this.tag = TAG;
        // Mask 5 leaves replay (0) and the overflow policy at their defaults and sets an extra
        // buffer of 1. That lets tryEmit hand one pending event to collectors without suspending,
        // while events emitted with no collector are not kept.
        this.errorEvents = SharedFlowKt.MutableSharedFlow$default(0, 1, null, 5, null);
        this.initEvents = SharedFlowKt.MutableSharedFlow$default(0, 1, null, 5, null);
        this.isBusy = StateFlowKt.MutableStateFlow(false);
        this.isTorchOn = StateFlowKt.MutableStateFlow(false);
        this.isReady = StateFlowKt.MutableStateFlow(false);
        this.captureMode = FlashMode.AUTO;
        Intrinsics.checkNotNullExpressionValue(CameraSelector.DEFAULT_BACK_CAMERA, "DEFAULT_BACK_CAMERA");
        this.cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
        this.useCaseGroupBuilder = new UseCaseGroup.Builder();
        this.useCaseGroup = LazyKt.lazy(() -> {
            UseCaseGroup group = getUseCaseGroupBuilder().build();
            Intrinsics.checkNotNullExpressionValue(group, "build(...)");
            return group;
        });
    }

    public final ImageAnalysis getImageAnalysis() {
        return this.imageAnalysis;
    }

    public final SharedFlow getErrorFlow() {
        return FlowKt.asSharedFlow(this.errorEvents);
    }

    public final UseCaseGroup getUseCaseGroup() {
        return (UseCaseGroup) this.useCaseGroup.getValue();
    }

    public final UseCaseGroup.Builder getUseCaseGroupBuilder() {
        return this.useCaseGroupBuilder;
    }

    public abstract String getFeatureName();

    public final MutableSharedFlow getErrorEvents() {
        return this.errorEvents;
    }

    /**
     * Clears the camera and analysis references and unbinds every use case from the provider
     * before dropping it. imageCapture is left as it is, and a later startCamera fetches the
     * provider again.
     */
    public final void release() {
        this.imageAnalysis = null;
        this.camera = null;
        ProcessCameraProvider processCameraProvider = this.cameraProvider;
        if (processCameraProvider != null) {
            processCameraProvider.unbindAll();
        }
        this.cameraProvider = null;
    }

    public final void bindImageAnalysis(ImageAnalysis.Builder builder, ImageAnalysis.Analyzer analyzer, Executor executor) {
        // With no analyzer, no new analysis is built and any earlier imageAnalysis stays in place,
        // so bindUseCases binds whatever the field already holds.
        if (analyzer == null) {
            return;
        }
        ImageAnalysis analysis = builder.build();
        analysis.setAnalyzer(executor, analyzer);
        Intrinsics.checkNotNullExpressionValue(analysis, "apply(...)");
        this.imageAnalysis = analysis;
    }

    public final void bindImageCapture(ImageCapture.Builder builder) {
        Number flashMode = this.captureMode.getFlashModeValue();
        // A null flash value leaves the builder's own flash setting untouched.
        if (flashMode != null) {
            builder.setFlashMode(flashMode.intValue());
        }
        this.imageCapture = builder.build();
    }

    /**
     * Runs as the provider future's listener on the main executor. The capture and analysis fields
     * must be set by the two bind calls before CameraBinder reads them below.
     */
    public static final void bindUseCases(CameraViewModel cameraViewModel, ListenableFuture cameraProviderFuture, ImageAnalysis.Builder imageAnalysisBuilder, ImageAnalysis.Analyzer analyzer, Executor cameraExecutor, ImageCapture.Builder imageCaptureBuilder, LifecycleOwner lifecycleOwner, CameraSelector cameraSelector) {
        try {
            Intrinsics.checkNotNullParameter(cameraViewModel, "this$0");
            Intrinsics.checkNotNullParameter(cameraProviderFuture, "$cameraProviderFuture");
            Intrinsics.checkNotNullParameter(imageAnalysisBuilder, "$imageAnalysisBuilder");
            Intrinsics.checkNotNullParameter(cameraExecutor, "$cameraExecutor");
            Intrinsics.checkNotNullParameter(imageCaptureBuilder, "$imageCaptureBuilder");
            Intrinsics.checkNotNullParameter(cameraSelector, "$cameraSelector");
            // The listener only fires once the future is done, so get does not block. If the
            // future failed, get throws, and that passes through the outer catch rather than the
            // logging one.
            cameraViewModel.cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
            cameraViewModel.bindImageAnalysis(imageAnalysisBuilder, analyzer, cameraExecutor);
            cameraViewModel.bindImageCapture(imageCaptureBuilder);
            // Without a lifecycle owner, the provider and use cases are stored but nothing is
            // bound and isReady is not emitted.
            if (lifecycleOwner == null) {
                return;
            }
            try {
                UseCaseGroup useCaseGroup = cameraViewModel.getUseCaseGroup();
                if (useCaseGroup == null) {
                    return;
                }
                ProcessCameraProvider processCameraProvider = cameraViewModel.cameraProvider;
                if (processCameraProvider != null) {
                    // Unbinding first leaves only this group bound, which keeps a repeated
                    // startCamera from stacking use cases.
                    processCameraProvider.unbindAll();
                    cameraViewModel.camera = CameraBinder.bindToLifecycle(processCameraProvider, lifecycleOwner, cameraSelector, useCaseGroup, cameraViewModel.imageCapture, cameraViewModel.imageAnalysis);
                }
                Camera camera = cameraViewModel.camera;
                CameraInfo cameraInfo = camera != null ? camera.getCameraInfo() : null;
                // isReady receives false whenever there is no camera or no camera info; otherwise
                // it receives the result of the info check.
                cameraViewModel.isReady.tryEmit(cameraInfo != null && cameraInfo.o());
            } catch (Exception e) {
                // Only failures inside binding reach here. They are logged and turned into an init
                // error event, and the method returns normally.
                Logger.error$default(Logger.INSTANCE, cameraViewModel.getFeatureName(), "Use case binding failed", e, false, 8, null);
                cameraViewModel.errorEvents.tryEmit(CameraThrowableFactory.INSTANCE.createErrorOnInit$camera_release(e));
            }
        } catch (Throwable th) {
            // Any other throwable is rethrown unchanged, checked ones included, through
            // sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    public final void startCamera(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, ImageAnalysis.Analyzer imageAnalyzer, ImageAnalysis.Builder imageAnalysisBuilder, ImageCapture.Builder imageCaptureBuilder) {
        Intrinsics.checkNotNullParameter(cameraSelector, "cameraSelector");
        Intrinsics.checkNotNullParameter(imageAnalysisBuilder, "imageAnalysisBuilder");
        Intrinsics.checkNotNullParameter(imageCaptureBuilder, "imageCaptureBuilder");
        Context applicationContext = this.application.getApplicationContext();
        // A null application context makes startCamera return silently without touching
        // cameraSelector.
        if (applicationContext == null) {
            return;
        }
        // This executor runs the provider listener and is also handed to setAnalyzer, so image
        // analysis runs on the main thread.
        Executor mainExecutor = ContextCompat.getMainExecutor(applicationContext);
        Intrinsics.checkNotNullExpressionValue(mainExecutor, "getMainExecutor(...)");
        ListenableFuture cameraProviderFuture = ProcessCameraProvider.getInstance(applicationContext);
        Intrinsics.checkNotNullExpressionValue(cameraProviderFuture, "getInstance(...)");
        // Stored before binding, so the field reflects the requested camera even if binding later
        // fails.
        this.cameraSelector = cameraSelector;
        cameraProviderFuture.addListener(() -> {
            bindUseCases(this, cameraProviderFuture, imageAnalysisBuilder, imageAnalyzer, mainExecutor, imageCaptureBuilder, lifecycleOwner, cameraSelector);
        }, mainExecutor);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
