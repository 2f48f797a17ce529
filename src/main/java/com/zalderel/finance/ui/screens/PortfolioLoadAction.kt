package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

import com.zalderel.finance.model.Holding

import kotlinx.coroutines.CoroutineScope

// Re-runs the screen's load with its current state holders.
internal fun loadPortfolio(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    holdings: MutableState<List<Holding>>,
    error: MutableState<String>,
) {
    // Holders pass by reference, so anything load writes reaches the caller's state.
    load(scope, loading, holdings, error)
}
