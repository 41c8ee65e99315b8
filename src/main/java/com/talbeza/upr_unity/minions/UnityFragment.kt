/*
 * Hosts the UnityPlayer view and owns the native-to-Unity message channel. Every outgoing
 * NativeMessage is serialised and delivered to the processMessageFromNative method of the "Main
 * Camera" object. Messages sent before onCreateView are queued in cachedMessages and flushed in
 * order once the player view exists. The fragment's lifecycle callbacks forward pause, resume and
 * quit to the player.
 */
package com.talbeza.upr_unity.minions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.unity3d.player.UnityPlayer
import com.talbeza.upr_unity.databinding.FragmentUnityBinding

class UnityFragment : Fragment() {

    /**
     * Null until onCreateView; pauseUnity, resumeUnity and quitUnity use !! and throw if they are
     * called earlier.
     */
    private var unityPlayer: UnityPlayer? = null
    private lateinit var binding: FragmentUnityBinding

    /**
     * Holds messages sent before the player view exists; each is already serialised to JSON when
     * it is cached.
     */
    private val cachedMessages = mutableListOf<CachedMessage>()

    private data class CachedMessage(
        val gameObject: String,
        val method: String,
        val message: String
    )
    /**
     * Set to true once, in sendCachedMessages, and never reset.
     */
    private var isInitialized = false

    fun initialLoad(initialLoad: InitialLoad) {

        val message = NativeMessage(
            type = NativeActionIdentifiers.InitialLoad.id,
            payload = initialLoad.toJson()
        )

        sendMessage(message)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {

        unityPlayer = UnityPlayer(requireActivity())

        binding = FragmentUnityBinding.inflate(layoutInflater)

        binding.unityFrameLayout.addView(
            unityPlayer!!.view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        unityPlayer!!.requestFocus()
        unityPlayer!!.windowFocusChanged(true)

        // Flushed only after the player view is added; from here on, sendMessage delivers
        // directly.
        sendCachedMessages()

        return binding.root

    }

    override fun onDestroy() {
        // The player is quit whenever the fragment is destroyed.
        quitUnity()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        pauseUnity()
    }

    override fun onResume() {
        super.onResume()
        resumeUnity()
    }

    fun openScene(sceneName: String) {
        val message = NativeMessage(
            type = NativeActionIdentifiers.OpenScene.id,
            payload = sceneName
        )

        sendMessage(message)
    }

    fun pauseUnity() {
        unityPlayer!!.pause()
    }

    fun quitUnity() {
        unityPlayer!!.quit()
    }

    fun resumeUnity() {
        unityPlayer!!.resume()
    }

    private fun sendCachedMessages() {
        // The flag is set before the flush, and the queue is sent in insertion order and then
        // emptied.
        isInitialized = true
        cachedMessages.forEach { cachedMessage ->
            UnityPlayer.UnitySendMessage(
                cachedMessage.gameObject,
                cachedMessage.method,
                cachedMessage.message
            )
        }
        cachedMessages.clear()
    }

    fun sendMessage(message: NativeMessage) {
        val gameObject = "Main Camera"
        val functionName = "processMessageFromNative"
        val messageToSend = message.toJson()

        // Before the view exists the message is queued; afterwards it goes straight to Unity.
        if (isInitialized) {
            UnityPlayer.UnitySendMessage(gameObject, functionName, messageToSend)
        } else {
            cachedMessages.add(CachedMessage(gameObject, functionName, messageToSend))
        }
    }

    fun sendUniversalID(universalId: String) {
        val message = NativeMessage(
            type = NativeActionIdentifiers.ReceiveUniversalID.id,
            payload = universalId
        )
        sendMessage(message)
    }

}
