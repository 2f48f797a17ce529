package com.zalderel.finance.ui.screens

// Ignores the text it is given
internal object EmptyStringConsumer : (String) -> Unit {
    /**
     * Being an object, one shared instance serves every caller.
     */
    override fun invoke(it: String) {}
}
