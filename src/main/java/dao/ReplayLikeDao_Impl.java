package dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dorririx.platform.live.replay.data.model.ReplayLikeDaoModel;
import com.dorririx.platform.live.replay.data.model.ReplayLikeModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of ReplayLikeDao over replay_like_history: likes are summed per streamer.
 */
public final class ReplayLikeDao_Impl implements ReplayLikeDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfInsertIfAbsent;

  private final SharedSQLiteStatement __preparedStmtOfAddLikes;

  private final SharedSQLiteStatement __preparedStmtOfClearLikes;

  public ReplayLikeDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfInsertIfAbsent = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR IGNORE INTO replay_like_history (streamerId, likeCount, streamType, ts) VALUES (?, 0, ?, ?)";
      }
    };
    this.__preparedStmtOfAddLikes = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE replay_like_history SET likeCount = likeCount + ?, streamType = ?, ts = ? WHERE streamerId = ?";
      }
    };
    this.__preparedStmtOfClearLikes = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM replay_like_history";
      }
    };
  }

  @Override
  public void insertIfAbsent(final String streamerId, final String streamType, final long timeStamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsertIfAbsent.acquire();
    if (streamerId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, streamerId);
    }
    if (streamType == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, streamType);
    }
    _stmt.bindLong(3, timeStamp);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeInsert();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfInsertIfAbsent.release(_stmt);
    }
  }

  @Override
  public void addLikes(final String streamerId, final int likeCount, final String streamType, final long timeStamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddLikes.acquire();
    _stmt.bindLong(1, likeCount);
    if (streamType == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, streamType);
    }
    _stmt.bindLong(3, timeStamp);
    if (streamerId == null) {
      _stmt.bindNull(4);
    } else {
      _stmt.bindString(4, streamerId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfAddLikes.release(_stmt);
    }
  }

  @Override
  public void insertOrUpdate(final ReplayLikeDaoModel like) {
    __db.beginTransaction();
    try {
      ReplayLikeDao.super.insertOrUpdate(like);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countLikes() {
    final String _sql = "SELECT COALESCE(SUM(likeCount), 0) FROM replay_like_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReplayLikeModel> getAllLikes() {
    final String _sql = "SELECT streamerId, likeCount FROM replay_like_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ReplayLikeModel> _result = new ArrayList<ReplayLikeModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new ReplayLikeModel(_cursor.getString(0), _cursor.getInt(1)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clearLikes() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearLikes.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearLikes.release(_stmt);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
