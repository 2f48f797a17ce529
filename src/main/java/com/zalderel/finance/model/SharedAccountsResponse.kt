/*
 * Wraps a list of shared accounts, empty unless one is given.
 */
package com.zalderel.finance.model

data class SharedAccountsResponse(val shared: List<SharedAccount> = emptyList())
