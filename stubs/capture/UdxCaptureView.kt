// Stand-in for the licensed face capture SDK (not served by any registry): a plain view that keeps
// its setup and its start, stop and release as state. It verifies no licence and so passes none:
// every start ends in a licence refusal on the error flow, never in face data.
package capture

import android.content.Context
import android.widget.FrameLayout
import androidx.camera.core.CameraSelector
import errors.UdxCaptureError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import udx.UdxConfiguration
import udx.UdxFaceData

class UdxCaptureView(context: Context) : FrameLayout(context) {
    private val faceData = MutableSharedFlow<UdxFaceData>(extraBufferCapacity = 16)
    private val errors = MutableSharedFlow<UdxCaptureError>(extraBufferCapacity = 16)

    val onFaceDataResult: Flow<UdxFaceData> = faceData
    val onErrorThrowable: Flow<UdxCaptureError> = errors

    var configuration: UdxConfiguration? = null
        private set
    var cameraSelector: CameraSelector? = null
        private set
    var startCount = 0
        private set
    var stopCount = 0
        private set
    var releaseCount = 0
        private set

    fun setup(configuration: UdxConfiguration, cameraSelector: CameraSelector) {
        this.configuration = configuration
        this.cameraSelector = cameraSelector
    }

    fun start() {
        startCount++
        errors.tryEmit(UdxCaptureError(LICENSE_REFUSED, "The licence key was not accepted"))
    }

    fun stop() {
        stopCount++
    }

    fun release() {
        releaseCount++
    }

    companion object {
        const val LICENSE_REFUSED = 1001
    }
}
