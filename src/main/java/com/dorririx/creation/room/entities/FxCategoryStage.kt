package com.dorririx.creation.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.dorririx.creation.fx.model.FXCategory

/**
 * The fx stage (the screen the categories were fetched for) a stored category belongs to. The row
 * goes when its category is deleted.
 */
@Entity(
    tableName = "FxCategoryStageTable",
    foreignKeys = [ForeignKey(
        entity = FXCategory::class,
        parentColumns = ["id"],
        childColumns = ["cat_id"],
        onDelete = ForeignKey.CASCADE
    )]
)
data class FxCategoryStage(
    @PrimaryKey @ColumnInfo(name = "cat_id") val categoryId: String,
    @ColumnInfo(name = "stage") val stage: String
)
