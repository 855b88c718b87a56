/*
 * An unchecked exception whose optional message goes straight to RuntimeException, so a null error
 * gives a null message.
 */
package com.dorririx.creation.domain.exceptions

class DorririxApiException(error: String?): RuntimeException(error)
