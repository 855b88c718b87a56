package dao

import androidx.room.Dao

/** Links of the creation database's items to their categories, in FilterCatTable. */
@Dao
interface FilterCategoryDao
