/*
 * Single shared no-op callback; invoking it does nothing and returns Unit.
 */
package com.zalderel.finance.ui.screens

internal object EmptyTagsAction : () -> Unit {
    override fun invoke() = Unit
}
