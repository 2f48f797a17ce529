package com.zalderel.finance.ui.screens

/**
 * Every recurring row reports the same null content type.
 */
object NullContentType : Function1<com.zalderel.finance.model.RecurringTransaction, Nothing?> {
    override fun invoke(it: com.zalderel.finance.model.RecurringTransaction): Nothing? {
        return null
    }
}
