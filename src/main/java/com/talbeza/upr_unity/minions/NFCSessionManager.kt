/*
 * Runs one NFC read or write session for an activity. read or write finds the device adapter, then
 * startNFCScan adds two fragments and slides the status container up; only after that does it turn
 * on reader mode and a 60-second timeout. onTagDiscovered reads text records into strings or
 * writes a prepared NdefMessage, reports to the Delegate and the status fragment on the UI thread,
 * and ends the session. stopNFCScan slides the container back down, turns reader mode off, tells
 * the delegate whether the session timed out or was stopped, and removes both fragments. Shared
 * lateinit fields carry the adapter, fragments, action, message and timer between these steps, so
 * the steps must run in that order.
 */
package com.talbeza.upr_unity.minions

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.nfc.FormatException
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NdefRecord.createTextRecord
import android.nfc.NfcAdapter
import android.nfc.NfcAdapter.FLAG_READER_NFC_A
import android.nfc.NfcAdapter.FLAG_READER_NFC_B
import android.nfc.NfcAdapter.FLAG_READER_NFC_BARCODE
import android.nfc.NfcAdapter.FLAG_READER_NFC_F
import android.nfc.NfcAdapter.FLAG_READER_NFC_V
import android.nfc.NfcAdapter.ReaderCallback
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import java.io.IOException
import java.util.Timer
import java.util.TimerTask

import kotlin.text.Charsets

/**
 * Implements ReaderCallback, so onTagDiscovered is called by the NFC adapter. Fragment and
 * delegate work there is posted with runOnUiThread. Calling stopNFCScan before a scan has started
 * (its timeout timer is not set yet) does nothing.
 */
class NFCSessionManager(private val activity: AppCompatActivity, private val delegate: Delegate, private val mainContainer: ConstraintLayout?, private val nfcStatusContainer: FrameLayout?) : ReaderCallback {

    //region Enumerations
    internal enum class NFCScanAction {
        /**
         * Set by read or write before the scan starts; onTagDiscovered branches on it.
         */
        Read,
        Write
    }
    //endregion

    //region Interfaces and Delegates
    interface Delegate {
        /**
         * Called on the UI thread once the slide-in has ended and reader mode is on.
         */
        fun onNFCSessionStarted()
        /**
         * Called when the 60-second timer ended the session; onNFCSessionStopped is not called in
         * that case.
         */
        fun onNFCSessionTimeout()
        /**
         * Called when stopNFCScan runs without the timeout flag, including the automatic stop two
         * seconds after a tag result.
         */
        fun onNFCSessionStopped()
        /**
         * success is true only with a non-empty payload; a failed read passes null.
         */
        fun onReadResult(success: Boolean, payload: Array<String>?)
        /**
         * false for a read-only tag, a message larger than the tag, or a write that throws
         * IOException.
         */
        fun onWriteResult(success: Boolean)
    }
    //endregion

    //region Variables
    private val animationDuration = 600
    /**
     * Custom texts by key, filled by setCustomMessages; a missing key falls back to the default
     * text at each place it is used.
     */
    private val messages : MutableMap<String, String> = mutableMapOf()
    /**
     * These lateinit fields are set in stages: the adapter by detectAdapter, the fragments by
     * startNFCScan, the message by write, and the timer only when the slide-in ends. Reading one
     * before it is set throws UninitializedPropertyAccessException.
     */
    private lateinit var nfcAdapter: NfcAdapter
    private lateinit var disableAppActivityFragment: DisableAppActivityFragment
    private lateinit var nfcFragment: NfcStatusFragment
    private lateinit var nfcAction: NFCScanAction
    private lateinit var ndefMessage: NdefMessage
    private lateinit var timeoutTimer: Timer
    /**
     * Set on the timeout timer's thread just before it calls stopNFCScan, read on the UI thread to
     * choose the delegate callback, and cleared when the slide-out ends.
     */
    internal var isTimeout = false
    //endregion

    //region Internal Methods
    fun read(message: String? = "") {
        nfcAction = NFCScanAction.Read
        // detectAdapter throws on a device without an adapter, so this dialog covers any exception
        // from the two calls; the error is not passed on to the caller.
        try { detectAdapter(); startNFCScan(message) }
        catch (error: Exception) {
            val alertBuilder = AlertDialog.Builder(activity)
            alertBuilder.setTitle("NFC not available")
            alertBuilder.setMessage("This device is not compatible with NFC")
            alertBuilder.setPositiveButton("Accept", null)
            val dialog: AlertDialog = alertBuilder.create()
            dialog.show()
        }
    }

