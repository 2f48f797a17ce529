package com.zalderel.finance.ui.screens

class ContentTypeAt(
    private val contentType: Function1<com.zalderel.finance.model.RecurringTransaction, Any?>,
    private val items: List<com.zalderel.finance.model.RecurringTransaction>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The index must lie within items, or this throws.
        return contentType(items[index])
    }
}
