/*
 * Stateless object whose invoke ignores its String argument and does nothing.
 */
package com.zalderel.finance.ui.screens

internal object ToCurrencyNoOp : (String) -> Unit { override fun invoke(value: String) {} }
