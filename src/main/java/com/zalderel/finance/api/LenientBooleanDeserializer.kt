/*
 * Maps a JSON value to a Boolean for ApiClient's Gson: JSON booleans pass through, numbers and the
 * strings "true" and "1" are converted, and null, arrays, objects and other strings yield false.
 */
package com.zalderel.finance.api

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LenientBooleanDeserializer : JsonDeserializer<Boolean> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Boolean {
        return when {
            json.isJsonNull -> false
            json.isJsonPrimitive -> {
                val prim = json.asJsonPrimitive
                when {
                    prim.isBoolean -> prim.asBoolean
                    // asInt truncates first, so 0.5 reads as false and 2 as true.
                    prim.isNumber -> prim.asInt != 0  // non-zero = true, 0 = false
                    prim.isString -> prim.asString == "true" || prim.asString == "1"
                    else -> false
                }
            }
            else -> false
        }
    }
}
