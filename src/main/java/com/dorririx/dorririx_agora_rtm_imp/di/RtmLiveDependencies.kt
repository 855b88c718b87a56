package com.dorririx.dorririx_agora_rtm_imp.di

import di.Dependencies

/**
 * The Agora module takes its context and app id when the client source is initialized, so it
 * needs nothing more from the app.
 */
interface RtmLiveDependencies : Dependencies
