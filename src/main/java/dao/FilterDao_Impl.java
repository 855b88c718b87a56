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
import com.dorririx.creation.fx.model.FilterModel;
import com.dorririx.creation.fx.model.FilterModelMeta;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class FilterDao_Impl implements FilterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FilterModel> __insertionAdapterOfFilterModel;

  private final FxTypeConverters __converters = new FxTypeConverters();

  public FilterDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFilterModel = new EntityInsertionAdapter<FilterModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `FilterTable` (`id`,`name`,`thumbnail_url`,`meta`,`server_id`,`track_name`,`label`,`custom_template`,`color`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final FilterModel entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getThumbnailUrl());
        final String _tmp4 = __converters.fromFilterMeta(entity.getMeta());
        statement.bindString(4, _tmp4);
        statement.bindString(5, entity.getServerId());
        statement.bindString(6, entity.getTrackName());
        if (entity.getLabel() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getLabel());
        }
        if (entity.getCustomTemplate() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCustomTemplate());
        }
        statement.bindLong(9, entity.getRepresentativeColor());
      }
    };
  }

  @Override
  public void insertAll(final List<FilterModel> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFilterModel.insert(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<FilterModel>> getFxList(final String fxStage, final String subCatId) {
    final String _sql = "SELECT FilterTable.* FROM FilterTable INNER JOIN FxDataStageTable ON FilterTable.id = FxDataStageTable.fxId WHERE FxDataStageTable.stage = ? AND FxDataStageTable.sub_cat_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, fxStage);
    _argIndex = 2;
    _statement.bindString(_argIndex, subCatId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"FilterTable", "FxDataStageTable"}, false, new Callable<List<FilterModel>>() {
      @Override
      @Nullable
      public List<FilterModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "meta");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfTrackName = CursorUtil.getColumnIndexOrThrow(_cursor, "track_name");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfCustomTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_template");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final List<FilterModel> _result = new ArrayList<FilterModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            final FilterModelMeta _tmpMeta = __converters.toFilterMeta(_cursor.getString(_cursorIndexOfMeta));
            final String _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            final String _tmpTrackName = _cursor.getString(_cursorIndexOfTrackName);
            final String _tmpLabel;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            }
            final String _tmpCustomTemplate;
            if (_cursor.isNull(_cursorIndexOfCustomTemplate)) {
              _tmpCustomTemplate = null;
            } else {
              _tmpCustomTemplate = _cursor.getString(_cursorIndexOfCustomTemplate);
            }
            final int _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            _result.add(new FilterModel(_tmpId, _tmpName, _tmpThumbnailUrl, _tmpMeta, _tmpServerId, _tmpTrackName, _tmpLabel, _tmpCustomTemplate, _tmpColor));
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
