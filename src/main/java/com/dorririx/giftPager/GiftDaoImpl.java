package com.dorririx.giftPager;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/** GiftDao as Room writes it, over the database AppDatabase_Impl hands it. */
public final class GiftDaoImpl implements GiftDao {
  private final RoomDatabase __db;

  public GiftDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
