/*
 * Backs a Room database of effect catalogue data in eight tables: categories, per-category stage,
 * per-effect stage, and five item tables for effects, filters, transitions, background effects and
 * short tunes. Room calls createOpenHelper once; its delegate builds the tables on first use,
 * checks their shape on later opens and sets up the connection in onOpen. Each DAO getter creates
 * its implementation lazily on first call and then reuses it. clearAllTables, the invalidation
 * tracker, the create and drop code and the schema check all list the same eight tables, so a
 * table added to one place must be added to all of them.
 */
package com.dorririx.creation.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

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

/**
 * Concrete database whose DAO instances share this object as their database handle, so they all
 * use the same open helper, transactions and invalidation tracker.
 */
public final class FxDatabase_Impl extends FxDatabase {
  /**
   * Each DAO field starts null and is set at most once by its getter; volatile makes a thread that
   * sees the field non-null also see the fully built DAO.
   */
  private volatile FxCategoryDao fxCategoryDao;

  private volatile FxCategoryStageDao fxCategoryStageDao;

  private volatile EffectDao effectDao;

  private volatile FilterDao filterDao;

  private volatile TransitionDao transitionDao;

  private volatile BgFxDao bgFxDao;

  private volatile ShortTunesDao shortTunesDao;

  private volatile FxDataStageDao fxDataStageDao;

  /**
   * Double-checked lazy creation: the unlocked read serves every call after the first, and the
   * lock is taken only while the field is still null.
   */
  @Override
  public BgFxDao getBgFxDao() {
    if (bgFxDao != null) {
      return bgFxDao;
    } else {
      // Locking on this makes concurrent first callers wait in turn, so only one BgFxDao_Impl is
      // built and all callers get it.
      synchronized(this) {
        // Second null check inside the lock: a thread that waited here finds the field already set
        // by the thread before it and skips creating a second instance.
        if(bgFxDao == null) {
          bgFxDao = new BgFxDao_Impl(this);
        }
        // Returns the field, not a local, so a caller that lost the race gets the instance the
        // winning thread stored.
        return bgFxDao;
      }
    }
  }

  /**
   * Same double-checked pattern as getBgFxDao, guarding effectDao.
   */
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

  /**
   * Same double-checked pattern, guarding filterDao.
   */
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

  /**
   * Same double-checked pattern, guarding fxCategoryDao.
   */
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

  /**
   * Same double-checked pattern, guarding fxDataStageDao.
   */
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

  /**
   * Same double-checked pattern, guarding fxCategoryStageDao.
   */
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

  /**
   * Same double-checked pattern, guarding shortTunesDao.
   */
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

  /**
   * Same double-checked pattern, guarding transitionDao.
   */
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

