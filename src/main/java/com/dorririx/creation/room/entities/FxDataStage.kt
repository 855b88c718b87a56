package com.dorririx.creation.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Files a stored fx item under a stage and a sub-category; one item can be filed under several.
 */
@Entity(tableName = "FxDataStageTable", primaryKeys = ["fxId", "sub_cat_id"])
data class FxDataStage(
    @ColumnInfo(name = "fxId") val fxId: String,
    @ColumnInfo(name = "sub_cat_id") val subCategoryId: String,
    @ColumnInfo(name = "stage") val stage: String
)
