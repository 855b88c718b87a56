package dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dorririx.creation.room.entities.FxCategoryStage;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.util.Collections;
import java.util.List;

public final class FxCategoryStageDao_Impl implements FxCategoryStageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FxCategoryStage> __insertionAdapterOfFxCategoryStage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStage;

  public FxCategoryStageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFxCategoryStage = new EntityInsertionAdapter<FxCategoryStage>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `FxCategoryStageTable` (`cat_id`,`stage`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final FxCategoryStage entity) {
        statement.bindString(1, entity.getCategoryId());
        statement.bindString(2, entity.getStage());
      }
    };
    this.__preparedStmtOfDeleteStage = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM FxCategoryStageTable WHERE stage = ?";
      }
    };
  }

  @Override
  public void insertStages(final List<FxCategoryStage> stages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFxCategoryStage.insert(stages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteStage(final String fxStage) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStage.acquire();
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
      __preparedStmtOfDeleteStage.release(_stmt);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
