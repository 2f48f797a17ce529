/*
 * Wraps a list of FamilyMember values that is empty when none is given.
 */
package com.zalderel.finance.model

data class FamilyResponse(
    val members: List<FamilyMember> = emptyList()
)
