/*
 * Bundles an id with an amount as one immutable value.
 */
package com.zalderel.finance.model

data class ContributeRequest(val id: Int, val amount: Double)
