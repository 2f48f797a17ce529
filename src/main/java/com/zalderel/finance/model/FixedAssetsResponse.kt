/*
 * Wraps a required list of FixedAsset records, which has no default.
 */
package com.zalderel.finance.model

data class FixedAssetsResponse(
    val fixed_assets: List<FixedAsset>
)
