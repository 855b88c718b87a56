package dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dorririx.creation.room.entities.FxDataStage;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.util.Collections;
import java.util.List;

public final class FxDataStageDao_Impl implements FxDataStageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FxDataStage> __insertionAdapterOfFxDataStage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStage;

  public FxDataStageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFxDataStage = new EntityInsertionAdapter<FxDataStage>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `FxDataStageTable` (`fxId`,`sub_cat_id`,`stage`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final FxDataStage entity) {
        statement.bindString(1, entity.getFxId());
        statement.bindString(2, entity.getSubCategoryId());
        statement.bindString(3, entity.getStage());
      }
    };
    this.__preparedStmtOfDeleteStage = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM FxDataStageTable WHERE stage = ? AND sub_cat_id = ?";
      }
    };
  }

  @Override
  public void insertStages(final List<FxDataStage> stages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFxDataStage.insert(stages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteStage(final String fxStage, final String subCatId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStage.acquire();
    _stmt.bindString(1, fxStage);
    _stmt.bindString(2, subCatId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteStage.release(_stmt);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
