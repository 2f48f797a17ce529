/*
 * Opens a fixed web address by starting an ACTION_VIEW intent from the supplied context.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class OpenWebsiteAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company-site.example")))
    }
}
