package com.zalderel.finance.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.AppContextHolder
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.DashboardResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Backs the dashboard with the server's summary, a loading flag and an error message. A failed
 * reload keeps the last summary, so the screen only falls back to the error when it has nothing.
 */
class DashboardViewModel : ViewModel() {

    private val api = ApiClient.instance

    private val _state = MutableStateFlow<DashboardResponse?>(null)
    val state: StateFlow<DashboardResponse?> = _state

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    fun loadDashboard() {
        // The old error is cleared first, so a retry hides it while the new request runs.
        _loading.value = true
        _error.value = null
        viewModelScope.launch {
            try {
                val response = api.getDashboard(TokenManager.authHeader)
                val body = response.body()
                if (response.isSuccessful && body != null) _state.value = body
                else _error.value = AppContextHolder.getString(R.string.error_failed_load_dashboard)
            } catch (e: Exception) {
                // Network and parsing failures get the same message as an error status.
                _error.value = AppContextHolder.getString(R.string.error_failed_load_dashboard)
            }
            _loading.value = false
        }
    }
}
