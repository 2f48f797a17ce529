package com.zalderel.finance.util

import android.content.Context
import android.os.Environment
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Saves the exports and the backup into the device's Downloads folder.
 */
object DownloadHelper {
    private val client = OkHttpClient()

    /**
     * Fetches url with token as its Authorization header and saves the body as fileName. The call
     * blocks, so callers run it off the main thread. True once the file is saved; false on a
     * refusal from the server or any I/O failure.
     */
    fun download(context: Context, url: String, fileName: String, token: String): Boolean {
        return try {
            val request = Request.Builder().url(url).header("Authorization", token).build()
            client.newCall(request).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) return false
                val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                downloads.mkdirs()
                File(downloads, fileName).outputStream().use { output -> body.byteStream().copyTo(output) }
                true
            }
        } catch (e: Exception) {
            false
        }
    }
}
