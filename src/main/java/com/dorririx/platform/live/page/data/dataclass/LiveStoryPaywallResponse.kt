package com.dorririx.platform.live.page.data.dataclass

/** A story's stream sits behind a paywall: the paywall to show first. */
class LiveStoryPaywallResponse(val paywall: Paywall) : LiveStoryResponse
