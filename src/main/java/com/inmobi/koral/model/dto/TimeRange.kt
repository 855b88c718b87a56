package com.inmobi.koral.model.dto

/**
 * Time window of a poll channel, carried as it comes from the server.
 */
class TimeRange
