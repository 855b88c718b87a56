package com.dorririx.database.DBUtils;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/** NotificationDao as Room writes it, over the database AppDatabase_Impl hands it. */
public final class NotificationDaoImpl implements NotificationDao {
  private final RoomDatabase __db;

  public NotificationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
