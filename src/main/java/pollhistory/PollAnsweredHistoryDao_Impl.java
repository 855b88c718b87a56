package pollhistory;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import com.dorririx.platform.live.page.presentation.liveviews.header.data.dao.PollAnsweredHistoryModel;
import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of PollAnsweredHistoryDao over poll_answered_history: the newest answers are kept.
 */
public final class PollAnsweredHistoryDao_Impl implements PollAnsweredHistoryDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfInsert;

  private final SharedSQLiteStatement __preparedStmtOfKeepNewest;

  public PollAnsweredHistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfInsert = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `poll_answered_history` (`pollId`,`answer`,`ts`) VALUES (?,?,?)";
      }
    };
    this.__preparedStmtOfKeepNewest = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM poll_answered_history WHERE pollId NOT IN (SELECT pollId FROM poll_answered_history ORDER BY ts DESC LIMIT ?)";
      }
    };
  }

  @Override
  public PollAnsweredHistoryModel findByPollId(final String pollId) {
    final String _sql = "SELECT * FROM poll_answered_history WHERE pollId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (pollId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, pollId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (_cursor.moveToFirst()) {
        return new PollAnsweredHistoryModel(
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "pollId")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "answer")),
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "ts")));
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final PollAnsweredHistoryModel answer) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsert.acquire();
    _stmt.bindString(1, answer.getPollId());
    _stmt.bindLong(2, answer.getAnswer());
    _stmt.bindLong(3, answer.getTimeStamp());
    try {
      __db.beginTransaction();
      try {
        _stmt.executeInsert();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfInsert.release(_stmt);
    }
  }

  @Override
  public void keepNewest(final int limit) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfKeepNewest.acquire();
    _stmt.bindLong(1, limit);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfKeepNewest.release(_stmt);
    }
  }

  @Override
  public void insert(final PollAnsweredHistoryModel answer, final int limit) {
    __db.beginTransaction();
    try {
      PollAnsweredHistoryDao.super.insert(answer, limit);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
