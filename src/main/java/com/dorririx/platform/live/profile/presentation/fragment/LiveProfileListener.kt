package com.dorririx.platform.live.profile.presentation.fragment

/**
 * Marks the screens the live page opens over a stream (gift, host details, billboard, pitara and
 * AMA sheets).
 */
interface LiveProfileListener
