/*
 * Immutable value pairing a boolean flag with script text.
 */
package com.selvivo.browser.batch_download

data class AdvancedInfo(
    val isParse:Boolean,
    val parseJs:String
)
