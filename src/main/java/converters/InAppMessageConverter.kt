package converters

import com.salesforce.marketingcloud.messages.iam.InAppMessage

// Turns an in-app message into the map sent to Dart
object InAppMessageConverter {
    fun toMap(message: InAppMessage): Map<String, Any> = mapOf("id" to message.id())
}
