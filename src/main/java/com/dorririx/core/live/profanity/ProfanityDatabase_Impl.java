/*
 * Builds and opens the SQLite store for stop words: an ordinary table all_stop_words with an index
 * on word, and an external-content FTS4 table all_stop_words_fts kept in step with it by four
 * triggers. createOpenHelper gives RoomOpenHelper a delegate that creates or drops the schema,
 * checks it on open, and removes the triggers before a migration and puts them back after it.
 * clearAllTables empties the content table. The invalidation tracker links the FTS table to that
 * content table, so observers of either table are told about writes. A single StopWordsDao is
 * built on first request and shared by every caller.
 */
package com.dorririx.core.live.profanity;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.FtsTableInfo;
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

/**
 * Room database holding one table, all_stop_words, plus an FTS4 index all_stop_words_fts over
 * it. Schema version is 1.
 */
public final class ProfanityDatabase_Impl extends ProfanityDatabase {
    /**
     * Assigned only inside the lock in getStopWordsDao. It is volatile so that a thread seeing it
     * non-null on the unlocked read also sees a fully built DAO.
     */
    private volatile StopWordsDao _stopWordsDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
        // The delegate declares schema version 1. RoomOpenHelper calls createAllTables on a new
        // database file, the pre- and post-migrate hooks around a version change, and
        // onValidateSchema to confirm that the tables on disk match the layout declared below.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `all_stop_words` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `word` TEXT NOT NULL)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_all_stop_words_word` ON `all_stop_words` (`word`)");
                // External-content FTS4: the virtual table stores only the index and reads text
                // from all_stop_words, so it is kept in sync solely by the triggers below.
                db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `all_stop_words_fts` USING FTS4(`word` TEXT NOT NULL, content=`all_stop_words`)");
                // docid tracks the content table's rowid. On an update, this trigger removes the
                // old index entry before the row changes, and the AFTER UPDATE trigger inserts the
                // new entry afterwards. Inserts and deletes each fire one of the other two
                // triggers.
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_all_stop_words_fts_BEFORE_UPDATE BEFORE UPDATE ON `all_stop_words` BEGIN DELETE FROM `all_stop_words_fts` WHERE `docid`=OLD.`rowid`; END");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_all_stop_words_fts_BEFORE_DELETE BEFORE DELETE ON `all_stop_words` BEGIN DELETE FROM `all_stop_words_fts` WHERE `docid`=OLD.`rowid`; END");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_all_stop_words_fts_AFTER_UPDATE AFTER UPDATE ON `all_stop_words` BEGIN INSERT INTO `all_stop_words_fts`(`docid`, `word`) VALUES (NEW.`rowid`, NEW.`word`); END");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_all_stop_words_fts_AFTER_INSERT AFTER INSERT ON `all_stop_words` BEGIN INSERT INTO `all_stop_words_fts`(`docid`, `word`) VALUES (NEW.`rowid`, NEW.`word`); END");
                // room_master_table holds one row (id 42) with the identity hash. INSERT OR
                // REPLACE keeps it at one row if this runs again. The same hash is passed to
                // RoomOpenHelper below and compared with the stored value when the database opens.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6057f952f9329bfe0ac1377e81e7530e')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // Dropping all_stop_words also drops its triggers. Callbacks are told about the
                // destructive migration after both tables are gone.
                db.execSQL("DROP TABLE IF EXISTS `all_stop_words`");
                db.execSQL("DROP TABLE IF EXISTS `all_stop_words_fts`");
                if (mCallbacks != null) {
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // mDatabase is set and the invalidation tracker is initialised before the user
                // callbacks run, so an onOpen callback can already use the database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
                // Recreates the four sync triggers that onPreMigrate dropped, using the same
                // statements as createAllTables. IF NOT EXISTS makes this harmless when a trigger
                // is still in place.
                _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_all_stop_words_fts_BEFORE_UPDATE BEFORE UPDATE ON `all_stop_words` BEGIN DELETE FROM `all_stop_words_fts` WHERE `docid`=OLD.`rowid`; END");
                _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_all_stop_words_fts_BEFORE_DELETE BEFORE DELETE ON `all_stop_words` BEGIN DELETE FROM `all_stop_words_fts` WHERE `docid`=OLD.`rowid`; END");
                _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_all_stop_words_fts_AFTER_UPDATE AFTER UPDATE ON `all_stop_words` BEGIN INSERT INTO `all_stop_words_fts`(`docid`, `word`) VALUES (NEW.`rowid`, NEW.`word`); END");
                _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_all_stop_words_fts_AFTER_INSERT AFTER INSERT ON `all_stop_words` BEGIN INSERT INTO `all_stop_words_fts`(`docid`, `word`) VALUES (NEW.`rowid`, NEW.`word`); END");
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
                // Dropping the sync triggers first lets migration SQL rewrite all_stop_words
                // without the triggers firing against a half-migrated schema. onPostMigrate
                // restores them.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsStopWords = new HashMap<String, TableInfo.Column>(2);
                // The fourth argument is the column's position in the primary key: 1 makes id the
                // only key column, and 0 leaves word out of the key. The boolean marks the column
                // NOT NULL.
                _columnsStopWords.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsStopWords.put("word", new TableInfo.Column("word", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStopWords = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStopWords = new HashSet<TableInfo.Index>(1);
                _indicesStopWords.add(new TableInfo.Index("index_all_stop_words_word", false, Arrays.asList("word"), Arrays.asList("ASC")));
                final TableInfo _infoStopWords = new TableInfo("all_stop_words", _columnsStopWords, _foreignKeysStopWords, _indicesStopWords);
                // TableInfo.read inspects the live database, and equality compares columns,
                // foreign keys and indices. On a mismatch a failed result is returned, and its
                // message prints both the expected and the found layout.
                final TableInfo _existingStopWords = TableInfo.read(_db, "all_stop_words");
                if (!_infoStopWords.equals(_existingStopWords)) {
                    return new RoomOpenHelper.ValidationResult(false, "all_stop_words(com.dorririx.core.live.profanity.StopWord).\n"
                            + " Expected:\n" + _infoStopWords + "\n"
                            + " Found:\n" + _existingStopWords);
                }
                final HashSet<String> _columnsStopWordsFTS = new HashSet<String>(1);
                _columnsStopWordsFTS.add("word");
                // The expected FTS layout includes the exact CREATE statement used in
                // createAllTables, so the two strings must be changed together.
                final FtsTableInfo _infoStopWordsFTS = new FtsTableInfo("all_stop_words_fts", _columnsStopWordsFTS, "CREATE VIRTUAL TABLE IF NOT EXISTS `all_stop_words_fts` USING FTS4(`word` TEXT NOT NULL, content=`all_stop_words`)");
                final FtsTableInfo _existingStopWordsFTS = FtsTableInfo.read(_db, "all_stop_words_fts");
                if (!_infoStopWordsFTS.equals(_existingStopWordsFTS)) {
                    return new RoomOpenHelper.ValidationResult(false, "all_stop_words_fts.\n"
                            + " Expected:\n" + _infoStopWordsFTS + "\n"
                            + " Found:\n" + _existingStopWordsFTS);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6057f952f9329bfe0ac1377e81e7530e", "d6b8c48f0f95191d9f7b6bfc971b45bd");
        // The helper comes from the factory in the configuration. It takes the database name from
        // the configuration and uses the RoomOpenHelper above as its callback for create, upgrade
        // and open events.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, because the delete, the checkpoint and VACUUM below
        // all work on disk.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Only the content table is deleted from. The BEFORE DELETE trigger removes each row's
            // entry from all_stop_words_fts.
            _db.execSQL("DELETE FROM `all_stop_words`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends, whether or not it succeeded. The WAL checkpoint
            // writes the changes into the main file. VACUUM is skipped while an outer transaction
            // is still open, because SQLite refuses to run VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // Maps the index to its content table, so writes to all_stop_words also notify observers of
        // all_stop_words_fts.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(1);
        _shadowTablesMap.put("all_stop_words_fts", "all_stop_words");
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "all_stop_words", "all_stop_words_fts");
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The converter requirements come from the DAO implementation and are keyed by the DAO
        // type.
        _typeConvertersMap.put(StopWordsDao.class, StopWordsDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // There are no auto-migration specs or auto migrations, so this method and the next return
        // new empty collections.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<Migration>();
    }

    @Override
    public StopWordsDao getStopWordsDao() {
        // Double-checked locking. The unlocked read serves the common case, and the second null
        // check inside the lock stops two racing threads from each building a DAO.
        if (_stopWordsDao != null) {
            return _stopWordsDao;
        } else {
            synchronized(this) {
                if(_stopWordsDao == null) {
                    _stopWordsDao = new StopWordsDaoImpl(this);
                }
                return _stopWordsDao;
            }
        }
    }
}