    // PARAMETERS
    //  data           - An array of objects to be written to the NFC tag
    //  string message - (Optional) A custom message for this write operation
    internal fun <T> write(data: Array<T>, message: String? = null) {
        nfcAction = NFCScanAction.Write
        // The generic overload turns each item into a text record with toString, so arrayOf(1, 2)
        // gives the records "1" and "2".
        try { detectAdapter(); ndefMessage = configureNDEFMessage(data); startNFCScan(message) }
        catch (error: RuntimeException) {
            val alertBuilder = AlertDialog.Builder(activity)
            alertBuilder.setTitle("NFC not available")
            alertBuilder.setMessage("This device is not compatible with NFC")
            alertBuilder.setPositiveButton("Accept", null)
            val dialog: AlertDialog = alertBuilder.create()
            dialog.show()
            // After the dialog the exception still reaches the caller, unlike in read.
            throw error
        }
    }

    fun write(data: Array<String>, message: String? = null) {
        nfcAction = NFCScanAction.Write
        try { detectAdapter(); ndefMessage = configureNDEFMessage(data); startNFCScan(message) }
        catch (error: RuntimeException) {
            val alertBuilder = AlertDialog.Builder(activity)
            alertBuilder.setTitle("NFC not available")
            alertBuilder.setMessage("This device is not compatible with NFC")
            alertBuilder.setPositiveButton("Accept", null)
            val dialog: AlertDialog = alertBuilder.create()
            dialog.show()
            throw error
        }
    }

    /**
     * Each non-null argument replaces the stored text for its key, and a null argument keeps
     * whatever was set before, so texts can be set across several calls.
     */
    fun setCustomMessages(notSupported: String? = null,
                                  readOnly: String? = null,
                                  noTag: String? = null,
                                  multipleTags: String? = null,
                                  writeSuccess: String? = null,
                                  readSuccess: String? = null,
                                  readError: String? = null,
                                  connectError: String? = null) {
        notSupported?.let{messages["notSupported"] = it}
        readOnly?.let{messages["readOnly"] = it}
        noTag?.let{messages["noTag"] = it}
        multipleTags?.let{messages["multipleTags"] = it}
        writeSuccess?.let{messages["writeSuccess"] = it}
        readSuccess?.let{messages["readSuccess"] = it}
        readError?.let{messages["readError"] = it}
        connectError?.let{messages["connectError"] = it}
    }

