/*
 * Declares a ConfigSource implementation whose class body is empty.
 */
package com.shop.config.impl.dataSource

import sources.ConfigSource

class DefaultConfigSource : ConfigSource
