/*
 * Runs face-capture analysis on camera frames. Each frame is converted, rotated into an upright
 * bitmap and passed to the face detector, whose success listener runs a chain of quality checks
 * and reports either one capture error or a captured face to a weakly held callbacks object. Three
 * countdown timers pace the checks through two shared atomic flags: the initial-delay and
 * time-to-capture timers clear the skip flag that lets one frame be checked, and the timeout timer
 * raises a flag that turns the next check into a timeout error. startCountDownTimers must run
 * before any frame is checked, and cancelAndRelease stops the timers and closes the detector. The
 * nested Builder fills default settings objects and hands them to the private constructor.
 */
package com.zenlabex.facemlkit.analyzer;

import analysis.AnalysisRequest;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.SizeF;

import androidx.annotation.Keep;
import androidx.camera.core.ImageProxy;

import capture.CaptureSettings;
import capture.FaceCaptureProcessor;
import capture.FaceResult;
import capture.FaceSettings;

import com.google.android.gms.tasks.Task;
import com.zenlabex.facemlkit.models.FaceCaptureThrowableFactory;

import core.FaceBoundsChange;

import detection.FaceDetectionManager;

import extensions.FaceCropper;
import extensions.FaceImageConverter;
import extensions.FaceResultFormatter;
import extensions.FaceSettingsFormatter;
import extensions.FrameToFaceImageConverter;

import face.Face;
import face.FaceDetectorOptions;

import image.FaceImage;

import imaging.BitmapRotator;
import imaging.FaceBoundsCalculator;
import imaging.PreviewSizeProvider;

import logging.Logger;

import reference.WeakReferenceFactory;

