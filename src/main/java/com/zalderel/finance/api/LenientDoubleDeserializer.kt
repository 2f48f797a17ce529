/*
 * Maps a JSON value to a Double for ApiClient's Gson: numbers pass through, numeric strings are
 * parsed, and null, arrays, objects, booleans and unparsable strings yield 0.0.
 */
package com.zalderel.finance.api

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LenientDoubleDeserializer : JsonDeserializer<Double> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Double {
        return when {
            json.isJsonNull -> 0.0
            json.isJsonPrimitive -> {
                val prim = json.asJsonPrimitive
                when {
                    prim.isNumber -> prim.asDouble
                    // "12.5" gives 12.5; "12,5" fails to parse and gives 0.0.
                    prim.isString -> prim.asString.toDoubleOrNull() ?: 0.0
                    else -> 0.0
                }
            }
            else -> 0.0
        }
    }
}
