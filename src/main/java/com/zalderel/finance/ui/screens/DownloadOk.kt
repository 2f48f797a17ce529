/*
 * Passes all four arguments straight to DownloadHelper.download and returns its Boolean result
 * unchanged.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import com.zalderel.finance.util.DownloadHelper

/**
 * Being a suspend function, this must be called from a coroutine.
 */
suspend fun downloadOk(context: Context, url: String, fileName: String, token: String): Boolean {
    return DownloadHelper.download(context, url, fileName, token)
}
