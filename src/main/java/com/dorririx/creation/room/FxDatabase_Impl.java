package com.dorririx.creation.room;

import a2.f_2;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.BgFxDao;
import dao.BgFxDao_Impl;
import dao.EffectDao;
import dao.EffectDao_Impl;
import dao.FilterDao;
import dao.FilterDao_Impl;
import dao.FxCategoryDao;
import dao.FxCategoryDao_Impl;
import dao.FxCategoryStageDao;
import dao.FxCategoryStageDao_Impl;
import dao.FxDataStageDao;
import dao.FxDataStageDao_Impl;
import dao.ShortTunesDao;
import dao.ShortTunesDao_Impl;
import dao.TransitionDao;
import dao.TransitionDao_Impl;

public final class FxDatabase_Impl extends FxDatabase {
  /**
   * Each DAO field is volatile because the getters read it outside the lock. Without volatile,
   * another thread could see a non-null reference to a DAO that is not fully built.
   */
  private volatile FxCategoryDao fxCategoryDao;

  private volatile FxCategoryStageDao fxCategoryStageDao;

  private volatile EffectDao effectDao;

  private volatile FilterDao filterDao;

  private volatile TransitionDao transitionDao;

  private volatile BgFxDao bgFxDao;

  private volatile ShortTunesDao shortTunesDao;

  private volatile FxDataStageDao fxDataStageDao;

  @Override
  public BgFxDao getBgFxDao() {
    // The unlocked read serves the common case, and the second null check inside the lock ensures
    // two racing threads build only one BgFxDao_Impl. All getters lock on this, so first-time
    // creation is serialised across every DAO.
    if (bgFxDao != null) {
      return bgFxDao;
    } else {
      synchronized(this) {
        if(bgFxDao == null) {
          bgFxDao = new BgFxDao_Impl(this);
        }
        return bgFxDao;
      }
    }
  }

  @Override
  public EffectDao getEffectDao() {
    if (effectDao != null) {
      return effectDao;
    } else {
      synchronized(this) {
        if(effectDao == null) {
          effectDao = new EffectDao_Impl(this);
        }
        return effectDao;
      }
    }
  }

  @Override
  public FilterDao getFilterDao() {
    if (filterDao != null) {
      return filterDao;
    } else {
      synchronized(this) {
        if(filterDao == null) {
          filterDao = new FilterDao_Impl(this);
        }
        return filterDao;
      }
    }
  }

  @Override
  public FxCategoryDao getFxCategoryDao() {
    if (fxCategoryDao != null) {
      return fxCategoryDao;
    } else {
      synchronized(this) {
        if(fxCategoryDao == null) {
          fxCategoryDao = new FxCategoryDao_Impl(this);
        }
        return fxCategoryDao;
      }
    }
  }

  @Override
  public FxDataStageDao getFxDataStageDao() {
    if (fxDataStageDao != null) {
      return fxDataStageDao;
    } else {
      synchronized(this) {
        if(fxDataStageDao == null) {
          fxDataStageDao = new FxDataStageDao_Impl(this);
        }
        return fxDataStageDao;
      }
    }
  }

  @Override
  public FxCategoryStageDao getFxCategoryStageDao() {
    if (fxCategoryStageDao != null) {
      return fxCategoryStageDao;
    } else {
      synchronized(this) {
        if(fxCategoryStageDao == null) {
          fxCategoryStageDao = new FxCategoryStageDao_Impl(this);
        }
        return fxCategoryStageDao;
      }
    }
  }

  @Override
  public ShortTunesDao getShortTunesDao() {
    if (shortTunesDao != null) {
      return shortTunesDao;
    } else {
      synchronized(this) {
        if(shortTunesDao == null) {
          shortTunesDao = new ShortTunesDao_Impl(this);
        }
        return shortTunesDao;
      }
    }
  }

  @Override
  public TransitionDao getTransitionDao() {
    if (transitionDao != null) {
      return transitionDao;
    } else {
      synchronized(this) {
        if(transitionDao == null) {
          transitionDao = new TransitionDao_Impl(this);
        }
        return transitionDao;
      }
    }
  }

