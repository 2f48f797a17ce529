/*
 * Carries one required user_id, which has no default value.
 */
package com.zalderel.finance.model

data class FamilyUnlinkRequest(
    val user_id: Int
)