  /**
   * Empties all eight tables in one transaction but keeps their definitions, then checkpoints and,
   * when possible, compacts the file.
   */
  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread unless main-thread queries were allowed when the
    // database was built, because the deletes and VACUUM block.
    super.assertNotMainThread();
    // Obtaining the writable database opens it if needed, which runs the open helper's create,
    // migrate and validate steps first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Goes through the RoomDatabase transaction methods, not _db directly, so Room can tell the
      // invalidation tracker that tables changed.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Deleting categories would also remove their stage rows through ON DELETE CASCADE;
      // FxCategoryStageTable is still cleared explicitly below.
      _db.execSQL("DELETE FROM `FxCategoryTable`");
      _db.execSQL("DELETE FROM `FxCategoryStageTable`");
      _db.execSQL("DELETE FROM `FxDataStageTable`");
      _db.execSQL("DELETE FROM `EffectTable`");
      _db.execSQL("DELETE FROM `FilterTable`");
      _db.execSQL("DELETE FROM `TransitionTable`");
      _db.execSQL("DELETE FROM `BgFxTable`");
      _db.execSQL("DELETE FROM `ShortTunesTable`");
      // Reached only if all eight deletes succeeded; if one throws, endTransaction in the finally
      // block rolls back every delete made here.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure, so the transaction opened above is always closed before
      // the cleanup steps.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages back into the main file before VACUUM; the
      // result cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller holds an outer transaction,
      // inTransaction is still true after the nested end above, and compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Builds the tracker that records which of the eight tables change, so observers of queries on
   * those tables can be notified.
   */
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no shadow tables and no views; only the eight
    // table names below are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FxCategoryTable","FxCategoryStageTable","FxDataStageTable","EffectTable","FilterTable","TransitionTable","BgFxTable","ShortTunesTable");
  }

  /**
   * Wraps the delegate below in a RoomOpenHelper and gives it to the configured SQLite helper
   * factory. The open helper then drives creation, migration and validation whenever the database
   * is opened.
   */
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // Schema version 5 is compared with the version stored in the file to choose between create,
    // migrate and plain open. The two strings after the delegate are the identity hashes that
    // RoomOpenHelper checks against room_master_table; they must match what createAllTables
    // writes.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // FxCategoryTable is keyed by its text id. Every column except label and custom_data is
        // NOT NULL; these flags must stay equal to the Column entries in onValidateSchema or
        // validation fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FxCategoryTable` (`name` TEXT NOT NULL, `id` TEXT NOT NULL, `type` TEXT NOT NULL, `featType` TEXT NOT NULL, `allowMask` INTEGER NOT NULL, `label` TEXT, `custom_data` TEXT, `updated_time` INTEGER NOT NULL, `childCat` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Each category has at most one stage row, because cat_id is both primary key and foreign
        // key. Deleting the category deletes its stage row; ON UPDATE NO ACTION means changing a
        // referenced id is checked, not cascaded.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FxCategoryStageTable` (`cat_id` TEXT NOT NULL, `stage` TEXT NOT NULL, PRIMARY KEY(`cat_id`), FOREIGN KEY(`cat_id`) REFERENCES `FxCategoryTable`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Composite key: the same fxId may have one stage per sub_cat_id, and a repeated (fxId,
        // sub_cat_id) pair conflicts. This table has no foreign key, so its rows are not removed
        // with categories.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FxDataStageTable` (`fxId` TEXT NOT NULL, `sub_cat_id` TEXT NOT NULL, `stage` TEXT NOT NULL, PRIMARY KEY(`fxId`, `sub_cat_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EffectTable` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `meta` TEXT NOT NULL, `server_id` TEXT NOT NULL, `track_name` TEXT NOT NULL, `label` TEXT, `color` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FilterTable` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `meta` TEXT NOT NULL, `server_id` TEXT NOT NULL, `track_name` TEXT NOT NULL, `label` TEXT, `custom_template` TEXT, `color` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TransitionTable` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `meta` TEXT NOT NULL, `server_id` TEXT NOT NULL, `track_name` TEXT NOT NULL, `label` TEXT, `color` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // BgFxTable is the only item table without a color column; its validation entry lists
        // seven columns to match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BgFxTable` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `meta` TEXT NOT NULL, `server_id` TEXT NOT NULL, `track_name` TEXT NOT NULL, `label` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ShortTunesTable` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `meta` TEXT NOT NULL, `server_id` TEXT NOT NULL, `track_name` TEXT NOT NULL, `label` TEXT, `color` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room's bookkeeping table holds the identity hash of the schema that created the file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed row keeps exactly one stored hash even when this runs
        // again after a destructive recreate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9334074019dbff1e5939d36112dc5c2a')");
      }

      // Used by destructive migration: drops all eight tables. RoomOpenHelper then runs
      // createAllTables, and every stored row is lost.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `FxCategoryTable`");
        _db.execSQL("DROP TABLE IF EXISTS `FxCategoryStageTable`");
        _db.execSQL("DROP TABLE IF EXISTS `FxDataStageTable`");
        _db.execSQL("DROP TABLE IF EXISTS `EffectTable`");
        _db.execSQL("DROP TABLE IF EXISTS `FilterTable`");
        _db.execSQL("DROP TABLE IF EXISTS `TransitionTable`");
        _db.execSQL("DROP TABLE IF EXISTS `BgFxTable`");
        _db.execSQL("DROP TABLE IF EXISTS `ShortTunesTable`");
        // Registered callbacks learn about the destructive migration after the drops, while the
        // same database handle is still in use.
        final List<? extends RoomDatabase.Callback> _callbacks = FxDatabase_Impl.this.mCallbacks;
        // mCallbacks is null when no callbacks were registered, so each callback loop guards
        // against null before iterating.
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only when the file is newly created, after createAllTables; it only forwards the
      // event to registered callbacks.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = FxDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration, and fixes the order of connection setup
      // before any callback sees the database.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
        // Stores the live handle on the database object before the rest of setup, so later calls
        // on this object use this connection.
        FxDatabase_Impl.this.mDatabase = _db;
        // SQLite leaves foreign-key enforcement off on each new connection; without this the ON
        // DELETE CASCADE on FxCategoryStageTable would not fire.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // The tracker must be set up on the open handle before callbacks run, so writes from a
        // callback are already tracked.
        FxDatabase_Impl.this.internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = FxDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing needs redoing after a migration, because onPreMigrate removes nothing that has to
      // be rebuilt.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
      }

      // Runs before migrations so that old full-text sync triggers cannot fire against tables
      // being changed; this schema declares no full-text tables.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares every table on disk with the schema this build expects.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase _db) {
        // The map capacity equals the column count, nine here. The third argument marks NOT NULL
        // and the fourth is the column's place in the primary key, where 0 means not part of it.
        final HashMap<String, TableInfo.Column> _columnsFxCategoryTable = new HashMap<String, TableInfo.Column>(9);
        _columnsFxCategoryTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        // id is the only primary-key column, so its position is 1; all other FxCategoryTable
        // columns carry 0.
        _columnsFxCategoryTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsFxCategoryTable.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsFxCategoryTable.put("featType", new TableInfo.Column("featType", "TEXT", true, 0, null, 1));
        _columnsFxCategoryTable.put("allowMask", new TableInfo.Column("allowMask", "INTEGER", true, 0, null, 1));
        _columnsFxCategoryTable.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
        _columnsFxCategoryTable.put("custom_data", new TableInfo.Column("custom_data", "TEXT", false, 0, null, 1));
        _columnsFxCategoryTable.put("updated_time", new TableInfo.Column("updated_time", "INTEGER", true, 0, null, 1));
        _columnsFxCategoryTable.put("childCat", new TableInfo.Column("childCat", "TEXT", true, 0, null, 1));
        // FxCategoryTable declares no foreign keys and no indices, so an on-disk table that has
        // any would make equals fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFxCategoryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFxCategoryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFxCategoryTable = new TableInfo("FxCategoryTable", _columnsFxCategoryTable, _foreignKeysFxCategoryTable, _indicesFxCategoryTable);
        // TableInfo.read takes the columns, foreign keys and indices from the open database, and
        // the result is compared with the expected description by equals.
        final TableInfo _existingFxCategoryTable = TableInfo.read(_db, "FxCategoryTable");
        // Checks stop at the first mismatch; later tables are not examined. Example: an
        // EffectTable without its color column fails here, even though the tables checked before
        // it passed.
        if (! _infoFxCategoryTable.equals(_existingFxCategoryTable)) {
          // RoomOpenHelper rejects the open when the result is false; the message names the table
          // and the model class and prints the expected and found descriptions side by side.
          return new RoomOpenHelper.ValidationResult(false, "FxCategoryTable(com.dorririx.creation.fx.model.FXCategory).\n"
                  + " Expected:\n" + _infoFxCategoryTable + "\n"
                  + " Found:\n" + _existingFxCategoryTable);
        }
        final HashMap<String, TableInfo.Column> _columnsFxCategoryStageTable = new HashMap<String, TableInfo.Column>(2);
        _columnsFxCategoryStageTable.put("cat_id", new TableInfo.Column("cat_id", "TEXT", true, 1, null, 1));
        _columnsFxCategoryStageTable.put("stage", new TableInfo.Column("stage", "TEXT", true, 0, null, 1));
        // Capacity 1 matches the single foreign key declared in the CREATE statement for this
        // table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFxCategoryStageTable = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the on-delete action, the on-update action, the
        // local columns and the referenced columns, matching CASCADE and NO ACTION in the CREATE
        // statement.
        _foreignKeysFxCategoryStageTable.add(new TableInfo.ForeignKey("FxCategoryTable", "CASCADE", "NO ACTION",Arrays.asList("cat_id"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesFxCategoryStageTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFxCategoryStageTable = new TableInfo("FxCategoryStageTable", _columnsFxCategoryStageTable, _foreignKeysFxCategoryStageTable, _indicesFxCategoryStageTable);
        final TableInfo _existingFxCategoryStageTable = TableInfo.read(_db, "FxCategoryStageTable");
        if (! _infoFxCategoryStageTable.equals(_existingFxCategoryStageTable)) {
          return new RoomOpenHelper.ValidationResult(false, "FxCategoryStageTable(com.dorririx.creation.room.entities.FxCategoryStage).\n"
                  + " Expected:\n" + _infoFxCategoryStageTable + "\n"
                  + " Found:\n" + _existingFxCategoryStageTable);
        }
        final HashMap<String, TableInfo.Column> _columnsFxDataStageTable = new HashMap<String, TableInfo.Column>(3);
        // fxId has primary-key position 1 and sub_cat_id position 2, matching PRIMARY KEY(fxId,
        // sub_cat_id); if the positions are swapped, equals fails.
        _columnsFxDataStageTable.put("fxId", new TableInfo.Column("fxId", "TEXT", true, 1, null, 1));
        _columnsFxDataStageTable.put("sub_cat_id", new TableInfo.Column("sub_cat_id", "TEXT", true, 2, null, 1));
        _columnsFxDataStageTable.put("stage", new TableInfo.Column("stage", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFxDataStageTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFxDataStageTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFxDataStageTable = new TableInfo("FxDataStageTable", _columnsFxDataStageTable, _foreignKeysFxDataStageTable, _indicesFxDataStageTable);
        final TableInfo _existingFxDataStageTable = TableInfo.read(_db, "FxDataStageTable");
        if (! _infoFxDataStageTable.equals(_existingFxDataStageTable)) {
          return new RoomOpenHelper.ValidationResult(false, "FxDataStageTable(com.dorririx.creation.room.entities.FxDataStage).\n"
                  + " Expected:\n" + _infoFxDataStageTable + "\n"
                  + " Found:\n" + _existingFxDataStageTable);
        }
        // EffectTable, TransitionTable and ShortTunesTable expect the same eight columns;
        // FilterTable adds custom_template and BgFxTable has no color, so their capacities are 9
        // and 7.
        final HashMap<String, TableInfo.Column> _columnsEffectTable = new HashMap<String, TableInfo.Column>(8);
        _columnsEffectTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsEffectTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsEffectTable.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", true, 0, null, 1));
        _columnsEffectTable.put("meta", new TableInfo.Column("meta", "TEXT", true, 0, null, 1));
        _columnsEffectTable.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 0, null, 1));
        _columnsEffectTable.put("track_name", new TableInfo.Column("track_name", "TEXT", true, 0, null, 1));
        _columnsEffectTable.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
        _columnsEffectTable.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEffectTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEffectTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEffectTable = new TableInfo("EffectTable", _columnsEffectTable, _foreignKeysEffectTable, _indicesEffectTable);
        final TableInfo _existingEffectTable = TableInfo.read(_db, "EffectTable");
        if (! _infoEffectTable.equals(_existingEffectTable)) {
          return new RoomOpenHelper.ValidationResult(false, "EffectTable(com.dorririx.creation.fx.model.EffectModel).\n"
                  + " Expected:\n" + _infoEffectTable + "\n"
                  + " Found:\n" + _existingEffectTable);
        }
        final HashMap<String, TableInfo.Column> _columnsFilterTable = new HashMap<String, TableInfo.Column>(9);
        _columnsFilterTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsFilterTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsFilterTable.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", true, 0, null, 1));
        _columnsFilterTable.put("meta", new TableInfo.Column("meta", "TEXT", true, 0, null, 1));
        _columnsFilterTable.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 0, null, 1));
        _columnsFilterTable.put("track_name", new TableInfo.Column("track_name", "TEXT", true, 0, null, 1));
        _columnsFilterTable.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
        _columnsFilterTable.put("custom_template", new TableInfo.Column("custom_template", "TEXT", false, 0, null, 1));
        _columnsFilterTable.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFilterTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFilterTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFilterTable = new TableInfo("FilterTable", _columnsFilterTable, _foreignKeysFilterTable, _indicesFilterTable);
        final TableInfo _existingFilterTable = TableInfo.read(_db, "FilterTable");
        if (! _infoFilterTable.equals(_existingFilterTable)) {
          return new RoomOpenHelper.ValidationResult(false, "FilterTable(com.dorririx.creation.fx.model.FilterModel).\n"
                  + " Expected:\n" + _infoFilterTable + "\n"
                  + " Found:\n" + _existingFilterTable);
        }
        final HashMap<String, TableInfo.Column> _columnsTransitionTable = new HashMap<String, TableInfo.Column>(8);
        _columnsTransitionTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsTransitionTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsTransitionTable.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", true, 0, null, 1));
        _columnsTransitionTable.put("meta", new TableInfo.Column("meta", "TEXT", true, 0, null, 1));
        _columnsTransitionTable.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 0, null, 1));
        _columnsTransitionTable.put("track_name", new TableInfo.Column("track_name", "TEXT", true, 0, null, 1));
        _columnsTransitionTable.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
        _columnsTransitionTable.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransitionTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransitionTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTransitionTable = new TableInfo("TransitionTable", _columnsTransitionTable, _foreignKeysTransitionTable, _indicesTransitionTable);
        final TableInfo _existingTransitionTable = TableInfo.read(_db, "TransitionTable");
        if (! _infoTransitionTable.equals(_existingTransitionTable)) {
          return new RoomOpenHelper.ValidationResult(false, "TransitionTable(com.dorririx.creation.fx.model.TransitionModel).\n"
                  + " Expected:\n" + _infoTransitionTable + "\n"
                  + " Found:\n" + _existingTransitionTable);
        }
        final HashMap<String, TableInfo.Column> _columnsBgFxTable = new HashMap<String, TableInfo.Column>(7);
        _columnsBgFxTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsBgFxTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsBgFxTable.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", true, 0, null, 1));
        _columnsBgFxTable.put("meta", new TableInfo.Column("meta", "TEXT", true, 0, null, 1));
        _columnsBgFxTable.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 0, null, 1));
        _columnsBgFxTable.put("track_name", new TableInfo.Column("track_name", "TEXT", true, 0, null, 1));
        _columnsBgFxTable.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBgFxTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBgFxTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBgFxTable = new TableInfo("BgFxTable", _columnsBgFxTable, _foreignKeysBgFxTable, _indicesBgFxTable);
        final TableInfo _existingBgFxTable = TableInfo.read(_db, "BgFxTable");
        if (! _infoBgFxTable.equals(_existingBgFxTable)) {
          return new RoomOpenHelper.ValidationResult(false, "BgFxTable(com.dorririx.creation.fx.model.BgFxModel).\n"
                  + " Expected:\n" + _infoBgFxTable + "\n"
                  + " Found:\n" + _existingBgFxTable);
        }
        final HashMap<String, TableInfo.Column> _columnsShortTunesTable = new HashMap<String, TableInfo.Column>(8);
        _columnsShortTunesTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsShortTunesTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsShortTunesTable.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", true, 0, null, 1));
        _columnsShortTunesTable.put("meta", new TableInfo.Column("meta", "TEXT", true, 0, null, 1));
        _columnsShortTunesTable.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 0, null, 1));
        _columnsShortTunesTable.put("track_name", new TableInfo.Column("track_name", "TEXT", true, 0, null, 1));
        _columnsShortTunesTable.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
        _columnsShortTunesTable.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShortTunesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShortTunesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShortTunesTable = new TableInfo("ShortTunesTable", _columnsShortTunesTable, _foreignKeysShortTunesTable, _indicesShortTunesTable);
        final TableInfo _existingShortTunesTable = TableInfo.read(_db, "ShortTunesTable");
        if (! _infoShortTunesTable.equals(_existingShortTunesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "ShortTunesTable(com.dorririx.creation.features.shortTunes.ShortTuneModel).\n"
                  + " Expected:\n" + _infoShortTunesTable + "\n"
                  + " Found:\n" + _existingShortTunesTable);
        }
        // Reached only when all eight tables matched; a true result with no message lets the open
        // go ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9334074019dbff1e5939d36112dc5c2a", "30576986325dee870de312428a0323e4");
    // The SQLite helper is built with the context and file name from Room's configuration and with
    // the RoomOpenHelper as its callback, so every open goes through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory comes from the configuration, so the helper implementation is whatever the
    // database builder chose.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * No automatic migrations are declared, so this returns a new empty list and the specs map
   * passed in is not used.
   */
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    List<Migration> autoMigrations = new ArrayList<>();
    return autoMigrations;
  }

  /**
   * Returns an empty set, since there are no automatic migrations that would need spec classes.
   */
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Maps each DAO interface to the converter classes its implementation declares it needs; Room
   * compares these with the converters supplied to the builder.
   */
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each entry comes from a static method on the matching implementation, so a new DAO needs its
    // own entry here as well as a getter and a field.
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
