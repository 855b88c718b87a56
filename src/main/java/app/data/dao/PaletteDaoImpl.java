package app.data.dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/** PaletteDao as Room writes it, over the database AppDatabase_Impl hands it. */
public final class PaletteDaoImpl implements PaletteDao {
  private final RoomDatabase __db;

  public PaletteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
