/*
 * Base class that gives data models JSON output and lenient JSON input through Gson. Output keeps
 * the Kotlin field names, or their @SerializedName keys, and writes null fields explicitly;
 * toString returns the pretty-printed form. fromJson routes the top-level type through a fail-safe
 * deserializer, so valid JSON that does not fit the type gives null. Malformed JSON is logged and
 * also gives null.
 */
package com.talbeza.upr_unity.minions

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.FieldNamingPolicy
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import log.Logger

import java.io.Serializable
import java.lang.reflect.Type

abstract class GsonObject() : Serializable {

    private fun toJsonString(pretty: Boolean = false): String {
        val gsonBuilder = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .serializeNulls()
        if (pretty) {
            gsonBuilder.setPrettyPrinting()
        }
        return gsonBuilder.create().toJson(this)
    }

    fun toJson(): String {
        return toJsonString()
    }

    override fun toString(): String {
        return toJsonString(pretty = true)
    }

    /**
     * Parses with its own plain Gson, which has no adapter registered, so decoding the element
     * never calls back into this deserializer.
     */
    private class FailSafeJsonDeserializer : JsonDeserializer<Any> {
        internal var gson: Gson = Gson()

        @Throws(JsonParseException::class)
        override fun deserialize(
            element: JsonElement, type: Type, context: JsonDeserializationContext
        ): Any? {
            return try {
                gson.fromJson(element.toString(), type)
            } catch (e: Exception) {
                null
            }

        }
    }

    companion object {
        private val failSafeJsonDeserializer = FailSafeJsonDeserializer()
        /**
         * Builds a new Gson on every call, and null input returns null without any parsing.
         */
        fun <T : Any> fromJson(json: String?, classType: Class<T>): T? {
            try {
                if(json != null) {
                    return GsonBuilder()
                        .registerTypeAdapter(classType, failSafeJsonDeserializer)
                        .create()
                        .fromJson(json, classType)
                }
                return null
            } catch (exception: JsonParseException) {
                Logger.log(exception, "fromJson: invalid json")
                return null
            }

        }
    }
}
