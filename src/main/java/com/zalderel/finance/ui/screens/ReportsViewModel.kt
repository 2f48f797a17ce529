/*
 * Loads reports for a from-to range and exposes the response, a loading flag and an error message
 * as state flows. loadReports clears the old error and raises loading before launching, then on
 * success replaces the state with the response body, which may be null. Loading is lowered on
 * every path once the request ends.
 */
package com.zalderel.finance.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.api.ZalderelApi
import com.zalderel.finance.data.AppContextHolder
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.ReportsResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ReportsViewModel : ViewModel() {

    private val api: ZalderelApi = ApiClient.instance

    private val _state = MutableStateFlow<ReportsResponse?>(null)
    val state: StateFlow<ReportsResponse?> = _state

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    /**
     * The from and to strings are passed to the server as given; their format is not checked here.
     */
    fun loadReports(from: String, to: String) {
        _loading.value = true
        _error.value = null
        viewModelScope.launch {
            try {
                val response = api.getReports(TokenManager.getAuthHeader(), from, to)
                if (response.isSuccessful) {
                    _state.value = response.body()
                } else {
                    // A failure clears the previous range's reports, so they never show under the
                    // new range, and says why instead.
                    _state.value = null
                    _error.value = AppContextHolder.getString(R.string.error_code_message, response.code())
                }
            } catch (e: Exception) {
                _state.value = null
                // An exception with no message falls back to the generic network error text, so
                // the error is never null on this path.
                _error.value = e.message ?: AppContextHolder.getString(R.string.error_network)
            }
            _loading.value = false
        }
    }
}
