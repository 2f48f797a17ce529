package com.zalderel.finance.ui.screens

import android.content.Context
import com.zalderel.finance.util.DownloadHelper

// Downloads the JSON backup export via DownloadHelper and returns its result.
internal fun downloadBackup(context: Context, apiBase: String, fileName: String, token: String): Boolean =
    DownloadHelper.download(context, apiBase + "export?type=backup_json", fileName, token)
