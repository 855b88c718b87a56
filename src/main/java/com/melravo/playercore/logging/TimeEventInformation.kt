package com.melravo.playercore.logging

/** Timed event information. */
class TimeEventInformation
