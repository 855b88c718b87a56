/*
 * Implements LoaderDataBase over one SQLite table, storyLoaderData, whose rows are keyed by the
 * pair storyId and sourceId. loaderDao lazily builds a single StoryLoaderDaoImpl bound to this
 * database and hands the same one back on later calls. Method i wraps an anonymous callback in
 * e0_2 and passes the resulting configuration to configuration.a. That callback creates or drops
 * the table, checks an opened database against the expected column layout, and forwards the
 * database to each element of field h. The other overrides report no shadow tables, views,
 * auto-migrations or migration specs, and name the converters the DAO needs.
 */
package com.dorririx.platform.loaderdata;

import androidx.room.e0_2;
import androidx.room.p_2;
import androidx.room.y_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import loaderdao.LoaderDao;
import loaderdao.StoryLoaderDaoImpl;

import u1.h_2;

import v1.i_2;
import v1.j_2;

public final class LoaderDataBase_Impl extends LoaderDataBase {
  /**
   * Volatile so that a thread reading this field outside the lock sees a fully constructed DAO,
   * not a half-initialised one.
   */
  private volatile LoaderDao storyLoaderDao;

  @Override
  public LoaderDao loaderDao() {
    // Fast path with no locking once the DAO exists.
    if (storyLoaderDao != null) {
      return storyLoaderDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so that two threads that both saw null on the fast path
        // still create only one StoryLoaderDaoImpl.
        if(storyLoaderDao == null) {
          storyLoaderDao = new StoryLoaderDaoImpl(this);
        }
        return storyLoaderDao;
      }
    }
  }

  @Override
  protected y_2 h() {
    // Both maps are empty, so no shadow tables and no views are declared; storyLoaderData is the
    // only table name passed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new y_2(this, _shadowTablesMap, _viewTables, "storyLoaderData");
  }

  @Override
  protected j_2 i(p_2 configuration) {
    final e0_2 _openCallback = new e0_2(configuration, new e0_2.a_2(1) {
      @Override
      public void a(i_2 _db) {
        // IF NOT EXISTS leaves an existing table and its rows untouched. Only iid, src_ty and time
        // may hold NULL.
        _db.H("CREATE TABLE IF NOT EXISTS `storyLoaderData` (`storyId` TEXT NOT NULL, `sourceId` TEXT NOT NULL, `loadStart` INTEGER NOT NULL, `loadEnd` INTEGER NOT NULL, `seen` INTEGER NOT NULL, `seenReported` INTEGER NOT NULL, `loggingDone` INTEGER NOT NULL, `loadTime` INTEGER NOT NULL, `loopCount` INTEGER NOT NULL, `story_total_time_ms` INTEGER NOT NULL, `playerTotalDuration` INTEGER NOT NULL, `playerCurrentDuration` INTEGER NOT NULL, `isVideo` INTEGER NOT NULL, `mediaUrl` TEXT NOT NULL, `ty` TEXT NOT NULL, `iid` TEXT, `src_ty` TEXT, `id` TEXT NOT NULL, `time` INTEGER, PRIMARY KEY(`storyId`, `sourceId`))");
        _db.H("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row, so running this again
        // overwrites the hash instead of adding rows. The literal is the same one passed as the
        // first string argument when this callback is built.
        _db.H("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '858d304ea755bd6961ebcf41cad2ee4d')");
      }

      @Override
      public void b(i_2 _db) {
        // Drops the table before notifying h's elements, so they run after the data is gone.
        _db.H("DROP TABLE IF EXISTS `storyLoaderData`");
        // h may be null, and then the loop is skipped.
        if (LoaderDataBase_Impl.this.h != null) {
          int _size = LoaderDataBase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            LoaderDataBase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(i_2 _db) {
        if (LoaderDataBase_Impl.this.h != null) {
          int _size = LoaderDataBase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            LoaderDataBase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(i_2 _db) {
        // Field a is set before y and h's elements run, so they all see this database.
        LoaderDataBase_Impl.this.a = _db;
        LoaderDataBase_Impl.this.y(_db);
        if (LoaderDataBase_Impl.this.h != null) {
          int _size = LoaderDataBase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            LoaderDataBase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(i_2 _db) {
      }

      @Override
      public void f(i_2 _db) {
        u1.c_2.b(_db);
      }

      @Override
      protected e0_2.b_2 g(i_2 _db) {
        // Describes the same 19 columns as the CREATE TABLE statement. The third argument is true
        // exactly where that statement says NOT NULL, and false for iid, src_ty and time. The
        // fourth is 1 for storyId and 2 for sourceId, their positions in the primary key, and 0
        // for every other column. Any schema change has to be made here and in that statement
        // together.
        final HashMap<String, h_2.a_2> _columnsStoryLoaderData = new HashMap<String, h_2.a_2>(19);
        _columnsStoryLoaderData.put("storyId", new h_2.a_2("storyId", "TEXT", true, 1, null, 1));
        _columnsStoryLoaderData.put("sourceId", new h_2.a_2("sourceId", "TEXT", true, 2, null, 1));
        _columnsStoryLoaderData.put("loadStart", new h_2.a_2("loadStart", "INTEGER", true, 0, null, 1));
        _columnsStoryLoaderData.put("loadEnd", new h_2.a_2("loadEnd", "INTEGER", true, 0, null, 1));
        _columnsStoryLoaderData.put("seen", new h_2.a_2("seen", "INTEGER", true, 0, null, 1));
        _columnsStoryLoaderData.put("seenReported", new h_2.a_2("seenReported", "INTEGER", true, 0, null, 1));
        _columnsStoryLoaderData.put("loggingDone", new h_2.a_2("loggingDone", "INTEGER", true, 0, null, 1));
        _columnsStoryLoaderData.put("loadTime", new h_2.a_2("loadTime", "INTEGER", true, 0, null, 1));
        _columnsStoryLoaderData.put("loopCount", new h_2.a_2("loopCount", "INTEGER", true, 0, null, 1));
        _columnsStoryLoaderData.put("story_total_time_ms", new h_2.a_2("story_total_time_ms", "INTEGER", true, 0, null, 1));
        _columnsStoryLoaderData.put("playerTotalDuration", new h_2.a_2("playerTotalDuration", "INTEGER", true, 0, null, 1));
        _columnsStoryLoaderData.put("playerCurrentDuration", new h_2.a_2("playerCurrentDuration", "INTEGER", true, 0, null, 1));
        _columnsStoryLoaderData.put("isVideo", new h_2.a_2("isVideo", "INTEGER", true, 0, null, 1));
        _columnsStoryLoaderData.put("mediaUrl", new h_2.a_2("mediaUrl", "TEXT", true, 0, null, 1));
        _columnsStoryLoaderData.put("ty", new h_2.a_2("ty", "TEXT", true, 0, null, 1));
        _columnsStoryLoaderData.put("iid", new h_2.a_2("iid", "TEXT", false, 0, null, 1));
        _columnsStoryLoaderData.put("src_ty", new h_2.a_2("src_ty", "TEXT", false, 0, null, 1));
        _columnsStoryLoaderData.put("id", new h_2.a_2("id", "TEXT", true, 0, null, 1));
        _columnsStoryLoaderData.put("time", new h_2.a_2("time", "INTEGER", false, 0, null, 1));
        final HashSet<h_2.b_2> _foreignKeysStoryLoaderData = new HashSet<h_2.b_2>(0);
        final HashSet<h_2.d_2> _indicesStoryLoaderData = new HashSet<h_2.d_2>(0);
        final h_2 _infoStoryLoaderData = new h_2("storyLoaderData", _columnsStoryLoaderData, _foreignKeysStoryLoaderData, _indicesStoryLoaderData);
        final h_2 _existingStoryLoaderData = h_2.a(_db, "storyLoaderData");
        // The layout read from _db via h_2.a must equal the expected one; otherwise the result
        // carries false and a message that prints both layouts.
        if (! _infoStoryLoaderData.equals(_existingStoryLoaderData)) {
          return new e0_2.b_2(false, "storyLoaderData(com.dorririx.platform.loaderdata.StoryLoaderData).\n"
                  + " Expected:\n" + _infoStoryLoaderData + "\n"
                  + " Found:\n" + _existingStoryLoaderData);
        }
        return new e0_2.b_2(true, null);
      }
    }, "858d304ea755bd6961ebcf41cad2ee4d", "d75169659ee978dc22b54c87c5073cc7");
    // Combines configuration.b, configuration.c and the open callback into one object for
    // configuration.a to build from.
    final j_2.b_2 _sqliteConfig = j_2.b_2.a(configuration.b)
        .c(configuration.c)
        .b(_openCallback)
        .a();
    return configuration.a.a(_sqliteConfig);
  }

  @Override
  public List<t1.b_2> k(Map<Class<? extends t1.a_2>, t1.a_2> autoMigrationSpecs) {
    // Returns an empty list whatever map is passed in.
    return Arrays.asList(new t1.b_2[0]);
  }

  @Override
  public Set<Class<? extends t1.a_2>> q() {
    final HashSet<Class<? extends t1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends t1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> r() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO's converter list comes only from StoryLoaderDaoImpl.getRequiredConverters.
    _typeConvertersMap.put(LoaderDao.class, StoryLoaderDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
