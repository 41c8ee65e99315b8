/*
 * Hosts the Unity fragment and connects it to the NFC session manager. onCreate builds the views
 * and attaches UnityFragment. It then loads a raw config chosen by the environment extra and sends
 * an initial-load message. Unity replies through processMessageFromUnity, which dispatches on the
 * message type. NFC read and write requests store their correlation id in currentOperationID, and
 * the matching NFC callback sends that id back with the result and clears it, so one NFC operation
 * is tracked at a time. Back navigation, QuitUnity and OpenSettings all quit the Unity player and
 * detach the fragment.
 */
package com.talbeza.upr_unity.minions

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.talbeza.upr_unity.databinding.ActivityUnityBinding

class UnityActivity : AppCompatActivity(), UnityListener.Delegate, NFCSessionManager.Delegate {

    /**
     * Scene name placed in the initial-load payload; nothing in this class changes it.
     */
    private var scene = "P331"
    /**
     * Correlation id of the pending NFC request. It is set just before read or write starts,
     * echoed by the next timeout, read or write result, then reset to null, so a callback with no
     * pending request sends a null id.
     */
    private var currentOperationID: String? = null

    /**
     * Player ids last synced to Unity; empty until onGameLoaded runs.
     */
    private var currentIDs = arrayOf<String>()

    private lateinit var binding: ActivityUnityBinding
    lateinit var nfcManager: NFCSessionManager

    private lateinit var unityBridge: UnityFragment

    private val nfcHandler = NFCHandler()
    private val analyticHandler = AnalyticHandler()
    private val customActionHandler = CustomActionHandler()

    /**
     * Falls back to "development" when the launching intent has no environment extra, and this
     * value also picks the config file in onCreate.
     */
    private fun getEnvironment(): String {
        return intent.getStringExtra("environment") ?: "development"
    }

    private fun getUniversalId(): String {
        return intent.getStringExtra("universalId") ?: ""
    }

    private fun onGameLoaded() {
        val resetData = intent.getBooleanExtra("resetData", false)

        // Both branches send the same SyncWithHost message; a missing currentIDs extra is synced
        // as an empty array, and resetData defaults to false.
        val ids = intent.getStringArrayExtra("currentIDs")
        if (ids != null) {
            currentIDs = ids
            val playersInAccount = PlayersInAccount(ids, resetData)
            val message = NativeMessage(
                type = NativeActionIdentifiers.SyncWithHost.id,
                payload = playersInAccount.toJson()
            )
            // If the fragment has not created its view yet, UnityFragment queues this message
            // instead of sending it.
            runOnUiThread { unityBridge.sendMessage(message) }
        } else {
            currentIDs = arrayOf<String>()
            val playersInAccount = PlayersInAccount(currentIDs, resetData)
            val message = NativeMessage(
                type = NativeActionIdentifiers.SyncWithHost.id,
                payload = playersInAccount.toJson()
            )
            runOnUiThread { unityBridge.sendMessage(message) }
        }
    }

