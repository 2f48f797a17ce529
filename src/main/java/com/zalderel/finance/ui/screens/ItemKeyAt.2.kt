package com.zalderel.finance.ui.screens

/**
 * Turns a list index into that item's key; an index outside items throws
 * IndexOutOfBoundsException.
 */
internal class ItemKeyAt(val key: (Any) -> Any, val items: List<Any>) : ((Int) -> Any) {
    override fun invoke(index: Int): Any = key(items[index])
}