import tasks.TaskAwaiter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public final class MLKitFaceCaptureAnalysisRequest implements AnalysisRequest {
    /**
     * Tick period of every timer, in milliseconds; ticks only log the time left.
     */
    private static final long COUNT_DOWN_TIMER_INTERVAL = 1000;
    private static final String TAG = MLKitFaceCaptureAnalysisRequest.class.getSimpleName();
    private final CaptureSettings captureSettings;
    private final FaceSettings faceSettings;
    private final FaceDetectionManager faceDetectionManager;
    /**
     * Held weakly, so every use re-reads it; once the target is gone, events are dropped and
     * syncAnalysis cannot report success.
     */
    private final WeakReference<MLKitFaceCaptureAnalyzerCallbacks> callbacks;
    /**
     * True means the next detected frame is not checked. It starts true, so nothing is checked
     * until a timer's onFinish clears it, and each checked frame sets it back.
     */
    private AtomicBoolean isSkippingChecks;
    /**
     * Set only when the timeout timer finishes and reset whenever the timers are cancelled. It is
     * read only on a checked frame, so the timeout error appears at the next check, not at the
     * moment the timer fires.
     */
    private AtomicBoolean isTimeoutFinish;
    private CountDownTimer initialDelayCountDownTimer;
    private CountDownTimer timeoutCountDownTimer;
    private CountDownTimer timeToCaptureCountDownTimer;
    private final String requestID;

    private MLKitFaceCaptureAnalysisRequest(CaptureSettings captureSettings, FaceSettings faceSettings, WeakReference<MLKitFaceCaptureAnalyzerCallbacks> callbacks) {
        this.captureSettings = captureSettings;
        this.faceSettings = faceSettings;
        this.callbacks = callbacks;
        this.isSkippingChecks = new AtomicBoolean(true);
        this.isTimeoutFinish = new AtomicBoolean(false);

        // Detector options are read from the capture settings once, here; the detector built from
        // them is shared by every frame this request analyzes.
        FaceDetectorOptions.FaceDetectorOptionsBuilder builder = new FaceDetectorOptions.FaceDetectorOptionsBuilder()
                .setContourMode(captureSettings.getContourMode())
                .setClassificationMode(captureSettings.getClassificationMode())
                .setLandmarkMode(captureSettings.getLandmarkMode())
                .setPerformanceMode(captureSettings.getPerformanceMode())
                .setMinFaceSize(captureSettings.getMinFaceSize());
        // Tracking is only turned on when the settings ask for it.
        if (captureSettings.isTracking()) {
            builder.enableTracking();
        }
        faceDetectionManager = new FaceDetectionManager(builder);
        // Every instance gets the same ID, the class's simple name.
        this.requestID = MLKitFaceCaptureAnalysisRequest.class.getSimpleName();
    }

    /**
     * Clears the field after cancelling so a later start always builds a fresh timer.
     */
    private void cancelTimeToCaptureCountDownTimer() {
        if (timeToCaptureCountDownTimer != null) {
            timeToCaptureCountDownTimer.cancel();
        }
        timeToCaptureCountDownTimer = null;
    }

    /**
     * Crops the face box out of the rotated frame with the configured margins. A missing box or
     * any crop failure yields null, so processing goes on without a cropped image instead of
     * failing the frame.
     */
    private Bitmap getCroppedBitmap(Bitmap frameBitmap, Rect rect) {
        if (rect == null) {
            return null;
        }
        try {
            return FaceCropper.crop(frameBitmap, rect, captureSettings.getCroppedFaceHorizontalMargins(), captureSettings.getCroppedFaceVerticalMargins());
        } catch (Throwable error) {
            Logger.e(Logger.INSTANCE, TAG, "Error cropping face", error, false, 8, null);
            return null;
        }
    }

    /**
     * Started once per startCountDownTimers; when it finishes, the first frame after the initial
     * delay may pass through to the checks.
     */
    private CountDownTimer createInitialDelayCountDownTimer() {
        return new CountDownTimer(captureSettings.getInitialDelayMillis(), COUNT_DOWN_TIMER_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                Logger.i(Logger.INSTANCE, TAG, "Initial Delay Executed: " + millisUntilFinished, false, 4, null);
            }

            @Override
            public void onFinish() {
                isSkippingChecks.set(false);
            }
        };
    }

    /**
     * Restarted after every checked frame, so checks are spaced at least timeToCapture apart: with
     * 1500 ms, a check at t=0 lets the first frame arriving after about t=1500 be checked.
     */
    private CountDownTimer createTimeToCaptureCountDownTimer() {
        return new CountDownTimer(captureSettings.getTimeToCapture(), COUNT_DOWN_TIMER_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                Logger.i(Logger.INSTANCE, TAG, "Time to Capture Executed: " + millisUntilFinished, false, 4, null);
            }

            @Override
            public void onFinish() {
                isSkippingChecks.set(false);
            }
        };
    }

    /**
     * Starts together with the initial-delay timer, so the delay counts toward the timeout: with
     * delay 2000 and timeout 10000, checks begin near 2 s and the timeout flag rises near 10 s.
     */
    private CountDownTimer createTimeoutCountDownTimer() {
        return new CountDownTimer(captureSettings.getTimeout(), COUNT_DOWN_TIMER_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                Logger.i(Logger.INSTANCE, TAG, "Countdown Executed: " + millisUntilFinished, false, 4, null);
            }

            @Override
            public void onFinish() {
                isTimeoutFinish.set(true);
            }
        };
    }

    /**
     * A missing probability for either eye counts as closed. Otherwise either eye strictly below
     * the threshold closes: with threshold 0.5, left 0.3 and right 0.9 give true.
     */
    private boolean isEyeClosed(FaceResult faceResult) {
        Float leftEyeOpenProbability = faceResult.getMetrics().getLeftEyeOpenProbability();
        Float rightEyeOpenProbability = faceResult.getMetrics().getRightEyeOpenProbability();
        if (leftEyeOpenProbability == null || rightEyeOpenProbability == null) {
            Logger.INSTANCE.w(TAG, "isEyeClosed::One of the eye or both are not available", true);
            return true;
        }
        Boolean isClosed = (leftEyeOpenProbability < faceSettings.getEyeClosedThreshold()) || (rightEyeOpenProbability < faceSettings.getEyeClosedThreshold());
        if (isClosed) {
            Logger.INSTANCE.w(TAG, "isEyeClosed::" + FaceResultFormatter.formatEyes(faceResult.getMetrics()) + ", " + FaceSettingsFormatter.formatEyeSettings(faceSettings), true);
        }
        return isClosed;
    }

    /**
     * When preview size, camera facing or frame rect is unset, every face passes, even a null one.
     * Otherwise a null face or a failed mapping fails without notifying callbacks, and a mapped
     * box fails unless it lies wholly inside the frame rect. The box and verdict go to callbacks
     * on every frame, checked or skipped.
     */
    private boolean isFaceInBounds(Face mlKitFace, SizeF imageSize, int rotationDegrees, CaptureSettings captureSettings) {
        if (!isToCheckFaceInBounds()) {
            return true;
        }
        if (mlKitFace == null) {
            return false;
        }
        boolean isInBounds = true;
        Rect calculatedRect = calculateFaceRect(mlKitFace, imageSize, rotationDegrees, captureSettings);
        if (calculatedRect == null) {
            return false;
        }
        Rect frameRect = captureSettings.getFrameRect();
        if (frameRect == null || !frameRect.contains(calculatedRect)) {
            isInBounds = false;
        }
        MLKitFaceCaptureAnalyzerCallbacks analyzerCallbacks = this.callbacks != null ? this.callbacks.get() : null;
        if (analyzerCallbacks != null) {
            Integer trackingId = mlKitFace.getTrackingId();
            // A face without a tracking ID is reported with -1.
            analyzerCallbacks.onFaceBoundsChanged(new FaceBoundsChange(trackingId == null ? Integer.valueOf(-1) : trackingId, calculatedRect));
            analyzerCallbacks.isFaceInBounds(isInBounds);
        }
        return isInBounds;
    }

    /**
     * Turns the bounds verdict into an error condition, but never raises one while bounds checking
     * is off.
     */
    private boolean isFaceNotInBounds(boolean isInBounds) {
        if (!isToCheckFaceInBounds()) {
            return false;
        }
        return !isInBounds;
    }

    /**
     * Missing luminosity counts as bad; otherwise bad means strictly below the capture threshold,
     * so a value equal to it passes.
     */
    private boolean isImageBadLuminosity(FaceResult faceResult) {
        Float luminosity = faceResult.getMetrics().getLuminosity();
        if (luminosity == null) {
            Logger.INSTANCE.w(TAG, "isImageBadLuminosity::has null values", true);
            return true;
        }
        boolean isLuminosityLessThanMin = luminosity < captureSettings.getLuminosityThreshold();
        if (isLuminosityLessThanMin) {
            Logger.INSTANCE.w(TAG, "isImageBadLuminosity::" + FaceResultFormatter.formatQuality(faceResult.getMetrics()) + ", " + captureSettings.getLuminosityThreshold(), true);
        }
        return isLuminosityLessThanMin;
    }

    /**
     * Same rule as luminosity, applied to sharpness and its own threshold.
     */
    private boolean isImageBadSharpness(FaceResult faceResult) {
        Float sharpness = faceResult.getMetrics().getSharpness();
        if (sharpness == null) {
            Logger.INSTANCE.w(TAG, "isImageBadSharpness::has null values", true);
            return true;
        }
        boolean isSharpnessLessThanMin = sharpness < captureSettings.getSharpnessThreshold();
        if (isSharpnessLessThanMin) {
            Logger.INSTANCE.w(TAG, "isImageBadSharpness::" + FaceResultFormatter.formatQuality(faceResult.getMetrics()) + ", " + captureSettings.getSharpnessThreshold(), true);
        }
        return isSharpnessLessThanMin;
    }

    /**
     * Maps the detector's box into preview coordinates through FaceBoundsCalculator, using preview
     * size, frame image size, rotation and camera facing. Returns null when a setting the mapping
     * or the later containment test needs is missing.
     */
    private Rect calculateFaceRect(Face mlKitFace, SizeF imageSize, int rotationDegrees, CaptureSettings captureSettings) {
        Rect rotatedRect = mlKitFace.getBoundingBox();
        SizeF cameraPreviewSize = captureSettings.getPreviewSize();
        Logger.i(Logger.INSTANCE, TAG, "bounds: Left: " + rotatedRect.left + ", Top: " + rotatedRect.top + ", Right: " + rotatedRect.right + ", Bottom: " + rotatedRect.bottom, false, 4, null);
        if (cameraPreviewSize == null || captureSettings.isFrontCamera() == null || captureSettings.getFrameRect() == null) {
            return null;
        }
        return FaceBoundsCalculator.calculate(rotatedRect, cameraPreviewSize, imageSize, rotationDegrees, Boolean.TRUE.equals(captureSettings.isFrontCamera()));
    }

    /**
     * Any missing angle fails the pose. Each angle fails only when its size, to either side, is
     * strictly greater than its own threshold.
     */
    private boolean isNotGoodPose(FaceResult faceResult) {
        Float yaw = faceResult.getMetrics().getYaw();
        Float pitch = faceResult.getMetrics().getPitch();
        Float roll = faceResult.getMetrics().getRoll();
        if (yaw == null || pitch == null || roll == null) {
            Logger.INSTANCE.w(TAG, "isNotGoodPose::has null values", true);
            return true;
        }
        // Example: with yaw threshold 10, yaw -12 gives 12 > 10 and fails, while yaw exactly 10
        // passes.
        Boolean isPoseOutOfThreshold = Math.abs(yaw) > faceSettings.getYawThreshold() || Math.abs(pitch) > faceSettings.getPitchThreshold() || Math.abs(roll) > faceSettings.getRollThreshold();
        if (isPoseOutOfThreshold) {
            Logger.INSTANCE.w(TAG, "isNotGoodPose::" + FaceResultFormatter.formatPose(faceResult.getMetrics()) + ", " + FaceSettingsFormatter.formatPoseSettings(faceSettings), true);
        }
        return isPoseOutOfThreshold;
    }

    /**
     * Bounds checking is on only if all three settings are present; calculateFaceRect repeats the
     * same test.
     */
    private boolean isToCheckFaceInBounds() {
        return captureSettings.getPreviewSize() != null && captureSettings.isFrontCamera() != null && captureSettings.getFrameRect() != null;
    }

    /**
     * Here a larger distance value means too close: the face fails when the value is strictly
     * above tooCloseThreshold. A missing value or -1.0 also fails, so for such a frame this check
     * reports before isTooFarAway is reached.
     */
    private boolean isTooClose(FaceResult faceResult) {
        Float averageFaceDistance = faceResult.getMetrics().getDistance();
        if (averageFaceDistance == null || averageFaceDistance == -1.0f) {
            Logger.INSTANCE.w(TAG, "isTooClose::has null or invalid values", true);
            return true;
        }
        boolean isTooClose = averageFaceDistance > faceSettings.getTooCloseThreshold();
        if (isTooClose) {
            Logger.INSTANCE.w(TAG, "isTooClose::" + FaceResultFormatter.formatDistance(faceResult.getMetrics()) + ", " + FaceSettingsFormatter.formatTooCloseSettings(faceSettings), true);
        }
        return isTooClose;
    }

    /**
     * Fails when the distance value is strictly below tooFarAwayThreshold; missing or -1.0 values
     * fail too, though in syncAnalysis isTooClose reports those first.
     */
    private boolean isTooFarAway(FaceResult faceResult) {
        Float averageFaceDistance = faceResult.getMetrics().getDistance();
        if (averageFaceDistance == null || averageFaceDistance == -1.0f) {
            Logger.INSTANCE.w(TAG, "isTooFarAway::has null or invalid values", true);
            return true;
        }
        boolean isTooFarAway = averageFaceDistance < faceSettings.getTooFarAwayThreshold();
        if (isTooFarAway) {
            Logger.INSTANCE.w(TAG, "isToFarAway::" + FaceResultFormatter.formatDistance(faceResult.getMetrics()) + ", " + FaceSettingsFormatter.formatTooFarSettings(faceSettings), true);
        }
        return isTooFarAway;
    }

    /**
     * Cancels any running instance first so only one time-to-capture timer can clear the skip
     * flag.
     */
    private void startTimeToCaptureCountDownTimer() {
        cancelTimeToCaptureCountDownTimer();
        timeToCaptureCountDownTimer = createTimeToCaptureCountDownTimer();
        CountDownTimer timer = timeToCaptureCountDownTimer;
        if (timer != null) {
            timer.start();
        }
    }

    /**
     * Stops pacing and closes the detector shared by all frames; the flags are set again after
     * closing, leaving the request in its not-checking state.
     */
    public void cancelAndRelease() {
        cancelCountDownTimers();
        faceDetectionManager.getDetector().close();
        this.isSkippingChecks.set(true);
        this.isTimeoutFinish.set(false);
    }

    /**
     * Returns the flags to their start state (skip checks, no timeout) and cancels all three
     * timers. The initial-delay and timeout fields keep their references and are replaced only by
     * the next start.
     */
    public final void cancelCountDownTimers() {
        this.isSkippingChecks.set(true);
        this.isTimeoutFinish.set(false);
        if (this.initialDelayCountDownTimer != null) {
            this.initialDelayCountDownTimer.cancel();
        }
        if (this.timeoutCountDownTimer != null) {
            this.timeoutCountDownTimer.cancel();
        }
        cancelTimeToCaptureCountDownTimer();
    }

    public final FaceDetectionManager getFaceDetectionManager() {
        return faceDetectionManager;
    }

    @Override
    public String getRequestID() {
        return requestID;
    }

    /**
     * Cancelling first resets both flags and stops earlier timers, so calling this again restarts
     * the whole sequence instead of running two sets. The time-to-capture timer is not started
     * here; it begins at the first checked frame.
     */
    public final void startCountDownTimers() {
        cancelCountDownTimers();
        this.initialDelayCountDownTimer = createInitialDelayCountDownTimer();
        CountDownTimer initialDelayTimer = this.initialDelayCountDownTimer;
        if (initialDelayTimer != null) {
            initialDelayTimer.start();
        }
        this.timeoutCountDownTimer = createTimeoutCountDownTimer();
        CountDownTimer timeoutTimer = this.timeoutCountDownTimer;
        if (timeoutTimer != null) {
            timeoutTimer.start();
        }
    }

    @Override
    public boolean syncAnalysis(ImageProxy imageProxy) {
        // Set by the success listener once a face has passed every check.
        final AtomicBoolean shouldCancelAndRelease = new AtomicBoolean(false);
        try {
            // The rotation serves both to turn the bitmap upright and to map the face bounds.
            int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();
            FaceImage faceImage = FrameToFaceImageConverter.convert(imageProxy);
            SizeF imageSize = PreviewSizeProvider.getSize(imageProxy);
            Bitmap frameBitmap = BitmapRotator.rotate(FaceImageConverter.toBitmap(faceImage), rotationDegrees);
            // The preview is sent for every frame, before detection and whatever the skip flag
            // says.
            MLKitFaceCaptureAnalyzerCallbacks previewCallbacks = this.callbacks != null ? this.callbacks.get() : null;
            if (previewCallbacks != null) {
                previewCallbacks.onPreview(frameBitmap, imageSize);
            }
            Task<List<Face>> detectionTask = this.faceDetectionManager.getDetector().detectFaces(faceImage).addOnSuccessListener(faces -> {
                        // Only the first detected face is analyzed; extra faces matter only for
                        // the more-than-one-face error below. No face gives null.
                        Face face = faces.isEmpty() ? null : faces.get(0);
                        // Bounds are evaluated before the skip test, so bounds callbacks fire on
                        // skipped frames too.
                        boolean isInBounds = isFaceInBounds(face, imageSize, rotationDegrees, captureSettings);
                        try {
                            // Checks only run once a timer has cleared the skip flag; each check re-arms it.
                            if (isSkippingChecks.getAndSet(true)) {
                                Logger.i(Logger.INSTANCE, TAG, "-- Skipping Checks", false, 4, null);
                                return;
                            }
                            Logger.i(Logger.INSTANCE, TAG, "-- Checking", false, 4, null);
                            // Restarted before the checks, so the next check waits the full
                            // time-to-capture whatever this one's outcome.
                            startTimeToCaptureCountDownTimer();
                            Bitmap croppedBitmap = getCroppedBitmap(frameBitmap, face != null ? face.getBoundingBox() : null);
                            FaceResult faceResult = FaceCaptureProcessor.INSTANCE.process(face, frameBitmap, croppedBitmap, Boolean.TRUE.equals(captureSettings.isFrontCamera()));
                            MLKitFaceCaptureAnalyzerCallbacks analyzerCallbacks = callbacks != null ? callbacks.get() : null;
                            // Checks run in this order and only the first failing one is reported,
                            // with timeout ahead of all. Sharpness is tested before luminosity,
                            // and when sharpness fails luminosity is not evaluated; either failure
                            // gives the same bad-quality error.
                            if (analyzerCallbacks != null) {
                                if (isTimeoutFinish.get()) {
                                    analyzerCallbacks.onError(FaceCaptureThrowableFactory.INSTANCE.createErrorTimeout(captureSettings.getTimeout()));
                                } else if (faces.size() > 1) {
                                    analyzerCallbacks.onError(FaceCaptureThrowableFactory.INSTANCE.createErrorMoreThanOneFaceDetected());
                                } else if (isFaceNotInBounds(isInBounds)) {
                                    analyzerCallbacks.onError(FaceCaptureThrowableFactory.INSTANCE.createErrorNoFaceInFrame(frameBitmap));
                                } else if (isNotGoodPose(faceResult)) {
                                    analyzerCallbacks.onError(FaceCaptureThrowableFactory.INSTANCE.createErrorBadPose(faceResult, faceSettings));
                                } else if (isTooClose(faceResult)) {
                                    analyzerCallbacks.onError(FaceCaptureThrowableFactory.INSTANCE.createErrorTooClose(faceResult, faceSettings));
                                } else if (isTooFarAway(faceResult)) {
                                    analyzerCallbacks.onError(FaceCaptureThrowableFactory.INSTANCE.createErrorTooFarAway(faceResult, faceSettings));
                                } else if (isEyeClosed(faceResult)) {
                                    analyzerCallbacks.onError(FaceCaptureThrowableFactory.INSTANCE.createErrorClosedEyes(faceResult, faceSettings));
                                } else if (!isImageBadSharpness(faceResult) && !isImageBadLuminosity(faceResult)) {
                                    // The flag is set before the callback; if the callback throws,
                                    // the catch below clears it again.
                                    shouldCancelAndRelease.set(true);
                                    analyzerCallbacks.onFaceCapturedSuccess(faceResult);
                                } else {
                                    analyzerCallbacks.onError(FaceCaptureThrowableFactory.INSTANCE.createErrorBadQuality(faceResult, faceSettings, captureSettings));
                                }
                            }
                        } catch (Throwable error) {
                            // Any failure while processing or reporting, including one thrown by a
                            // callback, becomes an analysis error and the frame does not count as
                            // a capture.
                            MLKitFaceCaptureAnalyzerCallbacks errorCallbacks = callbacks != null ? callbacks.get() : null;
                            if (errorCallbacks != null) {
                                errorCallbacks.onError(FaceCaptureThrowableFactory.INSTANCE.createErrorOnAnalysis(error));
                            }
                            shouldCancelAndRelease.set(false);
                        }
                    }).addOnCanceledListener(() -> {
                        // Cancellation and failure of detection are reported as errors; neither
                        // sets the success flag.
                        MLKitFaceCaptureAnalyzerCallbacks cancelCallbacks = callbacks != null ? callbacks.get() : null;
                        if (cancelCallbacks != null) {
                            cancelCallbacks.onError(FaceCaptureThrowableFactory.INSTANCE.createErrorRequestCancelled());
                        }
                    }).addOnFailureListener(exception -> {
                        MLKitFaceCaptureAnalyzerCallbacks failureCallbacks = callbacks != null ? callbacks.get() : null;
                        if (failureCallbacks != null) {
                            failureCallbacks.onError(FaceCaptureThrowableFactory.INSTANCE.createErrorOnAnalysis(exception));
                        }
                    }).addOnCompleteListener(completedTask -> {
                    });
            // The returned flag is read only after TaskAwaiter.await returns for this task.
            TaskAwaiter.await(detectionTask);
            return shouldCancelAndRelease.get();
        } catch (Throwable error) {
            // Failures outside the listeners, such as frame conversion or rotation, are reported
            // the same way and yield false.
            MLKitFaceCaptureAnalyzerCallbacks errorCallbacks = this.callbacks != null ? this.callbacks.get() : null;
            if (errorCallbacks != null) {
                errorCallbacks.onError(FaceCaptureThrowableFactory.INSTANCE.createErrorOnAnalysis(error));
            }
            return false;
        }
    }

    /**
     * Collects settings into one FaceSettings and one CaptureSettings built with the defaults
     * below, then passes those same objects, not copies, to the request on build, so builder and
     * request share them.
     */
    @Keep
    public static final class Builder {
        /**
         * Stays null unless setMLKitFaceCaptureAnalyzerCallbacks is called; the request then skips
         * every callback.
         */
        private WeakReference<MLKitFaceCaptureAnalyzerCallbacks> callbacks;
        private final FaceSettings faceSettings = new FaceSettings(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0, 127, null);
        private final CaptureSettings captureSettings = new CaptureSettings(0, 0, 0, 0, 0.0f, 0L, 0L, 0L, null, null, null, 0, 0, 0.0f, 0.0f, false, 65535, null);

        public final MLKitFaceCaptureAnalysisRequest build() {
            return new MLKitFaceCaptureAnalysisRequest(this.captureSettings, this.faceSettings, this.callbacks);
        }

        /**
         * Copies the listed fields one by one into the builder's own settings object; fields not
         * listed, such as the sharpness and luminosity thresholds, keep their current builder
         * values. A null preview size or frame rect turns bounds checking off.
         */
        public final Builder setCaptureSettings(CaptureSettings captureSettings) {
            this.captureSettings.setTimeout(captureSettings.getTimeout());
            this.captureSettings.setTimeToCapture(captureSettings.getTimeToCapture());
            this.captureSettings.setPreviewSize(captureSettings.getPreviewSize());
            this.captureSettings.setFrameRect(captureSettings.getFrameRect());
            this.captureSettings.setIsFrontCamera(captureSettings.isFrontCamera());
            this.captureSettings.setCroppedFaceHorizontalMargins(captureSettings.getCroppedFaceHorizontalMargins());
            this.captureSettings.setCroppedFaceVerticalMargins(captureSettings.getCroppedFaceVerticalMargins());
            this.captureSettings.setMinFaceSize(captureSettings.getMinFaceSize());
            this.captureSettings.setTracking(captureSettings.isTracking());
            this.captureSettings.setLandmarkMode(captureSettings.getLandmarkMode());
            this.captureSettings.setContourMode(captureSettings.getContourMode());
            this.captureSettings.setClassificationMode(captureSettings.getClassificationMode());
            this.captureSettings.setPerformanceMode(captureSettings.getPerformanceMode());
            this.captureSettings.setInitialDelayMillis(captureSettings.getInitialDelayMillis());
            return this;
        }

        /**
         * Detector modes and minimum face size take effect only through the options built in the
         * request's constructor.
         */
        public final Builder setClassificationMode(int classificationMode) {
            this.captureSettings.setClassificationMode(classificationMode);
            return this;
        }

        public final Builder setContourMode(int contourMode) {
            this.captureSettings.setContourMode(contourMode);
            return this;
        }

        /**
         * A null margin falls back to 5.
         */
        public final Builder setCroppedFaceHorizontalMargins(Integer croppedFaceHorizontalMargins) {
            this.captureSettings.setCroppedFaceHorizontalMargins(croppedFaceHorizontalMargins != null ? croppedFaceHorizontalMargins.intValue() : 5);
            return this;
        }

        /**
         * A null margin falls back to 12.
         */
        public final Builder setCroppedFaceVerticalMargins(Integer croppedFaceVerticalMargins) {
            this.captureSettings.setCroppedFaceVerticalMargins(croppedFaceVerticalMargins != null ? croppedFaceVerticalMargins.intValue() : 12);
            return this;
        }

        /**
         * Copies only the eye, angle and distance thresholds into the builder's FaceSettings.
         */
        public final Builder setFaceSettings(FaceSettings faceSettings) {
            this.faceSettings.setEyeClosedThreshold(faceSettings.getEyeClosedThreshold());
            this.faceSettings.setYawThreshold(faceSettings.getYawThreshold());
            this.faceSettings.setPitchThreshold(faceSettings.getPitchThreshold());
            this.faceSettings.setRollThreshold(faceSettings.getRollThreshold());
            this.faceSettings.setTooCloseThreshold(faceSettings.getTooCloseThreshold());
            this.faceSettings.setTooFarAwayThreshold(faceSettings.getTooFarAwayThreshold());
            return this;
        }

        /**
         * Leaving this null turns off bounds checking, as does leaving the preview size unset.
         */
        public final Builder setFrameRect(Rect frameRect) {
            this.captureSettings.setFrameRect(frameRect);
            return this;
        }

        /**
         * Length of the skip period before the first check; it counts toward the timeout.
         */
        public final Builder setInitialDelayMillis(long initialDelayMillis) {
            this.captureSettings.setInitialDelayMillis(initialDelayMillis);
            return this;
        }

        public final Builder setIsFrontCamera(boolean isFrontCamera) {
            this.captureSettings.setIsFrontCamera(isFrontCamera);
            return this;
        }

        public final Builder setLandmarkMode(int landmarkMode) {
            this.captureSettings.setLandmarkMode(landmarkMode);
            return this;
        }

        /**
         * Only a weak reference is kept, so the caller must hold the callbacks object itself for
         * events to arrive.
         */
        public final Builder setMLKitFaceCaptureAnalyzerCallbacks(MLKitFaceCaptureAnalyzerCallbacks mlKitFaceCaptureAnalyzerCallbacks) {
            this.callbacks = WeakReferenceFactory.create(mlKitFaceCaptureAnalyzerCallbacks);
            return this;
        }

        public final Builder setMinFaceSize(float minFaceSize) {
            this.captureSettings.setMinFaceSize(minFaceSize);
            return this;
        }

        public final Builder setPerformanceMode(int performanceMode) {
            this.captureSettings.setPerformanceMode(performanceMode);
            return this;
        }

        public final Builder setPitchThreshold(float pitchThreshold) {
            this.faceSettings.setPitchThreshold(pitchThreshold);
            return this;
        }

        public final Builder setPreviewSize(SizeF previewSize) {
            this.captureSettings.setPreviewSize(previewSize);
            return this;
        }

        public final Builder setRollThreshold(float rollThreshold) {
            this.faceSettings.setRollThreshold(rollThreshold);
            return this;
        }

        /**
         * Minimum spacing, in milliseconds, between two checked frames.
         */
        public final Builder setTimeToCapture(long timeToCapture) {
            this.captureSettings.setTimeToCapture(timeToCapture);
            return this;
        }

        /**
         * Milliseconds, measured from startCountDownTimers.
         */
        public final Builder setTimeout(long timeout) {
            this.captureSettings.setTimeout(timeout);
            return this;
        }

        /**
         * Distance values strictly above this count as too close.
         */
        public final Builder setTooCloseThreshold(float tooCloseThreshold) {
            this.faceSettings.setTooCloseThreshold(tooCloseThreshold);
            return this;
        }

        /**
         * Distance values strictly below this count as too far away.
         */
        public final Builder setTooFarAwayThreshold(float tooFarAwayThreshold) {
            this.faceSettings.setTooFarAwayThreshold(tooFarAwayThreshold);
            return this;
        }

        /**
         * A face whose absolute yaw exceeds this fails the pose check.
         */
        public final Builder setYawThreshold(float yawThreshold) {
            this.faceSettings.setYawThreshold(yawThreshold);
            return this;
        }
    }
}
