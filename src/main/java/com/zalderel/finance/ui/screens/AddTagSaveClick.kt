/*
 * Save handler that builds a TagRequest from the current name and color states and hands it to
 * onSave.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.TagRequest

// ═════════════════════════════════════════════
// ═══ 新增 Tag 彈窗（帶顏色選擇器）
// ═════════════════════════════════════════════
internal class AddTagSaveClick(
    private val onSave: (TagRequest) -> Unit,
    private val nameState: MutableState<String>,
    private val colorState: MutableState<String>,
) : () -> Unit {
    /**
     * Adds # only when it is missing, so "food" becomes "#food" and "#food" stays as it is.
     */
    override fun invoke() = run { val n=nameState.value.let{if(it.startsWith("#"))it else "#$it"}; onSave(TagRequest(n,colorState.value)) }
}
