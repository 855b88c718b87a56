package dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dorririx.creation.room.FxTypeConverters;
import com.dorririx.creation.fx.model.TransitionModel;
import com.dorririx.creation.fx.model.TransitionModelMeta;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class TransitionDao_Impl implements TransitionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TransitionModel> __insertionAdapterOfTransitionModel;

  private final FxTypeConverters __converters = new FxTypeConverters();

  public TransitionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransitionModel = new EntityInsertionAdapter<TransitionModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `TransitionTable` (`id`,`name`,`thumbnail_url`,`meta`,`server_id`,`track_name`,`label`,`color`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final TransitionModel entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getThumbnailUrl());
        final String _tmp4 = __converters.fromTransitionMeta(entity.getMeta());
        statement.bindString(4, _tmp4);
        statement.bindString(5, entity.getServerId());
        statement.bindString(6, entity.getTrackName());
        if (entity.getLabel() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getLabel());
        }
        statement.bindLong(8, entity.getRepresentativeColor());
      }
    };
  }

  @Override
  public void insertAll(final List<TransitionModel> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransitionModel.insert(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<TransitionModel>> getFxList(final String fxStage, final String subCatId) {
    final String _sql = "SELECT TransitionTable.* FROM TransitionTable INNER JOIN FxDataStageTable ON TransitionTable.id = FxDataStageTable.fxId WHERE FxDataStageTable.stage = ? AND FxDataStageTable.sub_cat_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, fxStage);
    _argIndex = 2;
    _statement.bindString(_argIndex, subCatId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"TransitionTable", "FxDataStageTable"}, false, new Callable<List<TransitionModel>>() {
      @Override
      @Nullable
      public List<TransitionModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "meta");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfTrackName = CursorUtil.getColumnIndexOrThrow(_cursor, "track_name");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final List<TransitionModel> _result = new ArrayList<TransitionModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            final TransitionModelMeta _tmpMeta = __converters.toTransitionMeta(_cursor.getString(_cursorIndexOfMeta));
            final String _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            final String _tmpTrackName = _cursor.getString(_cursorIndexOfTrackName);
            final String _tmpLabel;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            }
            final int _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            _result.add(new TransitionModel(_tmpId, _tmpName, _tmpThumbnailUrl, _tmpMeta, _tmpServerId, _tmpTrackName, _tmpLabel, _tmpColor));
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
