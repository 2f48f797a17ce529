/*
 * Gives null as the content type for every recurring transaction it is passed.
 */
package com.zalderel.finance.ui.screens

import com.zalderel.finance.model.RecurringTransaction

object NullContentType : (RecurringTransaction) -> Nothing? {
    override fun invoke(transaction: RecurringTransaction): Nothing? {
        return null
    }
}