    /**
     * Resolves the raw resource id by name at runtime and reads the whole file as text, with the
     * reader closed by use; a name with no matching raw resource gives id 0, and openRawResource
     * then throws Resources.NotFoundException.
     */
    @SuppressLint("DiscouragedApi")
    fun getLocalGameConfig(resourceFile: String): String {
        return applicationContext.resources.openRawResource(
            applicationContext.resources.getIdentifier(
                resourceFile,
                "raw",
                applicationContext.packageName
            )
        ).bufferedReader().use { it.readText() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityUnityBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // The activity is passed both as the context and as the delegate that receives the NFC
        // callbacks below.
        nfcManager = NFCSessionManager(this, this, binding.unityLayout, binding.nfcDialogContainer)
        // readError is passed by name; the four leading strings fill the first parameters in
        // declaration order.
        nfcManager.setCustomMessages(
            "This blaster is not supported",
            "This blaster is only readable",
            "No available blaster",
            "Cannot write to more than one blaster",
            readError = "No loot data"
        )

        unityBridge = UnityFragment()

        // commit only schedules the transaction, so the fragment's view may not exist when
        // initialLoad runs below; sendMessage caches the message until onCreateView.
        supportFragmentManager.beginTransaction().add(binding.unityLayout.id, unityBridge).commit()

        // For example, the environment "Production" gives "initial_load_production"; lowercasing
        // keeps the name valid as an Android resource name.
        val configFileName = "initial_load_${getEnvironment()}".lowercase()

        val config = getLocalGameConfig(configFileName)
        val playhubConfig = GsonObject.fromJson(config, PlayhubConfig::class.java)

        // If the config parses to null, a placeholder with empty strings and
        // HardwareAccessConfig(false) is used, so the initial load is still sent.
        val initialLoad = InitialLoad(
            playhubConfig = playhubConfig ?: PlayhubConfig(
                PersistenceConfig(""),
                IPBConfig("", "", "", "", "", ""),
                CDNAssetManifest("", "", arrayOf<CDNSeasonalOverride>()),
                UniversalAPIConfig("", "", ""),
                LeaderboardConfig("", "", ""),
                HardwareAccessConfig(false)
            ),
            sceneName = scene,
            universalId = getUniversalId()
        )

        runOnUiThread {
            unityBridge.initialLoad(initialLoad)
        }

        // The callback is created enabled, so it replaces default back handling: it quits the
        // player, detaches the fragment and then finishes the activity.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                runOnUiThread {
                    unityBridge.quitUnity()
                }
                supportFragmentManager.beginTransaction().detach(unityBridge).commit()
                finish()
            }
        })
    }

    override fun onNFCSessionStarted() {
        nfcHandler.onNFCSessionStarted()
    }

    override fun onNFCSessionStopped() {
        nfcHandler.onNFCSessionStopped()
    }

    /**
     * A timeout is reported as an error with no payload, carrying the pending correlation id.
     */
    override fun onNFCSessionTimeout() {

        val message = NativeMessage(
            type = NativeActionIdentifiers.NFCTimeout.id,
            status = NativeActionStatus.Error.id,
            correlationId = currentOperationID
        )
        runOnUiThread { unityBridge.sendMessage(message) }
        currentOperationID = null

    }

    override fun onReadResult(success: Boolean, payloadData: Array<String>?) {
        // A failed read sends no payload; a successful read with null data still sends an empty
        // array payload.
        val message =
            if (!success) NativeMessage(
                type = NativeActionIdentifiers.NFCReadResult.id,
                status = NativeActionStatus.Error.id,
                correlationId = currentOperationID
            )
            else {
                NativeMessage(
                    type = NativeActionIdentifiers.NFCReadResult.id,
                    payload = NFCPayloadData(payloadData ?: arrayOf()).toJson(),
                    status = NativeActionStatus.Success.id,
                    correlationId = currentOperationID
                )
            }
        runOnUiThread { unityBridge.sendMessage(message) }
        currentOperationID = null
    }

    override fun onPause() {
        // The scan is stopped only when the activity is finishing, not on ordinary pauses such as
        // moving to the background.
        if (isFinishing) {
            nfcManager.stopNFCScan()
        }
        super.onPause()
    }

    override fun onWriteResult(success: Boolean) {
        val message = NativeMessage(
            type = NativeActionIdentifiers.NFCWriteResult.id,
            status = (if (success) NativeActionStatus.Success else NativeActionStatus.Error).id,
            correlationId = currentOperationID
        )
        runOnUiThread { unityBridge.sendMessage(message) }
        currentOperationID = null
    }

    /**
     * The raw JSON is decoded into a UnityMessage and dispatched on its type string.
     */
    override fun processMessageFromUnity(message: String) {
        // A message that parses to null is given the QuitUnity type and routed by that type.
        val parsedMessage = GsonObject.fromJson(message, UnityMessage::class.java) ?: UnityMessage(UnityActionIdentifiers.QuitUnity.id)

        when (parsedMessage.type) {

            // Unlike the back callback, this quits and detaches without finishing the activity.
            UnityActionIdentifiers.QuitUnity.id -> {
                runOnUiThread { unityBridge.quitUnity() }
                supportFragmentManager.beginTransaction().detach(unityBridge).commit()
            }

            UnityActionIdentifiers.NFCRead.id -> {
                // A request with no payload is dropped silently, and no correlation id is stored.
                parsedMessage.payload ?: return
                // An unparseable payload falls back to empty NFCData, so the read still starts
                // with an empty alert message.
                val nfcData = GsonObject.fromJson(parsedMessage.payload, NFCData::class.java) ?: NFCData("", "", "")
                nfcManager.setCustomMessages(
                    readSuccess = nfcData.successMessage
                )
                // Stored before the read so the NFC callbacks can echo it; if read throws, the
                // exception is only printed, no result is sent and the id stays set.
                currentOperationID = parsedMessage.correlationId
                try {
                    nfcManager.read(nfcData.alertMessage)
                } catch (e: Exception) {
                    println(e.localizedMessage)
                }
            }

            UnityActionIdentifiers.NFCWrite.id -> {
                parsedMessage.payload ?: return
                val nfcData = GsonObject.fromJson(parsedMessage.payload, NFCData::class.java) ?: NFCData("", "", "")
                nfcManager.setCustomMessages(
                    writeSuccess = nfcData.successMessage
                )
                // Without tagData nothing is written and no result is sent, although the write
                // success message has already been replaced above.
                nfcData.tagData ?: return
                currentOperationID = parsedMessage.correlationId
                try {
                    // Any exception from write is reported to Unity as a failed write, which also
                    // clears the correlation id.
                    nfcManager.write(arrayOf(nfcData.tagData), nfcData.alertMessage)
                } catch (e: Exception) {
                    println(e.localizedMessage)
                    onWriteResult(false)
                }
            }

            // Handled the same way as QuitUnity.
            UnityActionIdentifiers.OpenSettings.id -> {

                runOnUiThread { unityBridge.quitUnity() }
                supportFragmentManager.beginTransaction().detach(unityBridge).commit()
            }

            UnityActionIdentifiers.AddPlayer.id -> {
                // Player add and remove requests are only printed.
                parsedMessage.payload ?: return
                println(parsedMessage.payload)
            }

            UnityActionIdentifiers.RemovePlayer.id -> {
                parsedMessage.payload ?: return
                println(parsedMessage.payload)
            }

            UnityActionIdentifiers.OnGameLoaded.id -> {
                // Once the game has loaded, the host's player ids are synced to Unity
                onGameLoaded()
            }

            // A missing payload is ignored; an unparseable payload becomes a default event with
            // empty strings and 1.
            UnityActionIdentifiers.AnalyticEvent.id -> {
                parsedMessage.payload?.let {
                    val analyticEvent = GsonObject.fromJson(it, AnalyticEvent::class.java) ?:
                                        AnalyticEvent("", "", "", 1)
                    analyticHandler.handleAnalyticEvent(analyticEvent)
                }
            }

            else -> customActionHandler.handleCustomAction(parsedMessage)
        }
    }
}
