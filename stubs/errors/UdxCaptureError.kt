// Stand-in for the licensed face capture SDK (not served by any registry): a capture failure.
package errors

class UdxCaptureError(val code: Int, message: String) : Exception(message)
