package com.zalderel.finance.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {
    /**
     * Retrofit requires the base URL to end in a slash. The relative paths in ZalderelApi resolve
     * under it.
     */
    private const val BASE_URL = "https://www.money-service.example/api/"

    /**
     * The system property zalderel.api.url points the app at another server (such as the
     * replacement in stubs/); without it the app talks to BASE_URL.
     */
    val baseUrl: String get() = System.getProperty("zalderel.api.url") ?: BASE_URL

    // Only request lines and status codes are logged, so tokens and passwords stay out of the log
    private val logging = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BASIC
    }

    // Register lenient deserializers for both primitive and boxed types
    private val gson = GsonBuilder()
        .registerTypeAdapter(Double::class.java, LenientDoubleDeserializer())
        .registerTypeAdapter(Double::class.javaObjectType, LenientDoubleDeserializer())
        .registerTypeAdapter(Boolean::class.java, LenientBooleanDeserializer())
        .registerTypeAdapter(Boolean::class.javaObjectType, LenientBooleanDeserializer())
        .setLenient()
        .create()

    /**
     * Connecting, reading and writing each get up to 30 seconds before the call fails with an I/O
     * error.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(logging)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Built on first use, so the Retrofit proxy is created once and then shared.
     */
    val instance: ZalderelApi by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ZalderelApi::class.java)
    }
}
