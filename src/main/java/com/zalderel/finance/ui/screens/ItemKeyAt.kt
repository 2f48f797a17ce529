/*
 * Maps a list position to the key of the transaction at that position in items.
 */
package com.zalderel.finance.ui.screens

import com.zalderel.finance.model.RecurringTransaction

class ItemKeyAt(
    private val key: (RecurringTransaction) -> Any,
    private val items: List<RecurringTransaction>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
