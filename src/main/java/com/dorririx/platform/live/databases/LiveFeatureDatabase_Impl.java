/*
 * Implements a Room database holding six small history tables, each keyed by a text id and
 * carrying integer counters or values plus an integer `ts` column. Each of the six DAO getters
 * lazily builds one implementation bound to this database and caches it in a volatile field, so
 * every caller shares the same instance. The open helper creates the tables and the
 * `room_master_table` identity row on first creation and checks the live schema against the
 * expected columns on later opens. It drops and rebuilds the tables when a destructive migration
 * is needed. `clearAllTables` empties every table in one transaction, then checkpoints and vacuums
 * the file, and the invalidation tracker watches the same six tables so observers hear about
 * writes.
 */
package com.dorririx.platform.live.databases;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.FreeWatchTimeHistoryDao;
import dao.FreeWatchTimeHistoryDao_Impl;
import history.NudgeAnimHistoryStore;
import history.NudgeAnimHistoryStore_Impl;
import dao.TransactionHistoryDao;
import dao.TransactionHistoryDao_Impl;
import pollhistory.PollAnsweredHistoryDao;
import pollhistory.PollAnsweredHistoryDao_Impl;
import watchhistory.WatchHistoryDao;
import watchhistory.WatchHistoryDao_Impl;
import dao.ReplayLikeDao;
import dao.ReplayLikeDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Binds the abstract database's DAO accessors to concrete implementations and supplies Room with
 * the schema, the open helper and the tracker it needs at runtime.
 */
public final class LiveFeatureDatabase_Impl extends LiveFeatureDatabase {
  /**
   * Each DAO field stays null until its getter first runs and is never reset afterwards;
   * `volatile` lets the unlocked read in the getter see a fully built instance that another thread
   * published.
   */
  private volatile PollAnsweredHistoryDao _pollAnsweredDao;

  private volatile WatchHistoryDao _trailerHistoryDao;

  private volatile ReplayLikeDao _replayLikeDao;

  private volatile TransactionHistoryDao _paywallTransactionDao;

  private volatile FreeWatchTimeHistoryDao _paywallTimeDao;

  private volatile NudgeAnimHistoryStore _profileFollowNudgeDao;

