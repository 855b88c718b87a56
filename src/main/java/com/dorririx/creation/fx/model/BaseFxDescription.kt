package com.dorririx.creation.fx.model

/**
 * What every item of the fx panels (effects, filters, transitions, backgrounds, short tunes,
 * stickers) shows: its id, its name, its thumbnail and the name it is tracked under.
 */
interface BaseFxDescription {
    val id: String
    val name: String
    val thumbnailUrl: String
    val trackName: String
    val label: String?
}
