package com.dorririx.lib_explore_live_imp.di

import com.dorririx.core_networking.AssetJsonReader
import parser.ExploreLiveParser

/**
 * Supplies the parser and fills in the members of an AssetJsonReader created elsewhere.
 */
interface BellaVoComponent {
    fun parserUtil(): ExploreLiveParser
    fun inject(reader: AssetJsonReader)
}
