/*
 * Bridges a Flutter method channel named "sfmc_plugin" to the Marketing Cloud SDK on Android. Each
 * Dart call is dispatched in onMethodCall, which checks its arguments and asks SFMCSdk or
 * MarketingCloudSdk for an instance. The callback then forwards to a helper pair: a request method
 * that opens the push module and an on-module method that does the work. On attach, the plugin
 * sends a handshake to Dart, and a successful reply caches the engine so getInstance can later
 * find this plugin from the in-app listener. While showMessageFlag is false, blocked in-app
 * message ids are parked in shared preferences and replayed by a later "shouldShowMessage" call.
 * Shown and closed messages go back to Dart as maps on the main thread.
 */
package com.example.sfmc_plugin

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.messages.iam.InAppMessage
import com.salesforce.marketingcloud.messages.iam.InAppMessageManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import org.json.JSONArray
import org.json.JSONObject
import converters.InAppMessageConverter

class SfmcPlugin : FlutterPlugin, MethodCallHandler {

    companion object {
        /**
         * Looks up the engine that EngineLinkCallback.success cached under the fixed key and
         * returns the SfmcPlugin registered on it. It returns null, after a warning, when the
         * handshake never succeeded or the engine holds no such plugin, so every caller must
         * handle null.
         */
        fun getInstance(): SfmcPlugin? {
            val flutterEngine = FlutterEngineCache.getInstance().get("sfmc_plugin_main_isolate")
            if(flutterEngine == null) {
                Log.w("SfmcPlugin|Tag","Main isolate FlutterEngine not found")
                return null
            }
            val plugin = flutterEngine.plugins.get(SfmcPlugin::class.java)
            if(plugin is SfmcPlugin) {
                return plugin
            }
            else {
                Log.w("SfmcPlugin|Tag","SfmcPlugin not found in FlutterEngine plugins")
                return null
            }
        }
    }

    /**
     * Assigned in onAttachedToEngine and read by InAppEventListener to post events. Any access
     * before attach throws, because the property is lateinit.
     */
    lateinit var channel : MethodChannel
    private lateinit var context : Context
    /**
     * Starts false, so until Dart calls "shouldShowMessage" with show=true, the listener holds
     * back every in-app message and stores its id.
     */
    private var showMessageFlag: Boolean = false
    /**
     * Preference key for the id of the most recently blocked message. Only one id is kept, and a
     * later blocked message overwrites the earlier one.
     */
    val messageIdKey : String = "messageId"
    private lateinit var preferences: SharedPreferences
    /**
     * Created once at attach and reused by the "shouldShowMessage" branch. The listener opens its
     * own editor instead of using this one.
     */
    private lateinit var editor: SharedPreferences.Editor


    private fun
            addTagRequest(
        tag: String,
        result: Result,
        clientInstance: SFMCSdk
    ) {
        // Dart's reply is sent from inside the module callback, so the pending result stays open
        // until the SDK hands out the push module.
        clientInstance.mp { module -> addTagToModule(tag, result, module) }

    }

    private fun
            addTagToModule(
        tag: String,
        result: Result,
        pushModule: PushModuleInterface
    ) {
        // Tags are staged on the registration editor and only applied by commit. Dart receives
        // true whatever commit returns.
        val editor = pushModule.registrationManager.edit()
        editor.addTags(tag)
        editor.commit()
        result.success(true)
    }

    private fun
            removeTagRequest(
        tag: String,
        result: Result,
        clientInstance: SFMCSdk
    ) {
        // Same flow as addTagRequest: the reply waits for the module callback, then the tag is
        // staged for removal and committed.
        clientInstance.mp { module -> removeTagFromModule(tag, result, module) }

    }

    private fun
            removeTagFromModule(
        tag: String,
        result: Result,
        pushModule: PushModuleInterface
    ) {
        val editor = pushModule.registrationManager.edit()
        editor.removeTags(tag)
        editor.commit()
        result.success(true)
    }

    private fun
            setAttributeOnSdk(
        key: String,
        value: String,
        clientInstance: SFMCSdk
    ) {
        // Works directly on the identity object of the SDK instance, without opening the push
        // module the way the tag helpers do.
        clientInstance.identity.setProfileAttribute(key, value)
    }