  @Override
  @NonNull
  protected InvalidationTracker h() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the eight tables created in a(); room_master_table is left out. Both
    // maps are empty, so no shadow tables or views are declared.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FxCategoryTable","FxCategoryStageTable","FxDataStageTable","EffectTable","FilterTable","TransitionTable","BgFxTable","ShortTunesTable");
  }

  @Override
  @NonNull
  protected b2.j_2 i(@NonNull final DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void a(@NonNull final b2.i_2 _db) {
        // Every statement uses IF NOT EXISTS, so a table already present is kept with its rows
        // even when its columns differ from this definition.
        _db.X("CREATE TABLE IF NOT EXISTS `FxCategoryTable` (`name` TEXT NOT NULL, `id` TEXT NOT NULL, `type` TEXT NOT NULL, `featType` TEXT NOT NULL, `allowMask` INTEGER NOT NULL, `label` TEXT, `custom_data` TEXT, `updated_time` INTEGER NOT NULL, `childCat` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.X("CREATE TABLE IF NOT EXISTS `FxCategoryStageTable` (`cat_id` TEXT NOT NULL, `stage` TEXT NOT NULL, PRIMARY KEY(`cat_id`), FOREIGN KEY(`cat_id`) REFERENCES `FxCategoryTable`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This table has no foreign key, so its sub_cat_id values are not checked against
        // FxCategoryTable and its rows survive category deletes.
        _db.X("CREATE TABLE IF NOT EXISTS `FxDataStageTable` (`fxId` TEXT NOT NULL, `sub_cat_id` TEXT NOT NULL, `stage` TEXT NOT NULL, PRIMARY KEY(`fxId`, `sub_cat_id`))");
        _db.X("CREATE TABLE IF NOT EXISTS `EffectTable` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `meta` TEXT NOT NULL, `server_id` TEXT NOT NULL, `track_name` TEXT NOT NULL, `label` TEXT, `color` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.X("CREATE TABLE IF NOT EXISTS `FilterTable` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `meta` TEXT NOT NULL, `server_id` TEXT NOT NULL, `track_name` TEXT NOT NULL, `label` TEXT, `custom_template` TEXT, `color` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.X("CREATE TABLE IF NOT EXISTS `TransitionTable` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `meta` TEXT NOT NULL, `server_id` TEXT NOT NULL, `track_name` TEXT NOT NULL, `label` TEXT, `color` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.X("CREATE TABLE IF NOT EXISTS `BgFxTable` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `meta` TEXT NOT NULL, `server_id` TEXT NOT NULL, `track_name` TEXT NOT NULL, `label` TEXT, PRIMARY KEY(`id`))");
        _db.X("CREATE TABLE IF NOT EXISTS `ShortTunesTable` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `meta` TEXT NOT NULL, `server_id` TEXT NOT NULL, `track_name` TEXT NOT NULL, `label` TEXT, `color` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.X("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same string passed as the first trailing argument of the
        // RoomOpenHelper constructor, so both must change together. INSERT OR REPLACE on the fixed
        // id 42 keeps room_master_table at a single row however often this runs.
        _db.X("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9334074019dbff1e5939d36112dc5c2a')");
      }

      @Override
      public void b(@NonNull final b2.i_2 _db) {
        // Every table created in a() is dropped here except room_master_table, so a new table
        // needs an entry in both lists.
        _db.X("DROP TABLE IF EXISTS `FxCategoryTable`");
        _db.X("DROP TABLE IF EXISTS `FxCategoryStageTable`");
        _db.X("DROP TABLE IF EXISTS `FxDataStageTable`");
        _db.X("DROP TABLE IF EXISTS `EffectTable`");
        _db.X("DROP TABLE IF EXISTS `FilterTable`");
        _db.X("DROP TABLE IF EXISTS `TransitionTable`");
        _db.X("DROP TABLE IF EXISTS `BgFxTable`");
        _db.X("DROP TABLE IF EXISTS `ShortTunesTable`");
        // h may be null, so the loop is guarded, and its size is read once before iterating.
        final List<RoomDatabase.Callback> _callbacks = FxDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(@NonNull final b2.i_2 _db) {
        final List<RoomDatabase.Callback> _callbacks = FxDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(@NonNull final b2.i_2 _db) {
        FxDatabase_Impl.this.a = _db;
        _db.X("PRAGMA foreign_keys = ON");
        FxDatabase_Impl.this.y(_db);
        final List<RoomDatabase.Callback> _callbacks = FxDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(@NonNull final b2.i_2 _db) {
      }

      @Override
      public void f(@NonNull final b2.i_2 _db) {
        a2.b_2.b(_db);
      }

      // Compares every table on disk with the schema this build expects.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult g(@NonNull final b2.i_2 _db) {
        // Each map is sized to its column count, here 9 for the 9 puts below. The boolean is true
        // exactly for the NOT NULL columns, so label and custom_data, the only nullable ones in
        // this table, carry false. The fourth argument is the column's position in the primary
        // key, with 0 for columns outside it.
        final HashMap<String, f_2.a_2> _columnsFxCategoryTable = new HashMap<String, f_2.a_2>(9);
        _columnsFxCategoryTable.put("name", new f_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsFxCategoryTable.put("id", new f_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsFxCategoryTable.put("type", new f_2.a_2("type", "TEXT", true, 0, null, 1));
        _columnsFxCategoryTable.put("featType", new f_2.a_2("featType", "TEXT", true, 0, null, 1));
        _columnsFxCategoryTable.put("allowMask", new f_2.a_2("allowMask", "INTEGER", true, 0, null, 1));
        _columnsFxCategoryTable.put("label", new f_2.a_2("label", "TEXT", false, 0, null, 1));
        _columnsFxCategoryTable.put("custom_data", new f_2.a_2("custom_data", "TEXT", false, 0, null, 1));
        _columnsFxCategoryTable.put("updated_time", new f_2.a_2("updated_time", "INTEGER", true, 0, null, 1));
        _columnsFxCategoryTable.put("childCat", new f_2.a_2("childCat", "TEXT", true, 0, null, 1));
        final HashSet<f_2.c_2> _foreignKeysFxCategoryTable = new HashSet<f_2.c_2>(0);
        final HashSet<f_2.e_2> _indicesFxCategoryTable = new HashSet<f_2.e_2>(0);
        final f_2 _infoFxCategoryTable = new f_2("FxCategoryTable", _columnsFxCategoryTable, _foreignKeysFxCategoryTable, _indicesFxCategoryTable);
        final f_2 _existingFxCategoryTable = f_2.a(_db, "FxCategoryTable");
        // Checking stops at the first table that differs, so a failing result names only that
        // table and the tables after it are never compared.
        if (! _infoFxCategoryTable.equals(_existingFxCategoryTable)) {
          // The message names the model class mapped to this table and has to be kept in step if
          // that class is renamed or moved.
          return new RoomOpenHelper.ValidationResult(false, "FxCategoryTable(com.dorririx.creation.fx.model.FXCategory).\n"
                  + " Expected:\n" + _infoFxCategoryTable + "\n"
                  + " Found:\n" + _existingFxCategoryTable);
        }
        final HashMap<String, f_2.a_2> _columnsFxCategoryStageTable = new HashMap<String, f_2.a_2>(2);
        _columnsFxCategoryStageTable.put("cat_id", new f_2.a_2("cat_id", "TEXT", true, 1, null, 1));
        _columnsFxCategoryStageTable.put("stage", new f_2.a_2("stage", "TEXT", true, 0, null, 1));
        final HashSet<f_2.c_2> _foreignKeysFxCategoryStageTable = new HashSet<f_2.c_2>(1);
        // These strings mirror the FOREIGN KEY clause in a(): deletes cascade, updates take no
        // action, and cat_id points at FxCategoryTable.id. Editing only one side makes the equals
        // check below fail.
        _foreignKeysFxCategoryStageTable.add(new f_2.c_2("FxCategoryTable", "CASCADE", "NO ACTION",Arrays.asList("cat_id"),Arrays.asList("id")));
        final HashSet<f_2.e_2> _indicesFxCategoryStageTable = new HashSet<f_2.e_2>(0);
        final f_2 _infoFxCategoryStageTable = new f_2("FxCategoryStageTable", _columnsFxCategoryStageTable, _foreignKeysFxCategoryStageTable, _indicesFxCategoryStageTable);
        final f_2 _existingFxCategoryStageTable = f_2.a(_db, "FxCategoryStageTable");
        if (! _infoFxCategoryStageTable.equals(_existingFxCategoryStageTable)) {
          return new RoomOpenHelper.ValidationResult(false, "FxCategoryStageTable(com.dorririx.creation.room.entities.FxCategoryStage).\n"
                  + " Expected:\n" + _infoFxCategoryStageTable + "\n"
                  + " Found:\n" + _existingFxCategoryStageTable);
        }
        final HashMap<String, f_2.a_2> _columnsFxDataStageTable = new HashMap<String, f_2.a_2>(3);
        _columnsFxDataStageTable.put("fxId", new f_2.a_2("fxId", "TEXT", true, 1, null, 1));
        // The key positions follow PRIMARY KEY(`fxId`, `sub_cat_id`), so fxId is 1 and sub_cat_id
        // is 2. Reordering the key in the CREATE statement means swapping these numbers too;
        // non-key columns use 0.
        _columnsFxDataStageTable.put("sub_cat_id", new f_2.a_2("sub_cat_id", "TEXT", true, 2, null, 1));
        _columnsFxDataStageTable.put("stage", new f_2.a_2("stage", "TEXT", true, 0, null, 1));
        final HashSet<f_2.c_2> _foreignKeysFxDataStageTable = new HashSet<f_2.c_2>(0);
        final HashSet<f_2.e_2> _indicesFxDataStageTable = new HashSet<f_2.e_2>(0);
        final f_2 _infoFxDataStageTable = new f_2("FxDataStageTable", _columnsFxDataStageTable, _foreignKeysFxDataStageTable, _indicesFxDataStageTable);
        final f_2 _existingFxDataStageTable = f_2.a(_db, "FxDataStageTable");
        if (! _infoFxDataStageTable.equals(_existingFxDataStageTable)) {
          return new RoomOpenHelper.ValidationResult(false, "FxDataStageTable(com.dorririx.creation.room.entities.FxDataStage).\n"
                  + " Expected:\n" + _infoFxDataStageTable + "\n"
                  + " Found:\n" + _existingFxDataStageTable);
        }
        final HashMap<String, f_2.a_2> _columnsEffectTable = new HashMap<String, f_2.a_2>(8);
        _columnsEffectTable.put("id", new f_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsEffectTable.put("name", new f_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsEffectTable.put("thumbnail_url", new f_2.a_2("thumbnail_url", "TEXT", true, 0, null, 1));
        _columnsEffectTable.put("meta", new f_2.a_2("meta", "TEXT", true, 0, null, 1));
        _columnsEffectTable.put("server_id", new f_2.a_2("server_id", "TEXT", true, 0, null, 1));
        _columnsEffectTable.put("track_name", new f_2.a_2("track_name", "TEXT", true, 0, null, 1));
        _columnsEffectTable.put("label", new f_2.a_2("label", "TEXT", false, 0, null, 1));
        _columnsEffectTable.put("color", new f_2.a_2("color", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.c_2> _foreignKeysEffectTable = new HashSet<f_2.c_2>(0);
        final HashSet<f_2.e_2> _indicesEffectTable = new HashSet<f_2.e_2>(0);
        final f_2 _infoEffectTable = new f_2("EffectTable", _columnsEffectTable, _foreignKeysEffectTable, _indicesEffectTable);
        final f_2 _existingEffectTable = f_2.a(_db, "EffectTable");
        if (! _infoEffectTable.equals(_existingEffectTable)) {
          return new RoomOpenHelper.ValidationResult(false, "EffectTable(com.dorririx.creation.fx.model.EffectModel).\n"
                  + " Expected:\n" + _infoEffectTable + "\n"
                  + " Found:\n" + _existingEffectTable);
        }
        final HashMap<String, f_2.a_2> _columnsFilterTable = new HashMap<String, f_2.a_2>(9);
        _columnsFilterTable.put("id", new f_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsFilterTable.put("name", new f_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsFilterTable.put("thumbnail_url", new f_2.a_2("thumbnail_url", "TEXT", true, 0, null, 1));
        _columnsFilterTable.put("meta", new f_2.a_2("meta", "TEXT", true, 0, null, 1));
        _columnsFilterTable.put("server_id", new f_2.a_2("server_id", "TEXT", true, 0, null, 1));
        _columnsFilterTable.put("track_name", new f_2.a_2("track_name", "TEXT", true, 0, null, 1));
        _columnsFilterTable.put("label", new f_2.a_2("label", "TEXT", false, 0, null, 1));
        _columnsFilterTable.put("custom_template", new f_2.a_2("custom_template", "TEXT", false, 0, null, 1));
        _columnsFilterTable.put("color", new f_2.a_2("color", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.c_2> _foreignKeysFilterTable = new HashSet<f_2.c_2>(0);
        final HashSet<f_2.e_2> _indicesFilterTable = new HashSet<f_2.e_2>(0);
        final f_2 _infoFilterTable = new f_2("FilterTable", _columnsFilterTable, _foreignKeysFilterTable, _indicesFilterTable);
        final f_2 _existingFilterTable = f_2.a(_db, "FilterTable");
        if (! _infoFilterTable.equals(_existingFilterTable)) {
          return new RoomOpenHelper.ValidationResult(false, "FilterTable(com.dorririx.creation.fx.model.FilterModel).\n"
                  + " Expected:\n" + _infoFilterTable + "\n"
                  + " Found:\n" + _existingFilterTable);
        }
        final HashMap<String, f_2.a_2> _columnsTransitionTable = new HashMap<String, f_2.a_2>(8);
        _columnsTransitionTable.put("id", new f_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsTransitionTable.put("name", new f_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsTransitionTable.put("thumbnail_url", new f_2.a_2("thumbnail_url", "TEXT", true, 0, null, 1));
        _columnsTransitionTable.put("meta", new f_2.a_2("meta", "TEXT", true, 0, null, 1));
        _columnsTransitionTable.put("server_id", new f_2.a_2("server_id", "TEXT", true, 0, null, 1));
        _columnsTransitionTable.put("track_name", new f_2.a_2("track_name", "TEXT", true, 0, null, 1));
        _columnsTransitionTable.put("label", new f_2.a_2("label", "TEXT", false, 0, null, 1));
        _columnsTransitionTable.put("color", new f_2.a_2("color", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.c_2> _foreignKeysTransitionTable = new HashSet<f_2.c_2>(0);
        final HashSet<f_2.e_2> _indicesTransitionTable = new HashSet<f_2.e_2>(0);
        final f_2 _infoTransitionTable = new f_2("TransitionTable", _columnsTransitionTable, _foreignKeysTransitionTable, _indicesTransitionTable);
        final f_2 _existingTransitionTable = f_2.a(_db, "TransitionTable");
        if (! _infoTransitionTable.equals(_existingTransitionTable)) {
          return new RoomOpenHelper.ValidationResult(false, "TransitionTable(com.dorririx.creation.fx.model.TransitionModel).\n"
                  + " Expected:\n" + _infoTransitionTable + "\n"
                  + " Found:\n" + _existingTransitionTable);
        }
        final HashMap<String, f_2.a_2> _columnsBgFxTable = new HashMap<String, f_2.a_2>(7);
        _columnsBgFxTable.put("id", new f_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsBgFxTable.put("name", new f_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsBgFxTable.put("thumbnail_url", new f_2.a_2("thumbnail_url", "TEXT", true, 0, null, 1));
        _columnsBgFxTable.put("meta", new f_2.a_2("meta", "TEXT", true, 0, null, 1));
        _columnsBgFxTable.put("server_id", new f_2.a_2("server_id", "TEXT", true, 0, null, 1));
        _columnsBgFxTable.put("track_name", new f_2.a_2("track_name", "TEXT", true, 0, null, 1));
        _columnsBgFxTable.put("label", new f_2.a_2("label", "TEXT", false, 0, null, 1));
        final HashSet<f_2.c_2> _foreignKeysBgFxTable = new HashSet<f_2.c_2>(0);
        final HashSet<f_2.e_2> _indicesBgFxTable = new HashSet<f_2.e_2>(0);
        final f_2 _infoBgFxTable = new f_2("BgFxTable", _columnsBgFxTable, _foreignKeysBgFxTable, _indicesBgFxTable);
        final f_2 _existingBgFxTable = f_2.a(_db, "BgFxTable");
        if (! _infoBgFxTable.equals(_existingBgFxTable)) {
          return new RoomOpenHelper.ValidationResult(false, "BgFxTable(com.dorririx.creation.fx.model.BgFxModel).\n"
                  + " Expected:\n" + _infoBgFxTable + "\n"
                  + " Found:\n" + _existingBgFxTable);
        }
        final HashMap<String, f_2.a_2> _columnsShortTunesTable = new HashMap<String, f_2.a_2>(8);
        _columnsShortTunesTable.put("id", new f_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsShortTunesTable.put("name", new f_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsShortTunesTable.put("thumbnail_url", new f_2.a_2("thumbnail_url", "TEXT", true, 0, null, 1));
        _columnsShortTunesTable.put("meta", new f_2.a_2("meta", "TEXT", true, 0, null, 1));
        _columnsShortTunesTable.put("server_id", new f_2.a_2("server_id", "TEXT", true, 0, null, 1));
        _columnsShortTunesTable.put("track_name", new f_2.a_2("track_name", "TEXT", true, 0, null, 1));
        _columnsShortTunesTable.put("label", new f_2.a_2("label", "TEXT", false, 0, null, 1));
        _columnsShortTunesTable.put("color", new f_2.a_2("color", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.c_2> _foreignKeysShortTunesTable = new HashSet<f_2.c_2>(0);
        final HashSet<f_2.e_2> _indicesShortTunesTable = new HashSet<f_2.e_2>(0);
        final f_2 _infoShortTunesTable = new f_2("ShortTunesTable", _columnsShortTunesTable, _foreignKeysShortTunesTable, _indicesShortTunesTable);
        final f_2 _existingShortTunesTable = f_2.a(_db, "ShortTunesTable");
        if (! _infoShortTunesTable.equals(_existingShortTunesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "ShortTunesTable(com.dorririx.creation.features.shortTunes.ShortTuneModel).\n"
                  + " Expected:\n" + _infoShortTunesTable + "\n"
                  + " Found:\n" + _existingShortTunesTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9334074019dbff1e5939d36112dc5c2a", "30576986325dee870de312428a0323e4");
    final b2.j_2.b_2 _sqliteConfig = b2.j_2.b_2.a(configuration.a).c(configuration.b).b(_openCallback).a();
    final b2.j_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  public List<z1.a_2> k(
      @NonNull Map<Class<Object>, Object> autoMigrationSpecs) {
    // No automatic migrations are listed, so autoMigrationSpecs is ignored and a new empty list is
    // returned on every call.
    List<z1.a_2> autoMigrations = new ArrayList<>();
    return autoMigrations;
  }

  @Override
  @NonNull
  public Set<Class<Object>> q() {
    // No auto migration spec classes are declared, so this is always a new empty set.
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> r() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // A DAO added with a field and getter also needs an entry here, or this map holds no converter
    // list for it.
    _typeConvertersMap.put(FxCategoryDao.class, FxCategoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FxCategoryStageDao.class, FxCategoryStageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EffectDao.class, EffectDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FilterDao.class, FilterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TransitionDao.class, TransitionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BgFxDao.class, BgFxDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ShortTunesDao.class, ShortTunesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FxDataStageDao.class, FxDataStageDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
