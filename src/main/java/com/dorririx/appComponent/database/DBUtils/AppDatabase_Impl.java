/*
 * Builds the Room database behind `AppDatabase`, covering six tables: `notification_information`,
 * `DiscoverItemModel`, `GiftTable`, `LockModel`, `ChannelResponseModel` and `reminderIds`. Room
 * calls `createOpenHelper` with its configuration, and the `RoomOpenHelper` delegate built there
 * creates the tables on a fresh file, drops them on a destructive migration and checks the on-disk
 * schema against the expected column sets. When the database opens, the delegate stores the
 * connection and starts the invalidation tracker, whose observed table list comes from
 * `createInvalidationTracker`. The DAO getters each create one DAO on first use and pass it this
 * database object, so every DAO shares its open helper and transactions. `clearAllTables` empties
 * all six tables in a single transaction and then compacts the file.
 */
package com.dorririx.appComponent.database.DBUtils;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dorririx.appComponent.giftPager.GiftDao;
import com.dorririx.appComponent.giftPager.GiftDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import discover.DiscoverDao;
import discover.DiscoverDaoImpl;
import reminder.ReminderDao;
import reminder.ReminderDaoImpl;
import remindme.ChannelDaoImpl;
import remindme.RemindMeDao;

/**
 * Schema version 18 and the table definitions live in `createOpenHelper`, so a change to a table
 * must be made alike in `createAllTables`, `dropAllTables`, `onValidateSchema`, `clearAllTables`
 * and the tracker's table list.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO instances start null and are filled lazily; `volatile` lets a thread on the
   * unsynchronized fast path see a fully constructed object that another thread published inside
   * the lock.
   */
  private volatile DiscoverDao discoverDao;

  private volatile GiftDao giftDao;

  /**
   * Declared as `RemindMeDao` but filled with a `ChannelDaoImpl`, the class
   * `getRequiredTypeConverters` also pairs with `RemindMeDao`.
   */
  private volatile RemindMeDao channelDao;

  /**
   * Double-checked lazy init: the common case returns the cached DAO without locking, and only the
   * first callers contend for the monitor on this database.
   */
  @Override
  public GiftDao getGiftDao() {
    if (giftDao != null) {
      return giftDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock because a second thread may have passed the outer null check
        // before the first one assigned the DAO; without this, two DAO instances could be created.
        if(giftDao == null) {
          giftDao = new GiftDao_Impl(this);
        }
        return giftDao;
      }
    }
  }

  /**
   * Same double-checked pattern as `getGiftDao`, keeping a single `DiscoverDaoImpl` per database
   * instance.
   */
  @Override
  public DiscoverDao getDiscoverDao() {
    if (discoverDao != null) {
      return discoverDao;
    } else {
      synchronized(this) {
        if(discoverDao == null) {
          discoverDao = new DiscoverDaoImpl(this);
        }
        return discoverDao;
      }
    }
  }

  /**
   * Same double-checked pattern, keeping a single `ChannelDaoImpl` per database instance in
   * `channelDao`.
   */
  @Override
  public RemindMeDao getRemindMeDao() {
    if (channelDao != null) {
      return channelDao;
    } else {
      synchronized(this) {
        if(channelDao == null) {
          channelDao = new ChannelDaoImpl(this);
        }
        return channelDao;
      }
    }
  }

  /**
   * Deletes every row of the six entity tables, but keeps the tables and `room_master_table`, so
   * the schema and its identity hash survive.
   */
  @Override
  public void clearAllTables() {
    // Blocking disk work, so it is rejected on the main thread before any connection is taken.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All six deletes share one transaction, so either every table is emptied or, if a delete
    // throws, none of them is.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `notification_information`");
      _db.execSQL("DELETE FROM `DiscoverItemModel`");
      _db.execSQL("DELETE FROM `GiftTable`");
      _db.execSQL("DELETE FROM `LockModel`");
      _db.execSQL("DELETE FROM `ChannelResponseModel`");
      _db.execSQL("DELETE FROM `reminderIds`");
      // Without this mark, `endTransaction` in the `finally` would roll the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // The cleanup runs even when a delete fails, so the transaction is always ended before the
      // checkpoint and vacuum.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log into the main file, so the following VACUUM
      // can shrink the file with the deleted rows removed; the returned cursor is closed at once
      // because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped if this connection is still
      // inside an outer transaction begun by a caller.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Lists the tables whose writes notify observers; both maps are empty because no table here has
   * shadow tables and no database view depends on a table.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These six names must match the real table names, or changes to an unlisted table would not
    // reach observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notification_information","DiscoverItemModel","GiftTable","LockModel","ChannelResponseModel","reminderIds");
  }

  /**
   * Wires the schema delegate into a SQLite open helper built by the factory from the
   * configuration; the delegate's version 18 is what Room compares with the on-disk version to
   * decide between create, migrate or open.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two strings after the delegate are the current and legacy identity hashes that
    // `RoomOpenHelper` compares against `room_master_table` on open; the first must equal the hash
    // that `createAllTables` inserts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(18) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `IF NOT EXISTS` makes each create a no-op for a table already present; the `n_data_`
        // columns are all nullable, while the six leading columns are NOT NULL with `_id` as the
        // text primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notification_information` (`_id` TEXT NOT NULL, `time` INTEGER NOT NULL, `isSticky` INTEGER NOT NULL, `androidId` INTEGER NOT NULL, `isCancelled` INTEGER NOT NULL, `isClicked` INTEGER NOT NULL, `n_data_title` TEXT, `n_data_text` TEXT, `n_data_time` INTEGER, `n_data_maxAge` INTEGER, `n_data_rethrowable` INTEGER, `n_data_imageUrl` TEXT, `n_data_notificationID` TEXT, `n_data_type` TEXT, `n_data_redirectUrl` TEXT, `n_data_isSticky` INTEGER, `n_data_localNotificationId` INTEGER, `n_data_sound` INTEGER, `n_data_images` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DiscoverItemModel` (`id` TEXT NOT NULL, `mode` TEXT NOT NULL, `imgUrl` TEXT, `title` TEXT NOT NULL, `titleImageUrl` TEXT, `url` TEXT NOT NULL, `channelId` TEXT NOT NULL, `showCreate` INTEGER NOT NULL, `emoji` TEXT NOT NULL, `showDot` INTEGER NOT NULL, `shareTxt` TEXT, `count` TEXT, `isSelected` INTEGER NOT NULL, `prevLoaded` INTEGER NOT NULL, `lockType` TEXT, `lockExpiryTime` INTEGER NOT NULL, `chUnlockTxt` TEXT, `cacheTtl` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GiftTable` (`vgid` TEXT NOT NULL, `animation_path` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, `animation_url` TEXT NOT NULL, `logo` TEXT NOT NULL, PRIMARY KEY(`vgid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LockModel` (`discoverModelItemId` TEXT NOT NULL, `isLocked` INTEGER NOT NULL, PRIMARY KEY(`discoverModelItemId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChannelResponseModel` (`channelId` TEXT NOT NULL, `response` TEXT, `meta` TEXT, `updateTimeInMilliseconds` INTEGER NOT NULL, `ttlInSeconds` INTEGER, `currentResponseDets` TEXT, `nextResponseDets` TEXT, PRIMARY KEY(`channelId`))");
        // The only table with an integer AUTOINCREMENT key, so SQLite never hands out an `id`
        // again after its row is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reminderIds` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `streamerId` TEXT NOT NULL, `scTime` INTEGER NOT NULL)");
        // Room's bookkeeping table is created with the entity tables so the identity hash can be
        // checked on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // `INSERT OR REPLACE` on fixed row id 42 keeps a single hash row, overwriting any earlier
        // one instead of adding a duplicate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e06b079bb0c4788c5b330b2574abb8c2')");
      }

      // Used when a version change has no migration and destructive fallback applies; drops all
      // six entity tables and then tells each registered callback about the destructive migration.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `notification_information`");
        _db.execSQL("DROP TABLE IF EXISTS `DiscoverItemModel`");
        _db.execSQL("DROP TABLE IF EXISTS `GiftTable`");
        _db.execSQL("DROP TABLE IF EXISTS `LockModel`");
        _db.execSQL("DROP TABLE IF EXISTS `ChannelResponseModel`");
        _db.execSQL("DROP TABLE IF EXISTS `reminderIds`");
        // `mCallbacks` stays null when no callbacks were added, so the loops here and in
        // `onCreate` and `onOpen` guard against it.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after the tables are created on a new database file, forwarding the first-creation
      // event to each registered callback in order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs after creation or migration has finished and the schema is valid.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker starts and before callbacks run, so code
        // reached from a callback can use this database.
        mDatabase = _db;
        // Sets up the tracker's bookkeeping for the observed tables on this connection, which has
        // to happen before writes can notify observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing is prepared before a migration runs.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      // After a migration, any FTS sync triggers are removed from the database; none of the six
      // tables here is declared as FTS.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // For each table in turn, builds the expected layout, reads the actual one from the database
      // and returns failure on the first mismatch, so a failure message names only one table even
      // if several differ.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The sizing argument matches the 19 columns put below; a column missing on either side
        // makes the comparison fail.
        final HashMap<String, TableInfo.Column> _columnsNotificationInformation = new HashMap<String, TableInfo.Column>(19);
        // Column arguments are name, affinity, NOT NULL flag, primary-key position, default and
        // origin; `_id` is NOT NULL at key position 1, and each later column uses 0, meaning it is
        // not part of the key.
        _columnsNotificationInformation.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("isSticky", new TableInfo.Column("isSticky", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("androidId", new TableInfo.Column("androidId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("isCancelled", new TableInfo.Column("isCancelled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("isClicked", new TableInfo.Column("isClicked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("n_data_title", new TableInfo.Column("n_data_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("n_data_text", new TableInfo.Column("n_data_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("n_data_time", new TableInfo.Column("n_data_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("n_data_maxAge", new TableInfo.Column("n_data_maxAge", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("n_data_rethrowable", new TableInfo.Column("n_data_rethrowable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("n_data_imageUrl", new TableInfo.Column("n_data_imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("n_data_notificationID", new TableInfo.Column("n_data_notificationID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("n_data_type", new TableInfo.Column("n_data_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("n_data_redirectUrl", new TableInfo.Column("n_data_redirectUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("n_data_isSticky", new TableInfo.Column("n_data_isSticky", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("n_data_localNotificationId", new TableInfo.Column("n_data_localNotificationId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("n_data_sound", new TableInfo.Column("n_data_sound", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInformation.put("n_data_images", new TableInfo.Column("n_data_images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationInformation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationInformation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationInformation = new TableInfo("notification_information", _columnsNotificationInformation, _foreignKeysNotificationInformation, _indicesNotificationInformation);
        // Reads the live layout of the named table from the open database, for comparison with the
        // expected layout just built.
        final TableInfo _existingNotificationInformation = TableInfo.read(_db, "notification_information");
        // The comparison covers the column map plus the empty foreign-key and index sets, so an
        // extra index or foreign key on disk also fails validation.
        if (!_infoNotificationInformation.equals(_existingNotificationInformation)) {
          // The message names the table and its entity class, then prints the expected layout
          // followed by what was found on disk.
          return new RoomOpenHelper.ValidationResult(false, "notification_information(com.dorririx.appComponent.model.NotificationInformation).\n"
                  + " Expected:\n" + _infoNotificationInformation + "\n"
                  + " Found:\n" + _existingNotificationInformation);
        }
        final HashMap<String, TableInfo.Column> _columnsDiscoverItemModel = new HashMap<String, TableInfo.Column>(18);
        _columnsDiscoverItemModel.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverItemModel.put("mode", new TableInfo.Column("mode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverItemModel.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverItemModel.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverItemModel.put("titleImageUrl", new TableInfo.Column("titleImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverItemModel.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverItemModel.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverItemModel.put("showCreate", new TableInfo.Column("showCreate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverItemModel.put("emoji", new TableInfo.Column("emoji", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverItemModel.put("showDot", new TableInfo.Column("showDot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverItemModel.put("shareTxt", new TableInfo.Column("shareTxt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverItemModel.put("count", new TableInfo.Column("count", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverItemModel.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverItemModel.put("prevLoaded", new TableInfo.Column("prevLoaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverItemModel.put("lockType", new TableInfo.Column("lockType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverItemModel.put("lockExpiryTime", new TableInfo.Column("lockExpiryTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverItemModel.put("chUnlockTxt", new TableInfo.Column("chUnlockTxt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverItemModel.put("cacheTtl", new TableInfo.Column("cacheTtl", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDiscoverItemModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDiscoverItemModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDiscoverItemModel = new TableInfo("DiscoverItemModel", _columnsDiscoverItemModel, _foreignKeysDiscoverItemModel, _indicesDiscoverItemModel);
        final TableInfo _existingDiscoverItemModel = TableInfo.read(_db, "DiscoverItemModel");
        if (!_infoDiscoverItemModel.equals(_existingDiscoverItemModel)) {
          return new RoomOpenHelper.ValidationResult(false, "DiscoverItemModel(com.dorririx.appComponent.storyNavigation.models.DiscoverItemModel).\n"
                  + " Expected:\n" + _infoDiscoverItemModel + "\n"
                  + " Found:\n" + _existingDiscoverItemModel);
        }
        final HashMap<String, TableInfo.Column> _columnsGiftTable = new HashMap<String, TableInfo.Column>(5);
        _columnsGiftTable.put("vgid", new TableInfo.Column("vgid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftTable.put("animation_path", new TableInfo.Column("animation_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftTable.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftTable.put("animation_url", new TableInfo.Column("animation_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftTable.put("logo", new TableInfo.Column("logo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGiftTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGiftTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGiftTable = new TableInfo("GiftTable", _columnsGiftTable, _foreignKeysGiftTable, _indicesGiftTable);
        final TableInfo _existingGiftTable = TableInfo.read(_db, "GiftTable");
        if (!_infoGiftTable.equals(_existingGiftTable)) {
          return new RoomOpenHelper.ValidationResult(false, "GiftTable(com.dorririx.appComponent.giftPager.GiftEntityRoom).\n"
                  + " Expected:\n" + _infoGiftTable + "\n"
                  + " Found:\n" + _existingGiftTable);
        }
        final HashMap<String, TableInfo.Column> _columnsLockModel = new HashMap<String, TableInfo.Column>(2);
        _columnsLockModel.put("discoverModelItemId", new TableInfo.Column("discoverModelItemId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockModel.put("isLocked", new TableInfo.Column("isLocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLockModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLockModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLockModel = new TableInfo("LockModel", _columnsLockModel, _foreignKeysLockModel, _indicesLockModel);
        final TableInfo _existingLockModel = TableInfo.read(_db, "LockModel");
        if (!_infoLockModel.equals(_existingLockModel)) {
          return new RoomOpenHelper.ValidationResult(false, "LockModel(com.dorririx.appComponent.storyNavigation.models.LockModel).\n"
                  + " Expected:\n" + _infoLockModel + "\n"
                  + " Found:\n" + _existingLockModel);
        }
        final HashMap<String, TableInfo.Column> _columnsChannelResponseModel = new HashMap<String, TableInfo.Column>(7);
        _columnsChannelResponseModel.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelResponseModel.put("response", new TableInfo.Column("response", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelResponseModel.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelResponseModel.put("updateTimeInMilliseconds", new TableInfo.Column("updateTimeInMilliseconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelResponseModel.put("ttlInSeconds", new TableInfo.Column("ttlInSeconds", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelResponseModel.put("currentResponseDets", new TableInfo.Column("currentResponseDets", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelResponseModel.put("nextResponseDets", new TableInfo.Column("nextResponseDets", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelResponseModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelResponseModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannelResponseModel = new TableInfo("ChannelResponseModel", _columnsChannelResponseModel, _foreignKeysChannelResponseModel, _indicesChannelResponseModel);
        final TableInfo _existingChannelResponseModel = TableInfo.read(_db, "ChannelResponseModel");
        if (!_infoChannelResponseModel.equals(_existingChannelResponseModel)) {
          return new RoomOpenHelper.ValidationResult(false, "ChannelResponseModel(com.dorririx.appComponent.storyNavigation.models.ChannelResponseModel).\n"
                  + " Expected:\n" + _infoChannelResponseModel + "\n"
                  + " Found:\n" + _existingChannelResponseModel);
        }
        final HashMap<String, TableInfo.Column> _columnsReminderIds = new HashMap<String, TableInfo.Column>(3);
        // Key position 1 on `id` matches the AUTOINCREMENT primary key created in
        // `createAllTables`.
        _columnsReminderIds.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderIds.put("streamerId", new TableInfo.Column("streamerId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderIds.put("scTime", new TableInfo.Column("scTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminderIds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReminderIds = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReminderIds = new TableInfo("reminderIds", _columnsReminderIds, _foreignKeysReminderIds, _indicesReminderIds);
        final TableInfo _existingReminderIds = TableInfo.read(_db, "reminderIds");
        if (!_infoReminderIds.equals(_existingReminderIds)) {
          return new RoomOpenHelper.ValidationResult(false, "reminderIds(com.dorririx.common.live.remindMe.LiveReminderEntity).\n"
                  + " Expected:\n" + _infoReminderIds + "\n"
                  + " Found:\n" + _existingReminderIds);
        }
        // Reached only when all six tables matched; a null message goes with success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e06b079bb0c4788c5b330b2574abb8c2", "ba03b9ff17eed0969d1b2c23708ccd0f");
    // The open helper gets the app context, the database file name and the Room callback; a null
    // name, if configured, gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the helper behind this database is chosen when
    // the database is built rather than here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * No automatic migrations exist, so Room adds none of its own to whatever migrations the builder
   * was given.
   */
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  /**
   * Empty, because no auto-migration needs a user-supplied spec instance.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Maps each DAO interface to the converter classes its implementation needs, so Room can check
   * that those converters were supplied when the database was built.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DiscoverDao.class, DiscoverDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ReminderDao.class, ReminderDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(GiftDao.class, GiftDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RemindMeDao.class, ChannelDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
