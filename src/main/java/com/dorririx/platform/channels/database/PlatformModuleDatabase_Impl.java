/*
 * Room database implementation for two tables, channelRootDataTable and channelKeys, at schema
 * version 1. createOpenHelper builds a RoomOpenHelper delegate that creates, drops, validates and
 * opens the schema, passing each lifecycle event on to any registered callbacks.
 * createInvalidationTracker lists both tables so that observers are told of writes. clearAllTables
 * empties both tables in one transaction. getChannelDao lazily builds a single shared
 * ChannelDaoImpl.
 */
package com.dorririx.platform.channels.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dorririx.platform.channels.database.dao.ChannelDao;
import com.dorririx.platform.channels.database.dao.ChannelDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PlatformModuleDatabase_Impl extends PlatformModuleDatabase {
  /**
   * The field is volatile so that the double-checked locking in getChannelDao publishes a fully
   * built DAO to other threads.
   */
  private volatile ChannelDao channelDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed here is the schema version; Room compares it with the version stored in the
    // database file to decide whether migrations must run.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // gsc is an auto-increment primary key, so SQLite assigns it when an inserted row leaves
        // it unset; all columns except gsc and dataState may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `channelRootDataTable` (`gsc` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dataState` INTEGER NOT NULL, `list` TEXT, `max_upfront_count` INTEGER, `text` TEXT, `url` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `channelKeys` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `after` TEXT, `before` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here matches the one passed to RoomOpenHelper, and Room
        // compares them on open to detect a schema change made without a version bump.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c524307342fb4a69f85bca9a7524ecf1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Drops both tables, then calls onDestructiveMigration on each callback, if any.
        db.execSQL("DROP TABLE IF EXISTS `channelRootDataTable`");
        db.execSQL("DROP TABLE IF EXISTS `channelKeys`");
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // This runs only when the database file is first created, after createAllTables, and not
        // on later opens.
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker starts and before any callback runs.
        mDatabase = db;
        // This sets up change tracking for the tables listed in createInvalidationTracker, so it
        // needs the database assigned on the line before.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes Room's full-text-search sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Column arguments are the name, type, not-null flag, primary-key position, default and
        // origin; for example, gsc is INTEGER, not null and position 1 of the key, while list has
        // position 0, meaning it is outside the key.
        final HashMap<String, TableInfo.Column> _columnsChannelRootDataTable = new HashMap<String, TableInfo.Column>(6);
        _columnsChannelRootDataTable.put("gsc", new TableInfo.Column("gsc", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelRootDataTable.put("dataState", new TableInfo.Column("dataState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelRootDataTable.put("list", new TableInfo.Column("list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelRootDataTable.put("max_upfront_count", new TableInfo.Column("max_upfront_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelRootDataTable.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelRootDataTable.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelRootDataTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelRootDataTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannelRootDataTable = new TableInfo("channelRootDataTable", _columnsChannelRootDataTable, _foreignKeysChannelRootDataTable, _indicesChannelRootDataTable);
        // TableInfo.read gets the table's real schema from the file, and equals compares columns,
        // foreign keys and indices. Any difference returns a failure listing the expected and
        // found schemas, and Room then refuses to open the database.
        final TableInfo _existingChannelRootDataTable = TableInfo.read(db, "channelRootDataTable");
        if (! _infoChannelRootDataTable.equals(_existingChannelRootDataTable)) {
          return new RoomOpenHelper.ValidationResult(false, "channelRootDataTable(com.dorririx.platform.channels.data.tables.ChannelRootData).\n"
                  + " Expected:\n" + _infoChannelRootDataTable + "\n"
                  + " Found:\n" + _existingChannelRootDataTable);
        }
        // The second table is checked only after the first one passes, so when both differ only
        // channelRootDataTable is reported.
        final HashMap<String, TableInfo.Column> _columnsChannelKeys = new HashMap<String, TableInfo.Column>(3);
        _columnsChannelKeys.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelKeys.put("after", new TableInfo.Column("after", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelKeys.put("before", new TableInfo.Column("before", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelKeys = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannelKeys = new TableInfo("channelKeys", _columnsChannelKeys, _foreignKeysChannelKeys, _indicesChannelKeys);
        final TableInfo _existingChannelKeys = TableInfo.read(db, "channelKeys");
        if (! _infoChannelKeys.equals(_existingChannelKeys)) {
          return new RoomOpenHelper.ValidationResult(false, "channelKeys(com.dorririx.platform.channels.data.tables.ChannelKeys).\n"
                  + " Expected:\n" + _infoChannelKeys + "\n"
                  + " Found:\n" + _existingChannelKeys);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c524307342fb4a69f85bca9a7524ecf1", "5eea045b653c61b3bbe7702f08724a09");
    // The helper is configured with the database name and the RoomOpenHelper as its callback, so
    // the delegate methods above run when the factory-built helper opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because this schema has no full-text-search shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "channelRootDataTable","channelKeys");
  }

  @Override
  public void clearAllTables() {
    // This throws when called on the main thread, unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `channelRootDataTable`");
      _db.execSQL("DELETE FROM `channelKeys`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run in finally, so they happen even if a delete failed: a full WAL checkpoint,
      // then VACUUM only when no outer transaction is still open, because SQLite cannot VACUUM
      // inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ChannelDao getChannelDao() {
    // This fast path reads the volatile field without taking the lock once the DAO exists.
    if (channelDao != null) {
      return channelDao;
    } else {
      synchronized(this) {
        // Checking again under the lock means that two threads racing past the first check still
        // create only one ChannelDaoImpl.
        if(channelDao == null) {
          channelDao = new ChannelDaoImpl(this);
        }
        return channelDao;
      }
    }
  }
}
