/*
 * Describes a member by id, with empty name and email by default and an optional avatar_url.
 */
package com.zalderel.finance.model

data class FamilyMember(
    val id: Int,
    val name: String = "",
    val email: String = "",
    val avatar_url: String? = null
)
