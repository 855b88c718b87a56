/*
 * Reportable exception with the fixed message "invalid request" and no other state.
 */
package com.dorririx.homeImpl.model

class InvalidRequestException : NeedReportingException("invalid request")