    private fun
            clearAttributeOnSdk(
        key: String,
        clientInstance: SFMCSdk
    ) {
        clientInstance.identity.clearProfileAttribute(key)
    }

    private fun
            enablePushOnSdk(
        clientInstance: MarketingCloudSdk
    ) {
        // Uses the MarketingCloudSdk instance rather than SFMCSdk, as do disablePushOnSdk and the
        // inbox helpers.
        clientInstance.pushMessageManager.enablePush()
    }

    private fun
            disablePushOnSdk(
        clientInstance: MarketingCloudSdk
    ) {
        clientInstance.pushMessageManager.disablePush()
    }

    private fun
            initInAppListener(
        sfmcPlugin: SfmcPlugin,
        clientInstance: SFMCSdk
    ) {
        // Called from the "initialize" branch, so each "initialize" call registers a fresh
        // InAppEventListener bound to this plugin.
        clientInstance.mp { module -> setInAppListener(sfmcPlugin, module) }
    }

    private fun
            setInAppListener(
        sfmcPlugin: SfmcPlugin,
        pushModule: PushModuleInterface
    ) {
        pushModule.inAppMessageManager.setInAppMessageListener(
            InAppEventListener(
                sfmcPlugin
            )
        )
    }

    private fun
            setPushTokenRequest(
        token: String,
        clientInstance: SFMCSdk
    ) {
        clientInstance.mp { module -> setPushTokenOnModule(token, module) }
    }

    private fun
            setPushTokenOnModule(
        token: String,
        pushModule: PushModuleInterface
    ) {
        pushModule.pushMessageManager.setPushToken(token)
    }

    private fun
            logSdkState(
        clientInstance: SFMCSdk
    ) {
        // Reads the "PUSH" section of the SDK state and logs chosen sub-objects with two-space
        // indentation. Each get and cast expects that key to be present with the shown JSON type.
        val sdkState: JSONObject =
            clientInstance.sdkState.get("PUSH") as JSONObject
        Log.i("~#SfmcPlugin", "initConfig: " + sdkState.get("initConfig"))
        Log.i("~#SfmcPlugin", "initStatus: " + sdkState.get("initStatus"))
        Log.i(
            "~#SfmcPlugin",
            "PushMessageManager: " + (sdkState.get("PushMessageManager") as JSONObject).toString(2)
        )
        Log.i(
            "~#SfmcPlugin",
            "RegistrationManager: " + (sdkState.get("RegistrationManager") as JSONObject).toString(2)
        )
        Log.i(
            "~#SfmcPlugin",
            "InAppMessageManager: " + (sdkState.get("InAppMessageManager") as JSONObject).toString(2)
        )
        Log.i(
            "~#SfmcPlugin",
            "InApp Messages: " + ((sdkState.get("InAppMessageManager") as JSONObject).get("messages") as JSONArray).toString(
                2
            )
        )
        Log.i("~#SfmcPlugin", "InApp Events: " + (sdkState.get("Event") as JSONObject).toString(2))
    }

    private fun
            handleMessageRequest(
        message: RemoteMessage,
        clientInstance: SFMCSdk
    ) {
        // Hands the RemoteMessage rebuilt from Dart's JSON to the push message manager once the
        // module is available.
        clientInstance.mp { module -> handleMessageOnModule(message, module)}
    }

    private fun
            handleMessageOnModule(
        message: RemoteMessage,
        pushModule: PushModuleInterface
    ) {
        pushModule.pushMessageManager.handleMessage(message)
    }

    private fun
            deleteInboxMessage(
        messageId: String,
        result: Result,
        clientInstance: MarketingCloudSdk
    ) {
        // Dart receives true right after the delete call returns.
        clientInstance.inboxMessageManager.deleteMessage(messageId)
        result.success(true)
    }

    private fun
            sendUnreadMessageCount(
        result: Result,
        clientInstance: MarketingCloudSdk
    ) {
        // The inbox manager's unread count is sent back as the reply value.
        result.success(clientInstance.inboxMessageManager.unreadMessageCount)
    }

