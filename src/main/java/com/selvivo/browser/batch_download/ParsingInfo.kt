/*
 * Immutable value of four strings; the last two default to empty when omitted.
 */
package com.selvivo.browser.batch_download

import unnamed.bbl

data class ParsingInfo(
    val playUrl:String,
    val episodeText:String,
    val sepcialUrl:String="",
    val title:String = ""
){

    override fun toString(): String {
        // Joins the fields in declaration order, with a bbl.a result before, between and after
        // them.
        return bbl.a("") + playUrl + bbl.a("") + episodeText + bbl.a("") + sepcialUrl + bbl.a("") + title + bbl.a("")
    }
}