  /**
   * Returns the shared `ReplayLikeDao_Impl`, creating it on first use with double-checked locking
   * on this database object.
   */
  @Override
  public ReplayLikeDao getLiveEventDao() {
    // Fast path that takes no lock once the instance exists, which covers every call after the
    // first.
    if (_replayLikeDao != null) {
      return _replayLikeDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock because another thread may have created the instance between
        // the first check and taking the monitor; without this check two instances could be built
        // and callers would hold different objects.
        if(_replayLikeDao == null) {
          _replayLikeDao = new ReplayLikeDao_Impl(this);
        }
        return _replayLikeDao;
      }
    }
  }

  /**
   * Returns the shared `WatchHistoryDao_Impl`, using the same lazy, locked creation as the other
   * getters.
   */
  @Override
  public WatchHistoryDao getLiveChatDao() {
    if (_trailerHistoryDao != null) {
      return _trailerHistoryDao;
    } else {
      synchronized(this) {
        if(_trailerHistoryDao == null) {
          _trailerHistoryDao = new WatchHistoryDao_Impl(this);
        }
        return _trailerHistoryDao;
      }
    }
  }

  /**
   * Returns the shared `NudgeAnimHistoryStore_Impl`, created lazily under the same lock.
   */
  @Override
  public NudgeAnimHistoryStore getLiveViewerDao() {
    if (_profileFollowNudgeDao != null) {
      return _profileFollowNudgeDao;
    } else {
      synchronized(this) {
        if(_profileFollowNudgeDao == null) {
          _profileFollowNudgeDao = new NudgeAnimHistoryStore_Impl(this);
        }
        return _profileFollowNudgeDao;
      }
    }
  }

  /**
   * Returns the shared `FreeWatchTimeHistoryDao_Impl`, created lazily under the same lock.
   */
  @Override
  public FreeWatchTimeHistoryDao getLiveGiftDao() {
    if (_paywallTimeDao != null) {
      return _paywallTimeDao;
    } else {
      synchronized(this) {
        if(_paywallTimeDao == null) {
          _paywallTimeDao = new FreeWatchTimeHistoryDao_Impl(this);
        }
        return _paywallTimeDao;
      }
    }
  }

  /**
   * Returns the shared `PollAnsweredHistoryDao_Impl`, created lazily under the same lock.
   */
  @Override
  public PollAnsweredHistoryDao getLiveStreamDao() {
    if (_pollAnsweredDao != null) {
      return _pollAnsweredDao;
    } else {
      synchronized(this) {
        if(_pollAnsweredDao == null) {
          _pollAnsweredDao = new PollAnsweredHistoryDao_Impl(this);
        }
        return _pollAnsweredDao;
      }
    }
  }

  /**
   * Returns the shared `TransactionHistoryDao_Impl`, created lazily under the same lock.
   */
  @Override
  public TransactionHistoryDao getLiveReactionDao() {
    if (_paywallTransactionDao != null) {
      return _paywallTransactionDao;
    } else {
      synchronized(this) {
        if(_paywallTransactionDao == null) {
          _paywallTransactionDao = new TransactionHistoryDao_Impl(this);
        }
        return _paywallTransactionDao;
      }
    }
  }

  /**
   * Deletes every row from all six tables but keeps their schema, then reclaims the freed file
   * space.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and the VACUUM block until the
    // disk work finishes.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The six deletes share one transaction, so either all tables end up empty or, if a delete
      // throws before `setTransactionSuccessful`, `endTransaction` rolls every one of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `replay_like_history`");
      _db.execSQL("DELETE FROM `paywall_transaction_history`");
      _db.execSQL("DELETE FROM `paywall_time_history`");
      _db.execSQL("DELETE FROM `trailer_history`");
      _db.execSQL("DELETE FROM `profile_follow_nudge_anim_history`");
      _db.execSQL("DELETE FROM `poll_answered_history`");
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure, so the transaction is always closed before the cleanup
      // steps below.
      super.endTransaction();
      // Forces the write-ahead log back into the main database file so the following VACUUM can
      // shrink it; the returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped when an enclosing transaction
      // is still open, for example when this method is called from inside another transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Tracks exactly the six entity tables; the shadow-table and view maps are empty because the
   * schema declares no FTS tables and no views.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "replay_like_history","paywall_transaction_history","paywall_time_history","trailer_history","profile_follow_nudge_anim_history","poll_answered_history");
  }

  /**
   * Builds the SQLite open helper whose callbacks create, drop, open and validate the schema for
   * version 7, the number passed to the delegate.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `replay_like_history` (`streamerId` TEXT NOT NULL, `likeCount` INTEGER NOT NULL, `streamType` TEXT NOT NULL, `ts` INTEGER NOT NULL, PRIMARY KEY(`streamerId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `paywall_transaction_history` (`id` TEXT NOT NULL, `freq` INTEGER NOT NULL, `ts` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `paywall_time_history` (`id` TEXT NOT NULL, `time` INTEGER NOT NULL, `ts` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `trailer_history` (`id` TEXT NOT NULL, `freq` INTEGER NOT NULL, `ts` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `profile_follow_nudge_anim_history` (`id` TEXT NOT NULL, `freq` INTEGER NOT NULL, `ts` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `poll_answered_history` (`pollId` TEXT NOT NULL, `answer` INTEGER NOT NULL, `ts` INTEGER NOT NULL, PRIMARY KEY(`pollId`))");
        // Room reads the identity hash stored here on later opens and compares it with the
        // expected hash to detect a schema change that has no matching migration.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '942a99a1b1cc2dd03b87b4e170ad571e')");
      }

      // Used when Room falls back to destructive migration: every table is dropped before
      // `createAllTables` rebuilds them, and then the registered callbacks are told that the data
      // was discarded.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `replay_like_history`");
        db.execSQL("DROP TABLE IF EXISTS `paywall_transaction_history`");
        db.execSQL("DROP TABLE IF EXISTS `paywall_time_history`");
        db.execSQL("DROP TABLE IF EXISTS `trailer_history`");
        db.execSQL("DROP TABLE IF EXISTS `profile_follow_nudge_anim_history`");
        db.execSQL("DROP TABLE IF EXISTS `poll_answered_history`");
        // `mCallbacks` is null when no callback was registered, so each notification loop guards
        // against that before it iterates.
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Forwards first-time creation to the registered callbacks after the tables exist.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database reference and the invalidation tracker are set up before the user callbacks
        // run, so any query a callback makes goes through an initialized database and its writes
        // are tracked.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // No preparation is needed before migrations run.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // Removes any FTS content-sync triggers left after a migration so stale triggers do not
        // survive.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares each live table, read through `TableInfo.read`, with its expected shape in the
      // order tables are listed; the first mismatch stops the check and returns both descriptions
      // so the error shows the expected and found schema together.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsReplayLikeHistory = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, type affinity, not-null flag, primary-key position, default
        // value and origin; `streamerId` is position 1, the only key column, while the other
        // columns use 0 because they are not part of the key.
        _columnsReplayLikeHistory.put("streamerId", new TableInfo.Column("streamerId", "TEXT", true, 1, null, 1));
        _columnsReplayLikeHistory.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", true, 0, null, 1));
        _columnsReplayLikeHistory.put("streamType", new TableInfo.Column("streamType", "TEXT", true, 0, null, 1));
        _columnsReplayLikeHistory.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReplayLikeHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReplayLikeHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReplayLikeHistory = new TableInfo("replay_like_history", _columnsReplayLikeHistory, _foreignKeysReplayLikeHistory, _indicesReplayLikeHistory);
        final TableInfo _existingReplayLikeHistory = TableInfo.read(db, "replay_like_history");
        // Equality covers columns, foreign keys and indices, so an extra index or a nullable
        // column in the existing table also counts as a mismatch.
        if (!_infoReplayLikeHistory.equals(_existingReplayLikeHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "replay_like_history(com.dorririx.platform.live.replay.data.model.ReplayLikeDaoModel).\n"
                  + " Expected:\n" + _infoReplayLikeHistory + "\n"
                  + " Found:\n" + _existingReplayLikeHistory);
        }
        // Expects `id` as the text key plus not-null integer `freq` and `ts`; `trailer_history`
        // and `profile_follow_nudge_anim_history` are checked against the same column layout.
        final HashMap<String, TableInfo.Column> _columnsPaywallTransactionHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsPaywallTransactionHistory.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsPaywallTransactionHistory.put("freq", new TableInfo.Column("freq", "INTEGER", true, 0, null, 1));
        _columnsPaywallTransactionHistory.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaywallTransactionHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaywallTransactionHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaywallTransactionHistory = new TableInfo("paywall_transaction_history", _columnsPaywallTransactionHistory, _foreignKeysPaywallTransactionHistory, _indicesPaywallTransactionHistory);
        final TableInfo _existingPaywallTransactionHistory = TableInfo.read(db, "paywall_transaction_history");
        if (!_infoPaywallTransactionHistory.equals(_existingPaywallTransactionHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "paywall_transaction_history(com.dorririx.platform.live.paywall.data.PaywallTransactionHistory).\n"
                  + " Expected:\n" + _infoPaywallTransactionHistory + "\n"
                  + " Found:\n" + _existingPaywallTransactionHistory);
        }
        // Same layout as above, except that the counter column is `time` instead of `freq`.
        final HashMap<String, TableInfo.Column> _columnsPaywallTimeHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsPaywallTimeHistory.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsPaywallTimeHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsPaywallTimeHistory.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaywallTimeHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaywallTimeHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaywallTimeHistory = new TableInfo("paywall_time_history", _columnsPaywallTimeHistory, _foreignKeysPaywallTimeHistory, _indicesPaywallTimeHistory);
        final TableInfo _existingPaywallTimeHistory = TableInfo.read(db, "paywall_time_history");
        if (!_infoPaywallTimeHistory.equals(_existingPaywallTimeHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "paywall_time_history(com.dorririx.platform.live.paywall.data.PaywallFreeWatchTimeHistory).\n"
                  + " Expected:\n" + _infoPaywallTimeHistory + "\n"
                  + " Found:\n" + _existingPaywallTimeHistory);
        }
        // Trailer history uses the id, freq and ts layout.
        final HashMap<String, TableInfo.Column> _columnsTrailerHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsTrailerHistory.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsTrailerHistory.put("freq", new TableInfo.Column("freq", "INTEGER", true, 0, null, 1));
        _columnsTrailerHistory.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrailerHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrailerHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrailerHistory = new TableInfo("trailer_history", _columnsTrailerHistory, _foreignKeysTrailerHistory, _indicesTrailerHistory);
        final TableInfo _existingTrailerHistory = TableInfo.read(db, "trailer_history");
        if (!_infoTrailerHistory.equals(_existingTrailerHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "trailer_history(com.dorririx.platform.live.trailer.data.models.TrailerWatchHistory).\n"
                  + " Expected:\n" + _infoTrailerHistory + "\n"
                  + " Found:\n" + _existingTrailerHistory);
        }
        // Nudge-animation history uses the id, freq and ts layout.
        final HashMap<String, TableInfo.Column> _columnsProfileFollowNudgeAnimHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsProfileFollowNudgeAnimHistory.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsProfileFollowNudgeAnimHistory.put("freq", new TableInfo.Column("freq", "INTEGER", true, 0, null, 1));
        _columnsProfileFollowNudgeAnimHistory.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProfileFollowNudgeAnimHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProfileFollowNudgeAnimHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProfileFollowNudgeAnimHistory = new TableInfo("profile_follow_nudge_anim_history", _columnsProfileFollowNudgeAnimHistory, _foreignKeysProfileFollowNudgeAnimHistory, _indicesProfileFollowNudgeAnimHistory);
        final TableInfo _existingProfileFollowNudgeAnimHistory = TableInfo.read(db, "profile_follow_nudge_anim_history");
        if (!_infoProfileFollowNudgeAnimHistory.equals(_existingProfileFollowNudgeAnimHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "profile_follow_nudge_anim_history(com.dorririx.platform.live.page.presentation.liveviews.header.data.models.ProfileFollowNudgeAnimWatchHistory).\n"
                  + " Expected:\n" + _infoProfileFollowNudgeAnimHistory + "\n"
                  + " Found:\n" + _existingProfileFollowNudgeAnimHistory);
        }
        // Keyed by `pollId`, so each poll keeps a single integer `answer` row.
        final HashMap<String, TableInfo.Column> _columnsPollAnsweredHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsPollAnsweredHistory.put("pollId", new TableInfo.Column("pollId", "TEXT", true, 1, null, 1));
        _columnsPollAnsweredHistory.put("answer", new TableInfo.Column("answer", "INTEGER", true, 0, null, 1));
        _columnsPollAnsweredHistory.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPollAnsweredHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPollAnsweredHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPollAnsweredHistory = new TableInfo("poll_answered_history", _columnsPollAnsweredHistory, _foreignKeysPollAnsweredHistory, _indicesPollAnsweredHistory);
        final TableInfo _existingPollAnsweredHistory = TableInfo.read(db, "poll_answered_history");
        if (!_infoPollAnsweredHistory.equals(_existingPollAnsweredHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "poll_answered_history(com.dorririx.platform.live.page.presentation.liveviews.header.data.dao.PollAnsweredHistoryModel).\n"
                  + " Expected:\n" + _infoPollAnsweredHistory + "\n"
                  + " Found:\n" + _existingPollAnsweredHistory);
        }
        // Reached only when all six tables match their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "942a99a1b1cc2dd03b87b4e170ad571e", "a06ed567337bc04b023cc5c66d90d33e");
    // The file name and context come from the builder's configuration, and the factory it supplies
    // decides which SQLite open-helper implementation wraps this callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * No automatic migrations are declared, so any version change depends on manual migrations or
   * destructive fallback.
   */
  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  /**
   * Returns an empty set because no automatic migration needs a spec class to be supplied.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, so Room can check
   * at build time that every required converter has been provided.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PollAnsweredHistoryDao.class, PollAnsweredHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WatchHistoryDao.class, WatchHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReplayLikeDao.class, ReplayLikeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TransactionHistoryDao.class, TransactionHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FreeWatchTimeHistoryDao.class, FreeWatchTimeHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NudgeAnimHistoryStore.class, NudgeAnimHistoryStore_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
