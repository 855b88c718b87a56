/*
 * Builds a new TileParser per call over the tile data provider the module's component returns.
 */
package com.dorririx.lib_commerce_impl.di

import tileparser.TileParser

class TileParserFactory(private val module: CommerceTileTilesModule) : ()-> TileParser {
    override fun invoke(): TileParser {
        return TileParser(module.component.getTileDataProvider())
    }
}
