package com.dorririx.core.live.profanity;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room's implementation of StopWordsDao on ProfanityDatabase_Impl's all_stop_words table and its
 * all_stop_words_fts index; findExactMatch is the interface's own, and updateRecords runs the
 * interface's in one transaction.
 */
public final class StopWordsDaoImpl implements StopWordsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StopWord> __insertionAdapterOfStopWord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public StopWordsDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStopWord = new EntityInsertionAdapter<StopWord>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `all_stop_words` (`id`,`word`) VALUES (nullif(?, 0),?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final StopWord entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getWord());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM all_stop_words";
      }
    };
  }

  @Override
  public Object insertAll(final List<StopWord> stopWords, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfStopWord.insert(stopWords);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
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
  public Object updateRecords(final List<String> stopWordData, final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> StopWordsDao.super.updateRecords(stopWordData, __cont), $completion);
  }

  @Override
  public Object countMatches(final List<String> key, final String regex, final Continuation<? super Integer> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select count(*) from all_stop_words_fts where all_stop_words_fts MATCH ?", 1);
    _statement.bindString(1, regex);
    return count(_statement, $completion);
  }

  @Override
  public Object countExact(final String key, final Continuation<? super Integer> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select count(*) from all_stop_words where word =?", 1);
    _statement.bindString(1, key);
    return count(_statement, $completion);
  }

  @Override
  public Object countAll(final Continuation<? super Integer> $completion) {
    return count(RoomSQLiteQuery.acquire("Select count(*) from all_stop_words", 0), $completion);
  }

  /** The first column of the query's one row (null when it gives none), read off the main thread. */
  private Object count(final RoomSQLiteQuery _statement, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
      @Override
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
          _statement.release();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
