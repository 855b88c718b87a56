package com.melravo.playercore.logging

/** Base class for performance analytics. */
abstract class PerformanceAnalytics
