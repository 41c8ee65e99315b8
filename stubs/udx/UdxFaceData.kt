// Stand-in for the licensed face capture SDK (not served by any registry): a captured face.
package udx

import android.graphics.Bitmap

class UdxFaceData(val images: List<Bitmap>)
