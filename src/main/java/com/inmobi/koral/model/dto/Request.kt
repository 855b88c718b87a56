/*
 * Carries an event name together with the poll and option ids it refers to.
 */
package com.inmobi.koral.model.dto

data class Request(
    val event: String,
    val optionId: String,
    val pollId: String
) {

}
