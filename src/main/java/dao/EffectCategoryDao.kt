package dao

import androidx.room.Dao

/** Links of the creation database's items to their categories, in EffectCatTable. */
@Dao
interface EffectCategoryDao
