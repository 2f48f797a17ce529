package com.zalderel.finance.ui.screens

// Default per-item function used by the list's items() calls; yields
// null for every item.
object ItemKeyDefault : (Any?) -> Any? {
    /**
     * Returns null for every item, including null items.
     */
    override fun invoke(item: Any?): Any? = null
}
