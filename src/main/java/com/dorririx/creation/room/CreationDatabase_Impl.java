/*
 * Builds the SQLite open helper for a Room database, at schema version 3, of effects, filters and
 * their category links. When the file is created it builds four tables plus Room's master table
 * holding an identity hash. On every open it enables foreign keys and starts invalidation
 * tracking, and the live schema is checked column by column against the expected one. It also
 * empties all tables inside one transaction and reports the converters each of the four DAOs
 * needs.
 */
package com.dorririx.creation.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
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

import dao.EffectCategoryDao;
import dao.EffectCategoryDao_Impl;
import dao.EffectDao;
import dao.EffectDao_Impl;
import dao.FilterCategoryDao;
import dao.FilterCategoryDao_Impl;
import dao.FilterDao;
import dao.FilterDao_Impl;

public final class CreationDatabase_Impl extends CreationDatabase {
    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration _roomOpenHelperConfiguration) {
        // 3 is the schema version. The first hash passed after the delegate is the identity Room
        // compares with the value stored in room_master_table to detect a schema change, so it
        // must stay equal to the one inserted in createAllTables.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(_roomOpenHelperConfiguration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `EffectTable` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `meta` TEXT NOT NULL, `server_id` TEXT NOT NULL, `track_name` TEXT NOT NULL, `label` TEXT, `color` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `FilterTable` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `meta` TEXT NOT NULL, `server_id` TEXT NOT NULL, `track_name` TEXT NOT NULL, `label` TEXT, `custom_template` TEXT, `color` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Each category row is keyed by the pair of effect id and category type, so one
                // effect can carry several categories but not the same one twice. Deleting an
                // EffectTable row deletes its rows here, which works only because onOpen enables
                // foreign keys.
                db.execSQL("CREATE TABLE IF NOT EXISTS `EffectCatTable` (`effect_id` TEXT NOT NULL, `category_type` TEXT NOT NULL, PRIMARY KEY(`effect_id`, `category_type`), FOREIGN KEY(`effect_id`) REFERENCES `EffectTable`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Same layout for filters: a repeated filter and category pair is rejected, and
                // deleting the filter removes its links.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FilterCatTable` (`filter_id` TEXT NOT NULL, `category_type` TEXT NOT NULL, PRIMARY KEY(`filter_id`, `category_type`), FOREIGN KEY(`filter_id`) REFERENCES `FilterTable`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps a single identity row, updated rather than
                // duplicated.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'de6b12baaefcf0abd105a06566439fbb')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `EffectTable`");
                db.execSQL("DROP TABLE IF EXISTS `FilterTable`");
                db.execSQL("DROP TABLE IF EXISTS `EffectCatTable`");
                db.execSQL("DROP TABLE IF EXISTS `FilterCatTable`");
                if (CreationDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = CreationDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        CreationDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                if (CreationDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = CreationDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        CreationDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // Stored first so that the tracker setup and the callbacks below work against the
                // open connection.
                CreationDatabase_Impl.this.mDatabase = db;
                // SQLite leaves foreign key enforcement off for each connection by default, so
                // without this the ON DELETE CASCADE rules on the category tables would not fire.
                db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up change tracking for the tables named in createInvalidationTracker before
                // the user callbacks see the database.
                CreationDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (CreationDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = CreationDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        CreationDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                // Removes Room's full-text sync triggers before any migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsEffectTable = new HashMap<String, TableInfo.Column>(8);
                // Column arguments are the name, SQL type, not-null flag, position in the primary
                // key (0 when not part of it), default value and a source marker; each column must
                // mirror the CREATE statement exactly.
                _columnsEffectTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsEffectTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsEffectTable.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", true, 0, null, 1));
                _columnsEffectTable.put("meta", new TableInfo.Column("meta", "TEXT", true, 0, null, 1));
                _columnsEffectTable.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 0, null, 1));
                _columnsEffectTable.put("track_name", new TableInfo.Column("track_name", "TEXT", true, 0, null, 1));
                // label is the only nullable column in this table, so its not-null flag is false.
                _columnsEffectTable.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
                _columnsEffectTable.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEffectTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEffectTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEffectTable = new TableInfo("EffectTable", _columnsEffectTable, _foreignKeysEffectTable, _indicesEffectTable);
                final TableInfo _existingEffectTable = TableInfo.read(db, "EffectTable");
                if (!_infoEffectTable.equals(_existingEffectTable)) {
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
                // custom_template exists only in FilterTable and is nullable like label.
                _columnsFilterTable.put("custom_template", new TableInfo.Column("custom_template", "TEXT", false, 0, null, 1));
                _columnsFilterTable.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFilterTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFilterTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFilterTable = new TableInfo("FilterTable", _columnsFilterTable, _foreignKeysFilterTable, _indicesFilterTable);
                final TableInfo _existingFilterTable = TableInfo.read(db, "FilterTable");
                if (!_infoFilterTable.equals(_existingFilterTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "FilterTable(com.dorririx.creation.fx.model.FilterModel).\n"
                            + " Expected:\n" + _infoFilterTable + "\n"
                            + " Found:\n" + _existingFilterTable);
                }
                final HashMap<String, TableInfo.Column> _columnsEffectCatTable = new HashMap<String, TableInfo.Column>(2);
                _columnsEffectCatTable.put("effect_id", new TableInfo.Column("effect_id", "TEXT", true, 1, null, 1));
                // Position 2 makes category_type the second part of the composite key, after
                // effect_id.
                _columnsEffectCatTable.put("category_type", new TableInfo.Column("category_type", "TEXT", true, 2, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEffectCatTable = new HashSet<TableInfo.ForeignKey>(1);
                // Arguments are the parent table, the ON DELETE action, the ON UPDATE action, and
                // the child and parent column lists; they must match the FOREIGN KEY clause in
                // createAllTables.
                _foreignKeysEffectCatTable.add(new TableInfo.ForeignKey("EffectTable", "CASCADE", "NO ACTION", Arrays.asList("effect_id"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesEffectCatTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEffectCatTable = new TableInfo("EffectCatTable", _columnsEffectCatTable, _foreignKeysEffectCatTable, _indicesEffectCatTable);
                final TableInfo _existingEffectCatTable = TableInfo.read(db, "EffectCatTable");
                if (!_infoEffectCatTable.equals(_existingEffectCatTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "EffectCatTable(com.dorririx.creation.room.entities.EffectCategory).\n"
                            + " Expected:\n" + _infoEffectCatTable + "\n"
                            + " Found:\n" + _existingEffectCatTable);
                }
                final HashMap<String, TableInfo.Column> _columnsFilterCatTable = new HashMap<String, TableInfo.Column>(2);
                _columnsFilterCatTable.put("filter_id", new TableInfo.Column("filter_id", "TEXT", true, 1, null, 1));
                _columnsFilterCatTable.put("category_type", new TableInfo.Column("category_type", "TEXT", true, 2, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFilterCatTable = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysFilterCatTable.add(new TableInfo.ForeignKey("FilterTable", "CASCADE", "NO ACTION", Arrays.asList("filter_id"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesFilterCatTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFilterCatTable = new TableInfo("FilterCatTable", _columnsFilterCatTable, _foreignKeysFilterCatTable, _indicesFilterCatTable);
                final TableInfo _existingFilterCatTable = TableInfo.read(db, "FilterCatTable");
                if (!_infoFilterCatTable.equals(_existingFilterCatTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "FilterCatTable(com.dorririx.creation.room.entities.FilterCategory).\n"
                            + " Expected:\n" + _infoFilterCatTable + "\n"
                            + " Found:\n" + _existingFilterCatTable);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "de6b12baaefcf0abd105a06566439fbb", "a23409a12ae16726a4ddd1f4c680e7a7");
        // The configured name selects the database file, and the factory from the configuration
        // builds the helper around the Room callback.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_roomOpenHelperConfiguration.context).name(_roomOpenHelperConfiguration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = _roomOpenHelperConfiguration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Lists the four tables whose writes notify observers; no shadow tables or views are
        // mapped.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "EffectTable","FilterTable","EffectCatTable","FilterCatTable");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, as Room requires unless main-thread queries are
        // allowed.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Defers foreign key checks to the commit, so the parent tables can be emptied before
            // their category tables without a constraint error partway through.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `EffectTable`");
            _db.execSQL("DELETE FROM `FilterTable`");
            _db.execSQL("DELETE FROM `EffectCatTable`");
            _db.execSQL("DELETE FROM `FilterCatTable`");
            super.setTransactionSuccessful();
        } finally {
            // Runs whether or not the deletes succeeded; without setTransactionSuccessful the
            // transaction is rolled back.
            super.endTransaction();
            // A full WAL checkpoint moves the committed changes into the main database file before
            // it is compacted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Returns an empty list, so this class supplies no automatic migrations.
        return new ArrayList<Migration>();
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation declares; Room
        // checks that these converters are provided when the database is built.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(EffectDao.class, EffectDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(FilterDao.class, FilterDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(EffectCategoryDao.class, EffectCategoryDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(FilterCategoryDao.class, FilterCategoryDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
