package com.zalderel.finance.ui.screens


// No-op default handler for account clicks.
internal object AccountsScreenEmptyLambda : (Int, String) -> Unit {
    /**
     * Both arguments are ignored, so rows stay clickable but do nothing.
     */
    override fun invoke(id: Int, name: String) {
    }
}
