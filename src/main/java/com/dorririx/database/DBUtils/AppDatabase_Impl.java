/*
 * Room database implementation backing five tables: notification_information, DiscoverItemModel,
 * GiftTable, LockModel and ChannelResponseModel. createOpenHelper wires a RoomOpenHelper delegate
 * that creates or drops these tables at schema version 17, and after a migration checks each
 * table's real schema against the expected one, throwing if any differ. onOpen records the
 * database and starts the invalidation tracker, which watches the same five tables, before running
 * registered callbacks. clearAllTables empties all five in one transaction and then compacts the
 * file. The three DAO getters each lazily build one shared instance with double-checked locking on
 * a volatile field.
 */
package com.dorririx.database.DBUtils;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dorririx.giftPager.GiftDao;
import com.dorririx.giftPager.GiftDaoImpl;
import app.data.dao.PaletteDao;
import app.data.dao.PaletteDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The five table names must stay in step across createAllTables, dropAllTables, validateMigration,
 * createInvalidationTracker and clearAllTables; adding a table means touching each of them.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Filled lazily by cacheDao; volatile so a thread reading it outside the lock sees a fully
   * constructed instance.
   */
  private volatile NotificationDao notificationDao;

  /**
   * Despite its name, this holds the PaletteDao handed out by eventDao.
   */
  private volatile PaletteDao channelResponseDao;

  /**
   * Filled lazily by giftPagerDao under the same locking scheme.
   */
  private volatile GiftDao giftDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 17 is the schema version Room compares with the on-disk version to decide between create,
    // migrate or open; the two strings passed after the delegate are the identity hashes
    // RoomOpenHelper checks, and the first must equal the value written to room_master_table
    // below.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(17) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // NOT NULL columns here correspond to notNull=true in validateMigration, and the PRIMARY
        // KEY column is the one given primary-key position 1 there; editing one side without the
        // other makes validation fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notification_information` (`isCancelled` INTEGER NOT NULL, `isClicked` INTEGER NOT NULL, `_id` TEXT NOT NULL, `time` INTEGER NOT NULL, `isSticky` INTEGER NOT NULL, `androidId` INTEGER NOT NULL, `n_data_title` TEXT, `n_data_text` TEXT, `n_data_time` INTEGER, `n_data_maxAge` INTEGER, `n_data_rethrowable` INTEGER, `n_data_imageUrl` TEXT, `n_data_notificationID` TEXT, `n_data_type` TEXT, `n_data_redirectUrl` TEXT, `n_data_isSticky` INTEGER, `n_data_localNotificationId` INTEGER, `n_data_sound` INTEGER, `n_data_images` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DiscoverItemModel` (`id` TEXT NOT NULL, `mode` TEXT NOT NULL, `imgUrl` TEXT, `title` TEXT NOT NULL, `titleImageUrl` TEXT, `url` TEXT NOT NULL, `channelId` TEXT NOT NULL, `showCreate` INTEGER NOT NULL, `emoji` TEXT NOT NULL, `showDot` INTEGER NOT NULL, `shareTxt` TEXT, `count` TEXT, `isSelected` INTEGER NOT NULL, `prevLoaded` INTEGER NOT NULL, `lockType` TEXT, `lockExpiryTime` INTEGER NOT NULL, `chUnlockTxt` TEXT, `cacheTtl` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GiftTable` (`vgid` TEXT NOT NULL, `animation_path` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, `animation_url` TEXT NOT NULL, `logo` TEXT NOT NULL, PRIMARY KEY(`vgid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LockModel` (`discoverModelItemId` TEXT NOT NULL, `isLocked` INTEGER NOT NULL, PRIMARY KEY(`discoverModelItemId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChannelResponseModel` (`channelId` TEXT NOT NULL, `response` TEXT, `meta` TEXT, `updateTimeInMilliseconds` INTEGER NOT NULL, `ttlInSeconds` INTEGER, `currentResponseDets` TEXT, `nextResponseDets` TEXT, PRIMARY KEY(`channelId`))");
        // Room's bookkeeping table holding a single row; INSERT OR REPLACE with the same id keeps
        // it at one row even if creation runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c019fdc9d0b0e971d22d3066a9db0107\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets dropping proceed when a table is absent; room_master_table is left in
        // place here.
        _db.execSQL("DROP TABLE IF EXISTS `notification_information`");
        _db.execSQL("DROP TABLE IF EXISTS `DiscoverItemModel`");
        _db.execSQL("DROP TABLE IF EXISTS `GiftTable`");
        _db.execSQL("DROP TABLE IF EXISTS `LockModel`");
        _db.execSQL("DROP TABLE IF EXISTS `ChannelResponseModel`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered; the size is read once before the
        // loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database must be stored and the invalidation tracker initialised before user
        // callbacks run, so a callback that queries through Room finds both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected schema built by hand: each Column is (name, SQLite type, notNull, primary-key
        // position), and 19 is the map's initial capacity, matching the column count.
        final HashMap<String, TableInfo.Column> _columnsNotificationInfo = new HashMap<String, TableInfo.Column>(19);
        _columnsNotificationInfo.put("isCancelled", new TableInfo.Column("isCancelled", "INTEGER", true, 0));
        _columnsNotificationInfo.put("isClicked", new TableInfo.Column("isClicked", "INTEGER", true, 0));
        _columnsNotificationInfo.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsNotificationInfo.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsNotificationInfo.put("isSticky", new TableInfo.Column("isSticky", "INTEGER", true, 0));
        _columnsNotificationInfo.put("androidId", new TableInfo.Column("androidId", "INTEGER", true, 0));
        _columnsNotificationInfo.put("n_data_title", new TableInfo.Column("n_data_title", "TEXT", false, 0));
        _columnsNotificationInfo.put("n_data_text", new TableInfo.Column("n_data_text", "TEXT", false, 0));
        _columnsNotificationInfo.put("n_data_time", new TableInfo.Column("n_data_time", "INTEGER", false, 0));
        _columnsNotificationInfo.put("n_data_maxAge", new TableInfo.Column("n_data_maxAge", "INTEGER", false, 0));
        _columnsNotificationInfo.put("n_data_rethrowable", new TableInfo.Column("n_data_rethrowable", "INTEGER", false, 0));
        _columnsNotificationInfo.put("n_data_imageUrl", new TableInfo.Column("n_data_imageUrl", "TEXT", false, 0));
        _columnsNotificationInfo.put("n_data_notificationID", new TableInfo.Column("n_data_notificationID", "TEXT", false, 0));
        _columnsNotificationInfo.put("n_data_type", new TableInfo.Column("n_data_type", "TEXT", false, 0));
        _columnsNotificationInfo.put("n_data_redirectUrl", new TableInfo.Column("n_data_redirectUrl", "TEXT", false, 0));
        _columnsNotificationInfo.put("n_data_isSticky", new TableInfo.Column("n_data_isSticky", "INTEGER", false, 0));
        _columnsNotificationInfo.put("n_data_localNotificationId", new TableInfo.Column("n_data_localNotificationId", "INTEGER", false, 0));
        _columnsNotificationInfo.put("n_data_sound", new TableInfo.Column("n_data_sound", "INTEGER", false, 0));
        _columnsNotificationInfo.put("n_data_images", new TableInfo.Column("n_data_images", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationInfo = new TableInfo("notification_information", _columnsNotificationInfo, _foreignKeysNotificationInfo, _indicesNotificationInfo);
        // TableInfo.read pulls the actual schema from the opened database; equals compares
        // columns, foreign keys and indices, and any difference throws with both versions printed.
        final TableInfo _existingNotificationInfo = TableInfo.read(_db, "notification_information");
        if (! _infoNotificationInfo.equals(_existingNotificationInfo)) {
          throw new IllegalStateException("Migration didn't properly handle notification_information(com.dorririx.model.NotificationInformation).\n"
                  + " Expected:\n" + _infoNotificationInfo + "\n"
                  + " Found:\n" + _existingNotificationInfo);
        }
        // Same check for DiscoverItemModel: 18 columns with id as the primary key and no foreign
        // keys or indices.
        final HashMap<String, TableInfo.Column> _columnsDiscoverItemModel = new HashMap<String, TableInfo.Column>(18);
        _columnsDiscoverItemModel.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDiscoverItemModel.put("mode", new TableInfo.Column("mode", "TEXT", true, 0));
        _columnsDiscoverItemModel.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", false, 0));
        _columnsDiscoverItemModel.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsDiscoverItemModel.put("titleImageUrl", new TableInfo.Column("titleImageUrl", "TEXT", false, 0));
        _columnsDiscoverItemModel.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsDiscoverItemModel.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 0));
        _columnsDiscoverItemModel.put("showCreate", new TableInfo.Column("showCreate", "INTEGER", true, 0));
        _columnsDiscoverItemModel.put("emoji", new TableInfo.Column("emoji", "TEXT", true, 0));
        _columnsDiscoverItemModel.put("showDot", new TableInfo.Column("showDot", "INTEGER", true, 0));
        _columnsDiscoverItemModel.put("shareTxt", new TableInfo.Column("shareTxt", "TEXT", false, 0));
        _columnsDiscoverItemModel.put("count", new TableInfo.Column("count", "TEXT", false, 0));
        _columnsDiscoverItemModel.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0));
        _columnsDiscoverItemModel.put("prevLoaded", new TableInfo.Column("prevLoaded", "INTEGER", true, 0));
        _columnsDiscoverItemModel.put("lockType", new TableInfo.Column("lockType", "TEXT", false, 0));
        _columnsDiscoverItemModel.put("lockExpiryTime", new TableInfo.Column("lockExpiryTime", "INTEGER", true, 0));
        _columnsDiscoverItemModel.put("chUnlockTxt", new TableInfo.Column("chUnlockTxt", "TEXT", false, 0));
        _columnsDiscoverItemModel.put("cacheTtl", new TableInfo.Column("cacheTtl", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDiscoverItemModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDiscoverItemModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDiscoverItemModel = new TableInfo("DiscoverItemModel", _columnsDiscoverItemModel, _foreignKeysDiscoverItemModel, _indicesDiscoverItemModel);
        final TableInfo _existingDiscoverItemModel = TableInfo.read(_db, "DiscoverItemModel");
        if (! _infoDiscoverItemModel.equals(_existingDiscoverItemModel)) {
          throw new IllegalStateException("Migration didn't properly handle DiscoverItemModel(com.dorririx.storyNavigation.models.DiscoverItemModel).\n"
                  + " Expected:\n" + _infoDiscoverItemModel + "\n"
                  + " Found:\n" + _existingDiscoverItemModel);
        }
        // GiftTable: all five columns are NOT NULL, with vgid as primary key.
        final HashMap<String, TableInfo.Column> _columnsGiftTable = new HashMap<String, TableInfo.Column>(5);
        _columnsGiftTable.put("vgid", new TableInfo.Column("vgid", "TEXT", true, 1));
        _columnsGiftTable.put("animation_path", new TableInfo.Column("animation_path", "TEXT", true, 0));
        _columnsGiftTable.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0));
        _columnsGiftTable.put("animation_url", new TableInfo.Column("animation_url", "TEXT", true, 0));
        _columnsGiftTable.put("logo", new TableInfo.Column("logo", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGiftTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGiftTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGiftTable = new TableInfo("GiftTable", _columnsGiftTable, _foreignKeysGiftTable, _indicesGiftTable);
        final TableInfo _existingGiftTable = TableInfo.read(_db, "GiftTable");
        if (! _infoGiftTable.equals(_existingGiftTable)) {
          throw new IllegalStateException("Migration didn't properly handle GiftTable(com.dorririx.giftPager.GiftEntityRoom).\n"
                  + " Expected:\n" + _infoGiftTable + "\n"
                  + " Found:\n" + _existingGiftTable);
        }
        // LockModel: two NOT NULL columns, keyed by discoverModelItemId.
        final HashMap<String, TableInfo.Column> _columnsLockModel = new HashMap<String, TableInfo.Column>(2);
        _columnsLockModel.put("discoverModelItemId", new TableInfo.Column("discoverModelItemId", "TEXT", true, 1));
        _columnsLockModel.put("isLocked", new TableInfo.Column("isLocked", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLockModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLockModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLockModel = new TableInfo("LockModel", _columnsLockModel, _foreignKeysLockModel, _indicesLockModel);
        final TableInfo _existingLockModel = TableInfo.read(_db, "LockModel");
        if (! _infoLockModel.equals(_existingLockModel)) {
          throw new IllegalStateException("Migration didn't properly handle LockModel(com.dorririx.storyNavigation.models.LockModel).\n"
                  + " Expected:\n" + _infoLockModel + "\n"
                  + " Found:\n" + _existingLockModel);
        }
        // ChannelResponseModel: only channelId and updateTimeInMilliseconds are NOT NULL; the
        // nullable columns must stay notNull=false to match the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsChannelResponseModel = new HashMap<String, TableInfo.Column>(7);
        _columnsChannelResponseModel.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 1));
        _columnsChannelResponseModel.put("response", new TableInfo.Column("response", "TEXT", false, 0));
        _columnsChannelResponseModel.put("meta", new TableInfo.Column("meta", "TEXT", false, 0));
        _columnsChannelResponseModel.put("updateTimeInMilliseconds", new TableInfo.Column("updateTimeInMilliseconds", "INTEGER", true, 0));
        _columnsChannelResponseModel.put("ttlInSeconds", new TableInfo.Column("ttlInSeconds", "INTEGER", false, 0));
        _columnsChannelResponseModel.put("currentResponseDets", new TableInfo.Column("currentResponseDets", "TEXT", false, 0));
        _columnsChannelResponseModel.put("nextResponseDets", new TableInfo.Column("nextResponseDets", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelResponseModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelResponseModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannelResponseModel = new TableInfo("ChannelResponseModel", _columnsChannelResponseModel, _foreignKeysChannelResponseModel, _indicesChannelResponseModel);
        final TableInfo _existingChannelResponseModel = TableInfo.read(_db, "ChannelResponseModel");
        if (! _infoChannelResponseModel.equals(_existingChannelResponseModel)) {
          throw new IllegalStateException("Migration didn't properly handle ChannelResponseModel(com.dorririx.storyNavigation.models.ChannelResponseModel).\n"
                  + " Expected:\n" + _infoChannelResponseModel + "\n"
                  + " Found:\n" + _existingChannelResponseModel);
        }
      }
    }, "c019fdc9d0b0e971d22d3066a9db0107", "fdecfcb01b3d339d7c523eafe539d04c");
    // Takes context and file name from Room's configuration; routing through the RoomOpenHelper
    // callback means every create, upgrade and open event reaches the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in Room's configuration chooses the concrete SQLite helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker only watches tables named here, so observers are invalidated only by writes to
    // these five.
    return new InvalidationTracker(this, "notification_information", "DiscoverItemModel", "GiftTable", "LockModel", "ChannelResponseModel");
  }

  @Override
  public void clearAllTables() {
    // Room's check that rejects running this on the main thread unless the database was built to
    // allow it.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction, so either every table is emptied or, on failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `notification_information`");
      _db.execSQL("DELETE FROM `DiscoverItemModel`");
      _db.execSQL("DELETE FROM `GiftTable`");
      _db.execSQL("DELETE FROM `LockModel`");
      _db.execSQL("DELETE FROM `ChannelResponseModel`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally rolls back an incomplete clear instead of leaving the
      // transaction open.
      super.endTransaction();
      // A full WAL checkpoint runs first; VACUUM only runs when no outer transaction is active,
      // since SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public GiftDao giftPagerDao() {
    // Fast path without locking; the null re-check inside the synchronized block keeps two threads
    // from each creating a GiftDaoImpl.
    if (giftDao != null) {
      return giftDao;
    } else {
      synchronized(this) {
        if(giftDao == null) {
          giftDao = new GiftDaoImpl(this);
        }
        return giftDao;
      }
    }
  }

  @Override
  public NotificationDao cacheDao() {
    // Same double-checked creation for the NotificationDao, sharing the lock on this instance.
    if (notificationDao != null) {
      return notificationDao;
    } else {
      synchronized(this) {
        if(notificationDao == null) {
          notificationDao = new NotificationDaoImpl(this);
        }
        return notificationDao;
      }
    }
  }

  @Override
  public PaletteDao eventDao() {
    // Same double-checked creation, storing the PaletteDaoImpl in channelResponseDao.
    if (channelResponseDao != null) {
      return channelResponseDao;
    } else {
      synchronized(this) {
        if(channelResponseDao == null) {
          channelResponseDao = new PaletteDaoImpl(this);
        }
        return channelResponseDao;
      }
    }
  }
}
