package com.dorririx.homeImpl.creation

/**
 * A music folder row of the audio folder grid; eid names the folder ("AudioLocalPhoneEid" is the
 * phone's own music).
 */
class AudioFolder(val eid: String?)
