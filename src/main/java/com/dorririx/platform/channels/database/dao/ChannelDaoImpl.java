package com.dorririx.platform.channels.database.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dorririx.platform.channels.data.tables.ChannelListData;
import com.dorririx.platform.channels.data.tables.ChannelListItem;
import com.dorririx.platform.channels.data.tables.ChannelResponseData;
import com.dorririx.platform.channels.data.tables.ChannelRootData;
import com.dorririx.platform.channels.data.tables.Meta;
import com.dorririx.platform.channels.data.tables.Upfront_item;
import com.dorririx.platform.channels.database.ChannelListConverters;
import java.util.ArrayList;

/**
 * Room's implementation of ChannelDao over channelRootDataTable. The response is stored embedded:
 * the channel list as JSON (ChannelListConverters), then the meta's max_upfront_count and its
 * upfront item's text and url. An embedded object is read back only when one of its columns holds
 * a value.
 */
public final class ChannelDaoImpl implements ChannelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChannelRootData> __insertionAdapterOfChannelRootData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ChannelDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannelRootData = new EntityInsertionAdapter<ChannelRootData>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `channelRootDataTable` (`gsc`,`dataState`,`list`,`max_upfront_count`,`text`,`url`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final ChannelRootData entity) {
        statement.bindLong(1, entity.getGsc());
        statement.bindLong(2, entity.getDataState() ? 1 : 0);
        final ChannelResponseData _tmpChannelResponse = entity.getChannelResponse();
        final ChannelListData _tmpChannelListData = _tmpChannelResponse == null ? null : _tmpChannelResponse.getChannel_list_data();
        if (_tmpChannelListData == null) {
          statement.bindNull(3);
          statement.bindNull(4);
          statement.bindNull(5);
          statement.bindNull(6);
          return;
        }
        final String _tmpList = _tmpChannelListData.getList() == null ? null : ChannelListConverters.fromArrayList(_tmpChannelListData.getList());
        if (_tmpList == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmpList);
        }
        final Meta _tmpMeta = _tmpChannelListData.getMeta();
        if (_tmpMeta == null || _tmpMeta.getMax_upfront_count() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmpMeta.getMax_upfront_count());
        }
        final Upfront_item _tmpUpfrontItem = _tmpMeta == null ? null : _tmpMeta.getUpfront_item();
        if (_tmpUpfrontItem == null || _tmpUpfrontItem.getText() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmpUpfrontItem.getText());
        }
        if (_tmpUpfrontItem == null || _tmpUpfrontItem.getUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmpUpfrontItem.getUrl());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM channelRootDataTable";
      }
    };
  }

  @Override
  public void insert(final ChannelRootData channelRootData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChannelRootData.insert(channelRootData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public ChannelRootData getChannelRootData() {
    final String _sql = "SELECT * FROM channelRootDataTable LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGsc = CursorUtil.getColumnIndexOrThrow(_cursor, "gsc");
      final int _cursorIndexOfDataState = CursorUtil.getColumnIndexOrThrow(_cursor, "dataState");
      final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "list");
      final int _cursorIndexOfMaxUpfrontCount = CursorUtil.getColumnIndexOrThrow(_cursor, "max_upfront_count");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final int _tmpGsc = _cursor.getInt(_cursorIndexOfGsc);
      final boolean _tmpDataState = _cursor.getInt(_cursorIndexOfDataState) != 0;
      ChannelResponseData _tmpChannelResponse = null;
      if (!(_cursor.isNull(_cursorIndexOfList) && _cursor.isNull(_cursorIndexOfMaxUpfrontCount) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfUrl))) {
        final ArrayList<ChannelListItem> _tmpList = _cursor.isNull(_cursorIndexOfList) ? null : ChannelListConverters.fromString(_cursor.getString(_cursorIndexOfList));
        Meta _tmpMeta = null;
        if (!(_cursor.isNull(_cursorIndexOfMaxUpfrontCount) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfUrl))) {
          final Integer _tmpMaxUpfrontCount = _cursor.isNull(_cursorIndexOfMaxUpfrontCount) ? null : _cursor.getInt(_cursorIndexOfMaxUpfrontCount);
          Upfront_item _tmpUpfrontItem = null;
          if (!(_cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfUrl))) {
            _tmpUpfrontItem = new Upfront_item(_cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText), _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl));
          }
          _tmpMeta = new Meta(_tmpMaxUpfrontCount, _tmpUpfrontItem);
        }
        _tmpChannelResponse = new ChannelResponseData(new ChannelListData(_tmpList, _tmpMeta));
      }
      return new ChannelRootData(_tmpGsc, _tmpChannelResponse, _tmpDataState);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
