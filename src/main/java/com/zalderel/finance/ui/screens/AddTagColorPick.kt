/*
 * Click handler that stores its fixed color string into shared Compose state.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class AddTagColorPick(
    private val color: String,
    private val colorState: MutableState<String>,
) : () -> Unit {
    override fun invoke() = run { colorState.value = color }
}
