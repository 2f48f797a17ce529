package com.zalderel.finance.ui.screens

import kotlin.jvm.internal.Lambda

// No-op default handler for account clicks.
internal object AccountsScreenEmptyLambda : Lambda<Unit>(2), Function2<Int, String, Unit> {
    /**
     * Both arguments are ignored, so rows stay clickable but do nothing.
     */
    override fun invoke(id: Int, name: String) {
    }
}
