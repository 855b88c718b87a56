package com.dorririx.core.rtmmodel

// Base type for payloads carried as string maps.
sealed class RtmPayload
