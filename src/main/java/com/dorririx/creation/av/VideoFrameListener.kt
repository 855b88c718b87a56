package com.dorririx.creation.av

/** Receives a player's decoded video frames; ExoMediaPlayer only keeps it. */
interface VideoFrameListener
