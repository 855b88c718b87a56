package com.dorririx.core.rtmmodel

// Base marker interface for RTM data entities.
interface RtmEntity
