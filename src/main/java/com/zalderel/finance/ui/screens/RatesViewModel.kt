/*
 * Holds the exchange rates, a loading flag and the last error as three state flows for a rates
 * screen. loadRates fetches the whole list. addRate and deleteRate each send one change, and on
 * success they call loadRates again instead of editing the list locally, so after a successful
 * change the list is read back from the server. Failures from all three calls write to the same
 * error flow.
 */
package com.zalderel.finance.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.api.ZalderelApi
import com.zalderel.finance.data.AppContextHolder
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.ExchangeRate
import com.zalderel.finance.model.SetRateRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RatesViewModel : ViewModel() {

    private val api: ZalderelApi = ApiClient.instance

    private val _rates = MutableStateFlow<List<ExchangeRate>>(emptyList())
    val rates: StateFlow<List<ExchangeRate>> = _rates

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    /**
     * Each call launches its own coroutine and does not cancel an earlier one, so overlapping
     * loads can finish in any order, and the last to finish decides the list.
     */
    fun loadRates() {
        _loading.value = true
        viewModelScope.launch {
            try {
                val response = api.getRates(TokenManager.getAuthHeader())
                if (response.isSuccessful) {
                    // A successful response with no body clears the list to empty, and clears an
                    // earlier error. A non-success status leaves the rates and sets the error.
                    _rates.value = response.body()?.rates ?: emptyList()
                    _error.value = null
                } else _error.value = AppContextHolder.getString(R.string.failed_code, response.code())
            } catch (e: Exception) {
                // On an exception the rates keep their last value, and the error takes the
                // exception's message, which is null when it has none.
                _error.value = e.message
            }
            // Reached on the success, failure and exception paths, because each of them falls
            // through to this line.
            _loading.value = false
        }
    }

    /**
     * Does not touch the loading flag; loading turns on only when the follow-up loadRates starts.
     */
    fun addRate(from: String, to: String, rate: Double) {
        viewModelScope.launch {
            try {
                // A refused rate sets the error; an accepted one reloads the list.
                val response = api.setRate(TokenManager.getAuthHeader(), SetRateRequest(from, to, rate))
                if (response.isSuccessful) loadRates() else _error.value = AppContextHolder.getString(R.string.failed_code, response.code())
            } catch (e: Exception) {
                _error.value = e.message
            }
        }
    }

    /**
     * A successful delete is followed by a full reload rather than removing the entry from the
     * list here.
     */
    fun deleteRate(id: Int) {
        viewModelScope.launch {
            try {
                val response = api.deleteRate(TokenManager.getAuthHeader(), id)
                if (response.isSuccessful) loadRates() else _error.value = AppContextHolder.getString(R.string.failed_code, response.code())
            } catch (e: Exception) {
                _error.value = e.message
            }
        }
    }
}
