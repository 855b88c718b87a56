package com.dorririx.common.live.invite;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteState;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class InviteDao_Impl implements InviteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StreamInvite> __insertionAdapterOfStreamInvite;

  private final InviteUserMetaTypeConverter __inviteUserMetaTypeConverter = new InviteUserMetaTypeConverter();

  private final InviteStateTypeConverter __inviteStateTypeConverter = new InviteStateTypeConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateState;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUserMeta;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMayJoinStateTime;

  public InviteDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStreamInvite = new EntityInsertionAdapter<StreamInvite>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `invites` (`id`,`rtcId`,`userMeta`,`state`,`stateEnterTs`,`role`,`streamId`,`channelId`,`shapeID`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final StreamInvite entity) {
        statement.bindString(1, entity.getId());
        statement.bindLong(2, entity.getRtcId());
        final String _tmp = __inviteUserMetaTypeConverter.fromUserMeta(entity.getUserMeta());
        statement.bindString(3, _tmp);
        statement.bindString(4, entity.getState());
        statement.bindLong(5, entity.getStateEnterTs());
        statement.bindLong(6, entity.getRole());
        statement.bindString(7, entity.getStreamId());
        statement.bindString(8, entity.getChannelId());
        if (entity.getShapeID() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getShapeID());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM invites";
      }
    };
    this.__preparedStmtOfUpdateState = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE invites SET state = ?, stateEnterTs = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfUpdateUserMeta = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE invites SET userMeta = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfUpdateMayJoinStateTime = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE invites SET stateEnterTs = ? WHERE state = ?";
      }
    };
  }

  @Override
  public Object insertInvite(final StreamInvite invite, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfStreamInvite.insert(invite);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final List<StreamInvite> list, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfStreamInvite.insert(list);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object replaceAll(final List<StreamInvite> list, final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> StreamInviteDaoDefaults.INSTANCE.replaceAll(InviteDao_Impl.this, list, __cont), $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public void updateState(final String id, final String toState, final long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateState.acquire();
    _stmt.bindString(1, toState);
    _stmt.bindLong(2, time);
    _stmt.bindString(3, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateState.release(_stmt);
    }
  }

  @Override
  public void updateUserMeta(final String id, final InviteUserMeta invitedUser) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserMeta.acquire();
    final String _tmp = __inviteUserMetaTypeConverter.fromUserMeta(invitedUser);
    _stmt.bindString(1, _tmp);
    _stmt.bindString(2, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateUserMeta.release(_stmt);
    }
  }

  @Override
  public Object updateMayJoinStateTime(final long time, final String state, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMayJoinStateTime.acquire();
        _stmt.bindLong(1, time);
        _stmt.bindString(2, state);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateMayJoinStateTime.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public String getInviteState(final String id) {
    final String _sql = "SELECT state FROM invites WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public InviteState getStateById(final String id) {
    final String _sql = "SELECT state FROM invites WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final InviteState _result;
      if (_cursor.moveToFirst()) {
        final String _tmp = _cursor.isNull(0) ? null : _cursor.getString(0);
        _result = __inviteStateTypeConverter.toState(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<List<StreamInvite>> observeInvitesByStates(final List<String> states) {
    final RoomSQLiteQuery _statement = statesQuery("SELECT * FROM invites WHERE state IN (", states, null);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"invites"}, new Callable<List<StreamInvite>>() {
      @Override
      @NonNull
      public List<StreamInvite> call() throws Exception {
        return readInvites(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<StreamInvite>> observeInvitesFlow(final List<String> states) {
    final RoomSQLiteQuery _statement = statesQuery("SELECT * FROM invites WHERE state IN (", states, null);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"invites"}, new Callable<List<StreamInvite>>() {
      @Override
      @NonNull
      public List<StreamInvite> call() throws Exception {
        return readInvites(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> countInvitesInState(final String state, final int role) {
    final String _sql = "SELECT COUNT(*) FROM invites WHERE state = ? AND role = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, state);
    _statement.bindLong(2, role);
    return __db.getInvalidationTracker().createLiveData(new String[] {"invites"}, false, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = null;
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

  @Override
  public LiveData<List<StreamInvite>> observeInvitesInStates(final List<String> states, final int role) {
    final RoomSQLiteQuery _statement = statesQuery("SELECT * FROM invites WHERE state IN (", states, role);
    return __db.getInvalidationTracker().createLiveData(new String[] {"invites"}, false, new Callable<List<StreamInvite>>() {
      @Override
      @Nullable
      public List<StreamInvite> call() throws Exception {
        return readInvites(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<StreamInvite> queryInvitesInStates(final List<String> states) {
    final RoomSQLiteQuery _statement = statesQuery("SELECT * FROM invites WHERE state IN (", states, null);
    __db.assertNotSuspendingTransaction();
    try {
      return readInvites(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public List<StreamInvite> queryInvitesInStatesForRole(final List<String> states, final int role) {
    final RoomSQLiteQuery _statement = statesQuery("SELECT * FROM invites WHERE state IN (", states, role);
    __db.assertNotSuspendingTransaction();
    try {
      return readInvites(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public List<StreamInvite> queryInvitesNotInStates(final List<String> states, final int role) {
    final RoomSQLiteQuery _statement = statesQuery("SELECT * FROM invites WHERE state NOT IN (", states, role);
    __db.assertNotSuspendingTransaction();
    try {
      return readInvites(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public StreamInvite findInviteByRtcId(final int rtcId, final int role) {
    final String _sql = "SELECT * FROM invites WHERE rtcId = ? AND role = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, rtcId);
    _statement.bindLong(2, role);
    __db.assertNotSuspendingTransaction();
    try {
      final List<StreamInvite> _list = readInvites(_statement);
      return _list.isEmpty() ? null : _list.get(0);
    } finally {
      _statement.release();
    }
  }

  /** The query's head, one placeholder per state, then the role when one is given. */
  private static RoomSQLiteQuery statesQuery(final String head, final List<String> states, final Integer role) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(head);
    final int _inputSize = states.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    if (role != null) {
      _stringBuilder.append(" AND role = ?");
    }
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize + (role != null ? 1 : 0);
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : states) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    if (role != null) {
      _statement.bindLong(_argIndex, role);
    }
    return _statement;
  }

  private List<StreamInvite> readInvites(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRtcId = CursorUtil.getColumnIndexOrThrow(_cursor, "rtcId");
      final int _cursorIndexOfUserMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "userMeta");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfStateEnterTs = CursorUtil.getColumnIndexOrThrow(_cursor, "stateEnterTs");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfShapeID = CursorUtil.getColumnIndexOrThrow(_cursor, "shapeID");
      final List<StreamInvite> _result = new ArrayList<StreamInvite>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpRtcId = _cursor.getInt(_cursorIndexOfRtcId);
        final InviteUserMeta _tmpUserMeta = __inviteUserMetaTypeConverter.toUserMeta(_cursor.getString(_cursorIndexOfUserMeta));
        final String _tmpState = _cursor.getString(_cursorIndexOfState);
        final long _tmpStateEnterTs = _cursor.getLong(_cursorIndexOfStateEnterTs);
        final int _tmpRole = _cursor.getInt(_cursorIndexOfRole);
        final String _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
        final String _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpShapeID;
        if (_cursor.isNull(_cursorIndexOfShapeID)) {
          _tmpShapeID = null;
        } else {
          _tmpShapeID = _cursor.getString(_cursorIndexOfShapeID);
        }
        _result.add(new StreamInvite(_tmpId, _tmpRtcId, _tmpUserMeta, _tmpState, _tmpStateEnterTs, _tmpRole, _tmpStreamId, _tmpChannelId, _tmpShapeID));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
