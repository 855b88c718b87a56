package dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dorririx.creation.fx.model.FXCategory;
import com.dorririx.creation.fx.remote.FXApi;
import com.dorririx.creation.room.FxTypeConverters;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class FxCategoryDao_Impl extends FxCategoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FXCategory> __insertionAdapterOfFXCategory;

  private final FxTypeConverters __converters = new FxTypeConverters();

  private final SharedSQLiteStatement __preparedStmtOfDeleteCategoriesOfStage;

  public FxCategoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFXCategory = new EntityInsertionAdapter<FXCategory>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `FxCategoryTable` (`name`,`id`,`type`,`featType`,`allowMask`,`label`,`custom_data`,`updated_time`,`childCat`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final FXCategory entity) {
        statement.bindString(1, entity.getName());
        statement.bindString(2, entity.getId());
        statement.bindString(3, entity.getType());
        statement.bindString(4, entity.getFxType());
        statement.bindLong(5, entity.getAllowedModes());
        if (entity.getLabel() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getLabel());
        }
        if (entity.getCustomData() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCustomData());
        }
        statement.bindLong(8, entity.getUpdatedTime());
        final String _tmp = __converters.fromSubCategories(entity.getChildCategories());
        statement.bindString(9, _tmp);
      }
    };
    this.__preparedStmtOfDeleteCategoriesOfStage = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM FxCategoryTable WHERE id IN (SELECT cat_id FROM FxCategoryStageTable WHERE stage = ?)";
      }
    };
  }

  @Override
  public void insertCategories(final List<FXCategory> categories) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFXCategory.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveCategories(final FxCategoryStageDao stageDao, final List<FXCategory> categories,
      final String fxStage) {
    __db.beginTransaction();
    try {
      super.saveCategories(stageDao, categories, fxStage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCategories(final FxCategoryStageDao stageDao, final String fxStage) {
    __db.beginTransaction();
    try {
      super.deleteCategories(stageDao, fxStage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCategoriesOfStage(final String fxStage) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCategoriesOfStage.acquire();
    _stmt.bindString(1, fxStage);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteCategoriesOfStage.release(_stmt);
    }
  }

  @Override
  public LiveData<List<FXCategory>> getCategories(final String fxStage) {
    final String _sql = "SELECT FxCategoryTable.* FROM FxCategoryTable INNER JOIN FxCategoryStageTable ON FxCategoryTable.id = FxCategoryStageTable.cat_id WHERE FxCategoryStageTable.stage = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, fxStage);
    return __db.getInvalidationTracker().createLiveData(new String[] {"FxCategoryTable", "FxCategoryStageTable"}, false, new Callable<List<FXCategory>>() {
      @Override
      @Nullable
      public List<FXCategory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfFxType = CursorUtil.getColumnIndexOrThrow(_cursor, "featType");
          final int _cursorIndexOfAllowedModes = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMask");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfCustomData = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_data");
          final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_time");
          final int _cursorIndexOfChildCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "childCat");
          final List<FXCategory> _result = new ArrayList<FXCategory>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpFxType = _cursor.getString(_cursorIndexOfFxType);
            final int _tmpAllowedModes = _cursor.getInt(_cursorIndexOfAllowedModes);
            final String _tmpLabel;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            }
            final String _tmpCustomData;
            if (_cursor.isNull(_cursorIndexOfCustomData)) {
              _tmpCustomData = null;
            } else {
              _tmpCustomData = _cursor.getString(_cursorIndexOfCustomData);
            }
            final long _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
            final FXApi.FXSubCategoriesData _tmpChildCategories = __converters.toSubCategories(_cursor.getString(_cursorIndexOfChildCategories));
            _result.add(new FXCategory(_tmpName, _tmpId, _tmpType, _tmpFxType, _tmpAllowedModes, _tmpLabel, _tmpCustomData, _tmpUpdatedTime, _tmpChildCategories));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
