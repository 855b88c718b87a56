package com.dorririx.creation.av.mediaplayer

/** Options a player may be given; ExoMediaPlayer keeps none. */
class PlayerOptions