    private fun
            showMessageRequest(
        messageId: String,
        clientInstance: SFMCSdk
    ) {
        clientInstance.mp { module -> showMessageOnModule(messageId, module) }

    }

    private fun
            showMessageOnModule(
        messageId: String,
        pushModule: PushModuleInterface
    ) {
        // Receives the id that the listener stored while showing was blocked.
        pushModule.inAppMessageManager.showMessage(messageId)
    }

    private fun
            setTypefaceRequest(
        typeface: Typeface,
        clientInstance: SFMCSdk
    ) {
        clientInstance.mp { module -> setTypefaceOnModule(typeface, module) }
    }

    private fun
            setTypefaceOnModule(
        typeface: Typeface,
        pushModule: PushModuleInterface
    ) {
        pushModule.inAppMessageManager.setTypeface(typeface)
    }

    private fun
            setProfileId(
        contactKey: String,
        clientInstance: SFMCSdk
    ) {
        // The contact key from Dart becomes the SDK profile id.
        clientInstance.identity.setProfileId(contactKey)
    }

    private fun
            getSdkLogs(
        result: Result,
        clientInstance: SFMCSdk
    ) {
        // Returns the same "PUSH" state section that logSdkState writes to the log, as one string
        // indented by two spaces.
        val sdkState: JSONObject =
            clientInstance.sdkState.get("PUSH") as JSONObject
        result.success(sdkState.toString(2))
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Log.v("SfmcPlugin|Tag", "onAttachedToEngine, flutterPluginBinding: $flutterPluginBinding")
        // The channel name must match the one the Dart side uses, both for calls into this handler
        // and for the events sent back.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "sfmc_plugin")
        channel.setMethodCallHandler(this)
        // The application context serves both the font asset lookup in "initialize" and the shared
        // preferences used for in-app gating.
        context = flutterPluginBinding.applicationContext

        // Used with Showing Inapp messages.
        preferences = context.getSharedPreferences("preference", Context.MODE_PRIVATE)
        // The editor is kept for the "shouldShowMessage" branch. The handshake below sends the
        // messenger's hash code as engine_id, and only a success reply makes this engine visible
        // to getInstance.
        editor = preferences.edit()

        // This line is super important for the IAM feature.
        channel.invokeMethod(
            "flutter_engine_handshake",
            mapOf("engine_id" to flutterPluginBinding.binaryMessenger.hashCode()),
            EngineLinkCallback(flutterPluginBinding))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Log.v("SfmcPlugin|Tag", "onDetachedFromEngine, flutterPluginBinding: $binding")
        // Only detaches the handler; the engine cached under the fixed key stays in
        // FlutterEngineCache.
        channel.setMethodCallHandler(null)
    }

