package face.search

import android.app.Application
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.SizeF
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.camera.CameraViewModel
import com.zenlabex.facemlkit.analyzer.FaceDetectionAnalyzer
import com.zenlabex.facemlkit.analyzer.MLKitFaceCaptureAnalysisRequest
import com.zenlabex.facemlkit.analyzer.MLKitFaceCaptureAnalyzerCallbacks
import com.zenlabex.facemlkit.models.FaceCaptureThrowableFactory
import face.config.AppKeys
import face.error.FaceException
import face.logging.Logger
import face.model.CaptureError
import face.model.FaceResult
import face.model.GeneralSettings
import face.model.License
import face.util.FaceBoundsConverter
import face.util.LicenseCrypto
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Camera view model that runs ML Kit face detection on the camera frames,
 * checks the license and collects the captured face frames.
 */
abstract class FaceCaptureViewModel constructor(
    private val application: Application,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CameraViewModel(application),
    MLKitFaceCaptureAnalyzerCallbacks {

    override fun getFeatureName(): String = TAG

    /**
     * --------------------------------------------------------------------------------------------
     * Shared states (To The View Model)
     * --------------------------------------------------------------------------------------------
     */
    val faceFrames = AtomicReference<List<FaceResult>?>()

    val faceInBoundsState = MutableStateFlow(false)
    val searchingState = MutableStateFlow(false)
    /**
     * Pairs the live face bounds and their size, null when cleared, with the bounds of the last
     * recorded frame.
     */
    private val boundsState =
        MutableStateFlow<Pair<Pair<RectF, SizeF>?, List<RectF>>>(Pair(null, listOf()))
    /**
     * With one extra buffer slot, tryEmit succeeds without a waiting collector. When that slot is
     * still full, tryEmit returns false and the bitmap is dropped.
     */
    val previewFlow = MutableSharedFlow<Bitmap>(extraBufferCapacity = 1)
    val capturedFramesFlow =
        MutableSharedFlow<List<FaceResult>>(extraBufferCapacity = 1)

    /**
     * --------------------------------------------------------------------------------------------
     * Lazy
     * --------------------------------------------------------------------------------------------
     */
    val requestBuilder: MLKitFaceCaptureAnalysisRequest.Builder by lazy {
        MLKitFaceCaptureAnalysisRequest.Builder()
            .setMLKitFaceCaptureAnalyzerCallbacks(this)
            .setPerformanceMode(2)
            .setLandmarkMode(2)
            .setClassificationMode(2)
    }

    private var generalSettings: GeneralSettings = GeneralSettings.Builder().build()


    /**
     * --------------------------------------------------------------------------------------------
     * Internals
     * --------------------------------------------------------------------------------------------
     */
    private val exceptionHandler = ExceptionHandler(CoroutineExceptionHandler)
    /**
     * SupervisorJob keeps one failed child from cancelling the others, and the handler turns
     * uncaught failures into error events.
     */
    private val scope = CoroutineScope(ioDispatcher + exceptionHandler + SupervisorJob())
    private var faceDetectionAnalyzer: FaceDetectionAnalyzer? = null
    private var analysisRequest: MLKitFaceCaptureAnalysisRequest? = null
    private var lastBoundsCount: Int? = null
    private var lastBitmap: Bitmap? = null
    private var lastFaceCount: Int? = null

    /**
     * --------------------------------------------------------------------------------------------
     * Public APIs (Interfaces to the CameraViewModel)
     * --------------------------------------------------------------------------------------------
     */

    /**
     * Sets [GeneralSettings].
     *
     * @throws NullPointerException when [generalSettings] is null
     */
    fun setGeneralSettings(generalSettings: GeneralSettings?) {
        if (generalSettings == null) {
            throw NullPointerException("GeneralSettings is null.")
        }
        this.generalSettings = generalSettings
    }

    /**
     * Checks the license, then sets up the image analyzer for the front or back camera
     * given by [cameraSelector] and keeps it paused until the search starts.
     * A license error is sent to the error events and the camera is not started.
     */
    @Synchronized
    open fun startCamera(
        lifecycleOwner: LifecycleOwner?,
        cameraSelector: CameraSelector,
        imageAnalysisBuilder: ImageAnalysis.Builder,
        imageCaptureBuilder: ImageCapture.Builder
    ) {
        // A license failure goes to errorEvents instead of being thrown, and no analyzer or camera
        // is set up.
        try {
            checkLicense()
        } catch (captureError: CaptureError) {
            errorEvents.tryEmit(captureError)
            return
        }
        // requestBuilder is lazy and shared, so every start reuses the same builder and only the
        // front-camera flag changes between builds. An earlier start's analyzer and request are
        // released first.
        getImageAnalysis()?.clearAnalyzer()
        analysisRequest?.cancelAndRelease()
        analysisRequest = requestBuilder
            .setIsFrontCamera(cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA)
            .build()
        faceDetectionAnalyzer = FaceDetectionAnalyzer(analysisRequest!!)
        startCamera(
            lifecycleOwner,
            cameraSelector,
            faceDetectionAnalyzer!!,
            imageAnalysisBuilder,
            imageCaptureBuilder
        )
        // The analyzer stays paused after the camera starts, so no frames are analysed until
        // startSearch resumes it.
        pauseAnalyzer()
    }

    /**
     * Stops the search, clears the image analyzer and releases the analysis request and the camera.
     */
    fun stopAndRelease() {
        // The search is stopped before the analyzer is cleared and the request released, and the
        // camera is released last.
        stopSearch()
        getImageAnalysis()?.clearAnalyzer()
        analysisRequest?.cancelAndRelease()
        analysisRequest = null
        release()
    }

    /**
     * [scope] is cancelled when the view model is cleared
     */
    override fun onCleared() {
        // The scope is cancelled first, so its coroutines stop before the base class clears.
        scope.cancel()
        super.onCleared()
    }


    /**
     * Decrypts the license key and checks its date and the bundle id of the application
     *
     * @throws CaptureError with a detailed message when the checks fail
     */
    @Throws(CaptureError::class)
    fun checkLicense() {

        // check if license key is present
        // decode key
        // check bundle id of the application
        val license = generalSettings.licenseKey()
            ?: throw FaceCaptureThrowableFactory.createLicenseError("License Key is missing.")

        // Any decryption or parse failure is rethrown as a license error that keeps the cause.
        val decodedLicense = try {
            val decrypted =
                LicenseCrypto.decrypt(license, AppKeys.Secrets.get().secretKey())
            License.parse(decrypted)
        } catch (t: Throwable) {
            throw FaceCaptureThrowableFactory.createLicenseError(
                message = "License decoding error",
                throwable = t
            )

        }

        if (!decodedLicense.isDateValid()) {
            throw FaceCaptureThrowableFactory.createLicenseError(
                message = "License date expired."
            )
        }

        if (!decodedLicense.isBundleIdValid(application.applicationContext)) {
            throw FaceCaptureThrowableFactory.createLicenseError(
                message = "License bundle id is not valid."
            )
        }
    }

    fun resetCapturedFrames() {
        faceFrames.set(null)
        clearState()
    }

    fun clearState() {
        // This does not touch faceFrames; resetCapturedFrames clears both.
        lastBoundsCount = null
        lastBitmap = null
        lastFaceCount = null
        faceInBoundsState.value = false
        boundsState.value = Pair(null, listOf())
    }

    fun resumeAnalyzer() {
        faceDetectionAnalyzer?.resume()
    }

    fun pauseAnalyzer() {
        faceDetectionAnalyzer?.pause()
    }

    /**
     * --------------------------------------------------------------------------------------------
     * Callbacks Implementation
     * --------------------------------------------------------------------------------------------
     */
    override fun onError(error: CaptureError) {
        Logger.error(
            logTag = TAG,
            msg = "error",
            tr = error
        )

        // Bounds of the last recorded frame, or empty when nothing is recorded yet.
        val bounds = faceFrames.get()
            ?.lastOrNull()
            ?.faceBounds()
            ?.run(FaceBoundsConverter::convert) ?: emptyList()

        // Send error states
        errorEvents.tryEmit(error)

        when (error.errorCode()) {
            4002 -> {
                // Only the live bounds are cleared here; the recorded bounds are kept.
                boundsState.value = Pair(null, bounds)
            }

            // stopSearch runs on mainDispatcher through viewModelScope, whichever thread delivers
            // the callback.
            4001 -> viewModelScope.launch(mainDispatcher) {
                stopSearch()
            }
        }

    }

    override fun onFaceCapturedSuccess(faceFrame: FaceResult) {
        recordFaceFrame(faceFrame)
        // The frame is recorded before the search stops. stopSearch clears only the state, not
        // faceFrames.
        viewModelScope.launch(mainDispatcher) {
            stopSearch()
        }
    }

    override fun onFaceBoundsChanged(faceBounds: Pair<RectF, SizeF>?) {
        val bounds = faceFrames.get()
            ?.lastOrNull()
            ?.faceBounds()
            ?.run(FaceBoundsConverter::convert) ?: emptyList()
        boundsState.value = Pair(faceBounds, bounds)
    }

    override fun onPreview(bitmap: Bitmap?, previewSize: SizeF) {
        bitmap?.let { previewFlow.tryEmit(bitmap) }
    }

    override fun isFaceInBounds(isFaceInBounds: Boolean) {
        faceInBoundsState.value = isFaceInBounds
    }

    /**
     * @return true if the number of recorded [FaceResult] equals the required frame count
     */
    fun hasAllFrames(): Boolean =
        faceFrames.get()?.let {
            // Equality is enough because recordFaceFrame never stores more than the required
            // count.
            it.size == generalSettings.requiredFrameCount()
        } ?: false

    /**
     * Adds the frame while fewer than the required frames are recorded and
     * sends the frames once the required count is reached.
     */
    open fun recordFaceFrame(faceDataFrame: FaceResult) {
        // The list is copied before any change, so the stored list is never mutated in place. Once
        // the required count is reached, later frames are not added, but the full list is emitted
        // again. For example, with a required count of 3 and 2 stored frames, the next frame makes
        // 3 and is emitted; another frame leaves 3 and emits the same list again.
        faceFrames.getAndUpdate { list: List<FaceResult>? ->
            val frames = list?.toMutableList() ?: mutableListOf()
            // With a required count of 0 or less, no frame is ever added.
            if (frames.size < generalSettings.requiredFrameCount()) {
                frames.add(faceDataFrame)
            }
            if (frames.size == generalSettings.requiredFrameCount()) {
                Logger.debug(
                    TAG,
                    "Face Captured Size: ${frames.size} "
                )
                //send flow
                capturedFramesFlow.tryEmit(frames)
            }
            frames
        }
    }

    open fun startSearch() {
        Logger.info(TAG,"startSearch::executed")
        searchingState.value = true
        // Frames from an earlier search are cleared before the timers start and the analyzer
        // resumes.
        resetCapturedFrames()
        analysisRequest?.startCountDownTimers()
        resumeAnalyzer()
    }

    open fun stopSearch() {
        Logger.info(TAG,"stopSearch::executed")
        // The analyzer is paused before the state is cleared, so it stops feeding new values into
        // the state being reset.
        pauseAnalyzer()
        clearState()
        analysisRequest?.cancelCountDownTimers()
        searchingState.value = false
    }

    inner class ExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // A FaceException is forwarded unchanged; any other failure is wrapped as an unknown
            // error that keeps the cause.
            if (exception is FaceException) {
                errorEvents.tryEmit(exception)
            } else {
                errorEvents.tryEmit(
                    FaceCaptureThrowableFactory.createUnknownError(
                        message = "Unknown Error",
                        throwable = exception
                    )
                )
            }
        }
    }

    companion object {
        val TAG: String = FaceCaptureViewModel::class.java.simpleName
    }
}