    fun stopNFCScan() {
        if (!::timeoutTimer.isInitialized) return
        // Moves the status container from its place down by the full screen height in pixels,
        // which takes it off screen.
        val endingAnimation = TranslateAnimation(0F, 0F,
            0F,activity.resources.displayMetrics.heightPixels.toFloat())
        endingAnimation.duration = animationDuration.toLong()

        endingAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Reader mode goes off as soon as the slide-out starts, so no tag is handled
                // during the 600 ms animation.
                nfcAdapter.disableReaderMode(activity)
                activity.runOnUiThread {
                    if (isTimeout) delegate.onNFCSessionTimeout()
                    else {
                        delegate.onNFCSessionStopped()
                        // On the timeout path the timer has already fired, so only a manual or
                        // result-driven stop cancels it here.
                        timeoutTimer.cancel()
                    }
                    disableAppActivityFragment.makeTransparentAnimation(animationDuration)
                }
            }
            override fun onAnimationEnd(animation: Animation) {
                // Both fragments are removed only after the slide finishes, so the panel stays
                // visible while it moves.
                activity.supportFragmentManager.beginTransaction().remove(nfcFragment).commit()
                activity.supportFragmentManager.beginTransaction().remove(disableAppActivityFragment).commit()
                // Reset here so the next session's stop reports onNFCSessionStopped unless its own
                // timer fires.
                isTimeout = false
            }
            override fun onAnimationRepeat(animation: Animation) {}
        })

        // Posted to the UI thread because the timeout and delayed-stop timers call this method
        // from their own threads.
        activity.runOnUiThread {
            nfcStatusContainer?.startAnimation(endingAnimation)
        }
    }
    //endregion

    //region Private Utilities
    private fun startNFCScan(message: String? = null) {
        // With the adapter turned off, no fragment is added and the user is offered the system NFC
        // settings instead.
        if (nfcAdapter.isEnabled) {
            nfcFragment = NfcStatusFragment()
            disableAppActivityFragment = DisableAppActivityFragment()

            val bundle = Bundle()
            // The custom text is handed to the status fragment under the "Message" key.
            bundle.putString("Message", message)
            nfcFragment.arguments = bundle

            // Present NFC standby fragment
            mainContainer?.id?.let{
                // Each fragment is added only when its container is non-null.
                activity.supportFragmentManager.beginTransaction().add(it, disableAppActivityFragment).commit()
            }
            nfcStatusContainer?.id?.let{
                activity.supportFragmentManager.beginTransaction().add(it, nfcFragment).commit()
            }

            // Starts one screen height below its place and slides up to it.
            val startingAnimation = TranslateAnimation(0F, 0F,
                activity.resources.displayMetrics.heightPixels.toFloat(),0F)
            startingAnimation.duration = animationDuration.toLong()

            startingAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    activity.runOnUiThread {
                        disableAppActivityFragment.makeOpaqueAnimation(animationDuration)
                    }
                }
                override fun onAnimationEnd(animation: Animation) {
                    // Reader mode is enabled only here, after the slide-in, polling NFC-A, B, F, V
                    // and barcode tags, so tags reach onTagDiscovered only once the panel is fully
                    // shown.
                    nfcAdapter.enableReaderMode(activity, this@NFCSessionManager,
                        FLAG_READER_NFC_A or FLAG_READER_NFC_B or FLAG_READER_NFC_F or FLAG_READER_NFC_V or
                                FLAG_READER_NFC_BARCODE, null
                    )

                    activity.runOnUiThread { delegate.onNFCSessionStarted() }

                    // Start timeout timer
                    timeoutTimer = Timer()
                    // After 60000 ms the timer thread flags a timeout and stops the scan; a tag
                    // result cancels this timer first.
                    timeoutTimer.schedule(object : TimerTask() {
                        override fun run() {
                            isTimeout = true
                            stopNFCScan()
                        }
                    }, 60000)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })

            activity.runOnUiThread {
                nfcStatusContainer?.startAnimation(startingAnimation)
            }
        }
        else {
            val alertBuilder = AlertDialog.Builder(activity)
            alertBuilder.setTitle("NFC Disabled")
            alertBuilder.setMessage("Please enable NFC")
            // Opens the system NFC settings screen through its intent action; Cancel only closes
            // the dialog.
            alertBuilder.setPositiveButton("Go to settings") { _: DialogInterface?, _: Int ->
                val navigateNFCSettings = Intent("android.settings.NFC_SETTINGS")
                activity.startActivity(navigateNFCSettings)
            }
            alertBuilder.setNegativeButton("Cancel", null)
            val dialog: AlertDialog = alertBuilder.create()
            dialog.show()
        }
    }

    private fun detectAdapter() {
        // getDefaultAdapter returns null on a device without NFC, and assigning that to the
        // non-null field throws NullPointerException, which read and write catch to show their
        // dialog. The catch rethrows the error unchanged.
        nfcAdapter = try { NfcAdapter.getDefaultAdapter(activity) }
        catch (error: Exception) { throw error }
    }

    private fun configureNDEFMessage(messages: Array<String>): NdefMessage {
        val records: MutableList<NdefRecord> = mutableListOf()

        for (text in messages) {
            try {
                // Each string becomes its own well-known text record (UTF-8, the default
                // locale's language). An empty array gives a message with no records.
                val record = createTextRecord(null, text)
                records.add(record)
            }
            catch (error: RuntimeException) { throw error }
        }

        return NdefMessage(records.toTypedArray())
    }

    /**
     * Works the same as the string version, but each object's toString becomes the record text.
     */
    private fun <T> configureNDEFMessage(objects: Array<T>): NdefMessage {
        val records: MutableList<NdefRecord> = mutableListOf()

        for (text in objects) {
            try {
                val record = createTextRecord(null, text.toString())
                records.add(record)
            }
            catch (error: RuntimeException) { throw error }
        }

        return NdefMessage(records.toTypedArray())
    }

    /**
     * Calls completion at once, on the calling thread, with either a non-empty string array or
     * null.
     */
    private fun processNDEFMessage(rawMessage: NdefMessage?, completion: (NDEFPayload?) -> Unit) {
        val payloads = mutableListOf<String>()
        // A null message is treated as having no records through orEmpty.
        for(record in rawMessage?.records.orEmpty()) {
            // The text payload is tried first. On a StringIndexOutOfBoundsException, the whole raw
            // record payload is decoded with Charsets.UTF_8 instead, so every record still yields one
            // string.
            try { payloads.add(NFCSessionManagerKt.wellKnownTypeTextPayload(record).first) }
            catch (error: StringIndexOutOfBoundsException) { payloads.add(String(record.payload, Charsets.UTF_8)) }
        }

        // A tag with no message, or whose message has no records, is reported as a failed read
        // with a null payload.
        if (payloads.isEmpty()) completion(null)
        else completion(payloads.toTypedArray())
    }

    /**
     * Every branch ends the session. A tag without NDEF and a connect error stop it at once, while
     * read and write results cancel the timeout and stop it after 2000 ms, so the result stays on
     * screen for that time.
     */
    override fun onTagDiscovered(tag: Tag) {
        // Initialize an instance of the Tag in NDEF technology to read or write. A tag without
        // NDEF gets the notSupported text, and the session stops at once.
        val ndef = Ndef.get(tag) ?: run {
            activity.runOnUiThread { nfcFragment.showError(messages["notSupported"] ?: "This tag is not supported") }
            stopNFCScan()
            return
        }

        try {
            // Connect to the tag
            ndef.connect()

            when (nfcAction) {
                NFCScanAction.Read -> {
                    // Get an instance of the NDEF message written to the tag: null when the tag
                    // is empty or its content is malformed
                    val tagMessage: NdefMessage? = try { ndef.ndefMessage } catch (error: FormatException) { null }

                    processNDEFMessage(tagMessage) { payload ->

                        payload?.let {
                            activity.runOnUiThread {
                                delegate.onReadResult(true, payload)

                                nfcFragment.showSuccess(messages["readSuccess"]
                                    ?:  "Tag scanned successfully")
                            }
                        } ?: run {
                            activity.runOnUiThread {
                                delegate.onReadResult(false, null)

                                nfcFragment.showError(messages["readError"]
                                    ?: "No payload data")
                            }
                        }

                        // The timeout is cancelled before the delayed stop, so isTimeout stays
                        // false and stopNFCScan reports a stopped session.
                        timeoutTimer.cancel()
                        val stopTimer = Timer()
                        stopTimer.schedule(object : TimerTask() {
                            override fun run() { stopNFCScan() }
                        }, 2000)
                    }
                }

                NFCScanAction.Write -> {
                    if (ndef.isWritable) {
                        // byteArrayLength is the encoded size of the prepared message. For
                        // example, a 40-byte message fits a tag whose maxSize is 137, while a
                        // 200-byte message goes to the insufficient-space branch without being
                        // written.
                        if (ndefMessage.byteArrayLength <= ndef.maxSize) {
                            try {
                                ndef.writeNdefMessage(ndefMessage)

                                activity.runOnUiThread {
                                    delegate.onWriteResult(true)

                                    nfcFragment.showSuccess(messages["writeSuccess"] ?: "Tag updated")
                                }
                            }
                            catch (error: IOException) {
                                activity.runOnUiThread {
                                    delegate.onWriteResult(false)

                                    // An IOException from the write itself is reported here with
                                    // its own text, not with connectError.
                                    nfcFragment.showError(error.localizedMessage ?: "Tag was lost")
                                }
                            }
                        }
                        else activity.runOnUiThread {
                            delegate.onWriteResult(false)

                            nfcFragment.showError("Insufficient space on NDEF tag")
                        }

                        // The timeout is cancelled and the stop delayed by 2000 ms whether the
                        // write succeeded or not.
                        timeoutTimer.cancel()
                        val stopTimer = Timer()
                        stopTimer.schedule(object : TimerTask() {
                            override fun run() { stopNFCScan() }
                        }, 2000)
                    }
                    else {
                        activity.runOnUiThread {
                            delegate.onWriteResult(false)

                            nfcFragment.showError(messages["readOnly"] ?:"This tag is only readable")
                        }

                        timeoutTimer.cancel()
                        val stopTimer = Timer()
                        stopTimer.schedule(object : TimerTask() {
                            override fun run() { stopNFCScan() }
                        }, 2000)
                    }
                }
            }
        }
        catch (error: IOException) {
            activity.runOnUiThread {
                // connectError, when set, replaces the exception text. This path calls no delegate
                // result method and stops without the 2-second delay.
                val errorMessage = messages["connectError"] ?: error.localizedMessage
                nfcFragment.showError(errorMessage)
            }

            stopNFCScan()
        }
        finally {
            // The tag is released on every path; a failed close changes nothing.
            try { ndef.close() } catch (error: IOException) {}
        }
    }
    //endregion
}
