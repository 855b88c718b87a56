/*
 * Backs the MulticastDB database with one SQLite table, invites, through the Room library.
 * createOpenHelper builds the open helper whose delegate creates, drops, validates and opens the
 * schema at version 3. Each open stores the database handle and starts the invalidation tracker
 * that watches invites. getStreamInviteDao lazily builds one InviteDao_Impl bound to this
 * instance, and clearAllTables empties invites and then compacts the file. Callbacks held in
 * mCallbacks are told about create, open and destructive migration.
 */
package com.dorririx.common.live.invite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MulticastDB_Impl extends MulticastDB {
  /**
   * Written only under the lock in getStreamInviteDao; volatile so a thread reading it outside the
   * lock sees a fully built DAO.
   */
  private volatile InviteDao inviteDao;

  @Override
  public InviteDao getStreamInviteDao() {
    // Double-checked locking: the unlocked read skips synchronization once the DAO exists, and the
    // second null check inside the lock stops two racing threads from each building one.
    if (inviteDao != null) {
      return inviteDao;
    } else {
      synchronized (this) {
        if(inviteDao == null) {
          inviteDao = new InviteDao_Impl(this);
        }
        return inviteDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Empty maps mean no shadow tables and no views, so only writes to invites notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "invites");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version; a stored database at another version is migrated or recreated
    // before onOpen runs.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `invites` (`id` TEXT NOT NULL, `rtcId` INTEGER NOT NULL, `userMeta` TEXT NOT NULL, `state` TEXT NOT NULL, `stateEnterTs` INTEGER NOT NULL, `role` INTEGER NOT NULL, `streamId` TEXT NOT NULL, `channelId` TEXT NOT NULL, `shapeID` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 keeps the identity hash that the open helper compares against the expected hash
        // passed below, so a stored schema from a different build is caught on open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd4b571b62e3f0b108f5c167eb202a0fc')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `invites`");
        // Null-checked because the callback list may never have been set; each callback is told
        // its data was dropped.
        if (com.dorririx.common.live.invite.MulticastDB_Impl.this.mCallbacks != null) {
          final int _size = com.dorririx.common.live.invite.MulticastDB_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i ++) {
            com.dorririx.common.live.invite.MulticastDB_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (com.dorririx.common.live.invite.MulticastDB_Impl.this.mCallbacks != null) {
          final int _size = com.dorririx.common.live.invite.MulticastDB_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i ++) {
            com.dorririx.common.live.invite.MulticastDB_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker starts so the tracker and later queries use this handle.
        com.dorririx.common.live.invite.MulticastDB_Impl.this.mDatabase = _db;
        com.dorririx.common.live.invite.MulticastDB_Impl.this.internalInitInvalidationTracker(_db);
        if (com.dorririx.common.live.invite.MulticastDB_Impl.this.mCallbacks != null) {
          final int _size = com.dorririx.common.live.invite.MulticastDB_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i ++) {
            com.dorririx.common.live.invite.MulticastDB_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of invites: the booleans are NOT NULL flags, so only shapeID may be null,
        // and the 1 on id marks it as the first primary-key column.
        final HashMap<String, TableInfo.Column> _columnsInvites = new HashMap<String, TableInfo.Column>(9);
        _columnsInvites.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsInvites.put("rtcId", new TableInfo.Column("rtcId", "INTEGER", true, 0, null, 1));
        _columnsInvites.put("userMeta", new TableInfo.Column("userMeta", "TEXT", true, 0, null, 1));
        _columnsInvites.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, 1));
        _columnsInvites.put("stateEnterTs", new TableInfo.Column("stateEnterTs", "INTEGER", true, 0, null, 1));
        _columnsInvites.put("role", new TableInfo.Column("role", "INTEGER", true, 0, null, 1));
        _columnsInvites.put("streamId", new TableInfo.Column("streamId", "TEXT", true, 0, null, 1));
        _columnsInvites.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 0, null, 1));
        _columnsInvites.put("shapeID", new TableInfo.Column("shapeID", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInvites = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInvites = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInvites = new TableInfo("invites", _columnsInvites, _foreignKeysInvites, _indicesInvites);
        final TableInfo _existingInvites = TableInfo.read(_db, "invites");
        // Any difference in columns, types, nullability, keys or indices fails validation, and the
        // message puts the expected and found shapes side by side.
        if (! _infoInvites.equals(_existingInvites)) {
          return new RoomOpenHelper.ValidationResult(false, "invites(com.dorririx.common.live.invite.StreamInvite).\n"
                  + " Expected:\n" + _infoInvites + "\n"
                  + " Found:\n" + _existingInvites);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d4b571b62e3f0b108f5c167eb202a0fc", "ffabc3a91f0cee824e58f523e0edd4b6");
    // The helper opens the file named by configuration.name with the callback above, so schema
    // setup runs on first access rather than here.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // The delete and VACUUM block, so this refuses to run on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `invites`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally releases it even when the delete throws, and it must
      // come before VACUUM because VACUUM cannot run inside a transaction; the inTransaction check
      // skips VACUUM while an outer transaction is still open.
      super.endTransaction();
      // A full checkpoint moves WAL content into the main file so VACUUM can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto migrations exist, so getRequiredAutoMigrationSpecs returns an empty set to match.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lets the database check that each type converter the DAO needs has been supplied.
    _typeConvertersMap.put(InviteDao.class, InviteDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
