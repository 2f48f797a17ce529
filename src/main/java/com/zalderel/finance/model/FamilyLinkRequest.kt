package com.zalderel.finance.model

/** The e-mail (or phone) of the registered user to link as a family member. */
data class FamilyLinkRequest(val email_or_phone: String)