    /**
     * Every handled branch ends with return. Unknown method names fall into the empty else branch
     * and get no reply.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        Log.v(
            "SfmcPlugin|Tag",
            "onMethodCall, call: " + call.method + ", arguments: " + call.arguments
        )
        when (call.method) {
            "getSdkLogs" -> {
                try {
                    // If requestSdk throws synchronously, Dart receives null instead of an error.
                    SFMCSdk.requestSdk({ sfmcSdk ->
                        getSdkLogs(result, sfmcSdk)
                    })
                } catch (e: RuntimeException) {
                    result.success(null)
                }
                return
            }
            "initialize" -> {
                // Listener registration and the typeface request are both handed to requestSdk
                // callbacks. Dart receives true without waiting for either to run.
                SFMCSdk.requestSdk({ sfmcSdk ->
                    initInAppListener(this@SfmcPlugin, sfmcSdk)
                })

                val assetManager = context.assets
                // The font is resolved through Flutter's loader because a packaged Flutter asset
                // sits under a lookup key inside the APK assets, not at its declared path.
                val loader = FlutterInjector.instance().flutterLoader();
                val fontKey =
                    loader.getLookupKeyForAsset("assets/fonts/AvenirNextLTPro-Regular.otf", "upr_gds_widgets");
                val typeface =
                    Typeface.createFromAsset(assetManager, fontKey)
                SFMCSdk.requestSdk({ sfmcSdk ->
                    setTypefaceRequest(typeface, sfmcSdk)
                })

                result.success(true)
                return
            }
            "setProfileAttribute" -> {
                val key = call.argument<String?>("key")
                val value = call.argument<String?>("value")
                // Both null and empty keys are rejected, with the same text as error code, message
                // and details.
                if (key == null || key == "") {
                    result.error(
                        "Attribute Key is not valid",
                        "Attribute Key is not valid",
                        "Attribute Key is not valid"
                    )
                    return
                }
                if (value == null || value == "") {
                    result.error(
                        "Attribute Value is not valid",
                        "Attribute Value is not valid",
                        "Attribute Value is not valid"
                    )
                    return
                }
                // Here success only means requestSdk returned without throwing. The attribute
                // itself is set in the callback, which may run later.
                var success = false
                try {
                    SFMCSdk.requestSdk({ sfmcSdk ->
                        setAttributeOnSdk(
                            key,
                                value,
                                sfmcSdk
                            )
                    })
                    success = true
                } catch (_: RuntimeException) {
                }

                result.success(success)
                return
            }
            "handleMessage" -> {
                // The message arrives as a JSON string from Dart, not as a map.
                val message = call.argument<String>("message") as String
                try {

                    // Gson fills the RemoteMessage fields from the JSON. A malformed string makes
                    // Gson throw a RuntimeException subtype, which is reported to Dart as an error
                    // below.
                    val rm: RemoteMessage = Gson().fromJson(message, RemoteMessage::class.java)
                    // The state is logged and the message handled through two separate requests,
                    // and Dart receives true before either callback has to run.
                    SFMCSdk.requestSdk({ sfmcSdk ->
                        logSdkState(sfmcSdk)
                    })
                    SFMCSdk.requestSdk({ sfmcSdk ->
                        handleMessageRequest(rm, sfmcSdk)
                    })
                    result.success(true)
                } catch (e: RuntimeException) {
                    result.error(e.toString(), e.toString(), e.toString())
                }
                return
            }
            "deleteMessage" -> {
                // The reply is sent from deleteInboxMessage inside the callback; only a
                // synchronous exception from requestSdk is answered here.
                val messageId = call.argument<String>("messageId") as String
                try {
                    MarketingCloudSdk.requestSdk({ clientInstance ->
                        deleteInboxMessage(messageId, result, clientInstance)
                    })
                } catch (e: RuntimeException) {
                    result.error(e.toString(), e.toString(), e.toString())
                }
                return
            }
            "setContactKey" -> {
                val contactKey = call.argument<String?>("contactKey")
                if (contactKey == null || contactKey == "") {
                    result.error(
                        "Contact Key is not valid",
                        "Contact Key is not valid",
                        "Contact Key is not valid"
                    )
                    return
                }
                var success = false
                try {
                    SFMCSdk.requestSdk({ sfmcSdk ->
                        setProfileId(
                            contactKey,
                                sfmcSdk
                            )
                    })
                    success = true
                } catch (_: RuntimeException) {
                }
                result.success(success)
                return
            }
            "getContactKey" -> {
                // Declared as var so the nested callback can assign it. If requestSdk throws, Dart
                // receives the initial null.
                var contactKey: String? = null
                try {
                    SFMCSdk.requestSdk({ sfmcSdk ->
                        sfmcSdk.mp { module ->
                            contactKey = module.moduleIdentity.profileId
                            // The profile id is read from the module's identity and returned from
                            // inside the nested callback.
                            result.success(contactKey)
                        }
                    })
                } catch (e: RuntimeException) {
                    result.success(contactKey)
                }
                return
            }
            "clearProfileAttribute" -> {
                val key = call.argument<String?>("key")
                if (key == null || key == "") {
                    result.error(
                        "Attribute Key is not valid",
                        "Attribute Key is not valid",
                        "Attribute Key is not valid"
                    )
                    return
                }
                // Same rule as setProfileAttribute: true means the request was queued without a
                // synchronous exception, not that the attribute was cleared.
                var success = false
                try {
                    SFMCSdk.requestSdk({ sfmcSdk ->
                        clearAttributeOnSdk(
                            key,
                                sfmcSdk
                            )
                    })
                    success = true
                } catch (_: RuntimeException) {
                }

                result.success(success)
                return
            }
            "getUnreadMessageCount" -> {
                try {
                    // The unread count is sent from sendUnreadMessageCount once the SDK instance
                    // is ready.
                    MarketingCloudSdk.requestSdk({ sdk ->
                        sendUnreadMessageCount(result, sdk)
                    })
                } catch (e: RuntimeException) {
                    result.error(e.toString(), e.toString(), e.toString())
                }
                return
            }
            "addTag" -> {
                val tag = call.argument<String?>("tag")
                // Both null and empty tags are rejected before the SDK is touched, and removeTag
                // applies the same check.
                if (tag == null || tag == "") {
                    result.error("Tag is not valid", "Tag is not valid", "Tag is not valid")
                    return
                }
                try {
                    // addTagToModule replies true after the commit, so Dart's result settles only
                    // once the push module is available.
                    SFMCSdk.requestSdk({ sfmcSdk ->
                        addTagRequest(
                            tag,
                                result,
                                sfmcSdk
                            )
                    })
                } catch (e: RuntimeException) {
                    result.error(e.toString(), e.toString(), e.toString())
                }
                return
            }
            "removeTag" -> {
                val tag = call.argument<String?>("tag")
                if (tag == null || tag == "") {
                    result.error("Tag is not valid", "Tag is not valid", "Tag is not valid")
                    return
                }
                try {
                    SFMCSdk.requestSdk({ sfmcSdk ->
                        removeTagRequest(
                            tag,
                                result,
                                sfmcSdk
                            )
                    })
                } catch (e: RuntimeException) {
                    result.error(e.toString(), e.toString(), e.toString())
                }
                return
            }
            "setDeviceToken" -> {
                // Dart receives true as soon as the request is queued, before setPushTokenOnModule
                // applies the token.
                val token: String = call.argument<String>("token") as String
                try {
                    SFMCSdk.requestSdk({ clientInstance ->
                        setPushTokenRequest(
                            token,
                            clientInstance
                        )
                    })
                    result.success(true)
                } catch (e: RuntimeException) {
                    result.error(e.toString(), e.toString(), e.toString())
                }
                return
            }
            "setPushEnabled" -> {
                // Both branches go through the MarketingCloudSdk instance, and Dart receives true
                // before enabling or disabling actually runs.
                val isEnabled: Boolean = call.argument<Boolean>("isEnabled") as Boolean
                if (isEnabled) {
                    MarketingCloudSdk.requestSdk(MarketingCloudSdk.WhenReadyListener { clientInstance ->
                        enablePushOnSdk(
                            clientInstance
                        )
                    })
                } else {
                    MarketingCloudSdk.requestSdk(MarketingCloudSdk.WhenReadyListener { clientInstance ->
                        disablePushOnSdk(
                            clientInstance
                        )
                    })
                }
                result.success(true)
                return
            }
            "shouldShowMessage" -> {
                val shouldShowMessage: Boolean = call.argument<Boolean>("show") as Boolean
                try {
                    // The flag is set first, so messages that reach the listener afterward follow
                    // the new value.
                    showMessageFlag = shouldShowMessage

                    // messageId is null when no blocked message id was stored.
                    val messageId = if (preferences.contains(messageIdKey))
                        preferences.getString(messageIdKey, "")
                    else
                        null

                    // A stored id is replayed only when show is true.
                    if (shouldShowMessage && messageId != null) {
                        SFMCSdk.requestSdk({ sfmcSdk ->
                            showMessageRequest(
                                messageId,
                                    sfmcSdk
                                )
                        })
                    }
                    // The stored id is removed in both cases. With show=false, an id held back
                    // earlier is discarded, and only messages blocked after this call are kept.
                    editor.remove(messageIdKey)
                    editor.commit()
                    result.success(true)

                } catch (e: RuntimeException) {
                    result.error(e.toString(), e.toString(), e.toString())
                }
                return
            }
            else -> {}
        }
    }

    /**
     * Keeps the plugin passed at registration for the gating decision. The show and close
     * callbacks resolve the plugin through getInstance instead, so those events reach Dart only
     * after the handshake has cached the engine.
     */
    internal class InAppEventListener(val sfmcPlugin: SfmcPlugin) :
        InAppMessageManager.EventListener {
        override fun didCloseMessage(message: InAppMessage) {
            Log.v("SfmcPlugin|Tag", "didCloseMessage, message: $message")
            val sfmcPlugin = getInstance()
            if(sfmcPlugin == null) {
                Log.w("SfmcPlugin|Tag","SfmcPlugin not found in FlutterEngine plugins")
                return
            }
            val inAppMessageData = InAppMessageConverter.toMap(message)
            // Posted to the main looper because MethodChannel.invokeMethod must be called on the
            // platform thread.
            Handler(Looper.getMainLooper()).post(
                Runnable {
                    postInAppCloseToDart(
                        sfmcPlugin, inAppMessageData
                    )
                }
            )
        }

        private fun postInAppCloseToDart(
            sfmcPlugin: SfmcPlugin,
            inAppMessageData: Map<String, Any>
        ) {
            // Dart receives "inAppMessageClose" with the map built by InAppMessageConverter.
            sfmcPlugin.channel.invokeMethod("inAppMessageClose", inAppMessageData)
            Log.v("SfmcPlugin|Tag", "inAppMessageClose sent to Dart: $inAppMessageData")
        }

        override fun didShowMessage(message: InAppMessage) {
            Log.v("SfmcPlugin|Tag", "didShowMessage, message: $message")
            val sfmcPlugin = getInstance()
            if(sfmcPlugin == null) {
                Log.w("SfmcPlugin|Tag","SfmcPlugin not found in FlutterEngine plugins")
                return
            }
            val inAppMessageData = InAppMessageConverter.toMap(message)
            // Same main-thread hand-off as didCloseMessage. The map is built before posting, so
            // the Runnable only carries ready data.
            Handler(Looper.getMainLooper()).post(
                Runnable {
                    postInAppShownToDart(
                        sfmcPlugin, inAppMessageData
                    )

                }
            )
        }

        private fun postInAppShownToDart(
            sfmcPlugin: SfmcPlugin,
            inAppMessageData: Map<String, Any>
        ) {
            // Dart receives "inAppMessageShown" with the converted message map.
            sfmcPlugin.channel.invokeMethod("inAppMessageShown", inAppMessageData)
            Log.v("SfmcPlugin|Tag", "inAppMessageShown sent to Dart: $inAppMessageData")
        }

        override fun shouldShowMessage(message: InAppMessage): Boolean {
            Log.v(
                "SfmcPlugin|Tag",
                "InAppMessageManager.EventListener, shouldShowMessage, message: $message"
            )
            // For example, with the flag false, an arriving message has its id saved and this
            // returns false. A later "shouldShowMessage" call with show=true reads that id and
            // calls showMessage with it. This method then returns true because the flag is now
            // set.
            return if (sfmcPlugin.showMessageFlag) {
                true
            } else {
                // Keep the message id so it can be shown once showing is allowed again.
                val editor = sfmcPlugin.preferences.edit()
                editor.putString(sfmcPlugin.messageIdKey, message.id())
                // apply writes asynchronously, while the "shouldShowMessage" branch removes the id
                // with a synchronous commit.
                editor.apply()
                false
            }
        }
    }

    /**
     * Receives Dart's reply to the handshake. success caches the engine under the key getInstance
     * reads, replacing any earlier entry. An error is ignored and notImplemented is only logged,
     * and in both cases the engine is not cached.
     */
    class EngineLinkCallback(private val binding: FlutterPlugin.FlutterPluginBinding) : MethodChannel.Result {
        override fun success(result: Any?) {
            Log.d("FlutterEngine Kotlin", "Successfully linked Main Flutter Engines")
            FlutterEngineCache.getInstance().put("sfmc_plugin_main_isolate", binding.flutterEngine)
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            // Do nothing
        }

        override fun notImplemented() {
            Log.d("FlutterEngine Kotlin", "On background isolate Engine, unable to link")
        }
    }
}
