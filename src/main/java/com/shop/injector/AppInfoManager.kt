package com.shop.injector

/**
 * Marker interface with no members, passed optionally into NetworkDependencies.
 */
interface AppInfoManager
