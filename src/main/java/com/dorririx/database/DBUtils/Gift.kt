package com.dorririx.database.DBUtils

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A gift's downloaded animation: the `GiftTable` rows of AppDatabase_Impl's schema. */
@Entity(tableName = "GiftTable")
data class Gift(
    @PrimaryKey val vgid: String,
    @ColumnInfo(name = "animation_path") val animationPath: String,
    @ColumnInfo(name = "updated_at") val updatedAt: Long,
    @ColumnInfo(name = "animation_url") val animationUrl: String,
    val logo: String
)
