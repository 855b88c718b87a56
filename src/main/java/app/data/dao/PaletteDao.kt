package app.data.dao

import androidx.room.Dao

/**
 * AppDatabase's `eventDao()` (its channel and discover tables in AppDatabase_Impl's schema). Only
 * palette/PaletteLocalDataSource (out: nothing calls the palette) calls it.
 */
@Dao
interface PaletteDao
