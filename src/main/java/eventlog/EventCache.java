/*
 * Keeps JSON objects keyed by eid in a 2000-entry in-memory LRU of JSON strings, backed by rows in
 * the OffFeedData content provider. saveBulk, saveBulkMap and putField update memory at once, then
 * write rows on a background executor. Each persisted batch tags all its rows with one random
 * request id. When getJson misses memory and loads a row written by a single batch, it also
 * schedules a reload of every row of that batch into memory. lock serialises the database batch
 * work in persistAll and flushEntries.
 */
package eventlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dorririx.common.network.ExecutorManager;
import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.common.utils.BulkJsonStore;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.database.CoreDbProvider;
import com.dorririx.core.database.DatabaseContract;
import com.dorririx.core.di.CoreComponent;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.util.AppLogger;
import com.dorririx.core.util.JsonCallback;

import analytics.Logger;

import androidx.collection.LruCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class EventCache implements JsonCallback, BulkJsonStore {

  /**
   * LruCache's default sizing counts each entry as 1, so this holds at most 2000 eids before the
   * least recently used is dropped.
   */
  private final LruCache<String, String> memoryCache = new LruCache<>(2000);
  private final Object lock = new Object();
  private static EventCache instance;
  private static Logger log =
      CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getLogger();
  /**
   * Request ids whose reload is queued but not finished, so getJson does not schedule the same
   * batch twice.
   */
  private final List<String> pendingIds = new ArrayList<>();

  private EventCache() {

  }



  /**
   * A null context makes this a no-op; an IllegalArgumentException from the resolver is logged and
   * swallowed, leaving rows in place.
   */
  private void deleteRows(Context context, String selection, String[] selectionArgs) {
    if (context == null) {
      return;
    }

    try {

      context.getContentResolver()
          .delete(DatabaseContract.OffFeedData.CONTENT_URI, selection, selectionArgs);
    } catch (IllegalArgumentException ex) {
      log.logException(new Throwable("error while clearing eiddetailmap"));
    }
  }

  /**
   * Loads every row tagged with reqId and merges its JSON into memory; rows whose JSON does not
   * parse are skipped.
   */
  private synchronized void flushEntries(String reqId) {
    synchronized (lock) {
      List<EventRecord> list = EventDb.getInstance().findByRequestId(reqId);
      if (list == null) {
        return;
      }
      for (EventRecord eventRecord : list) {
        try {
          JSONObject obj = new JSONObject(eventRecord.getJson());
          mergeIntoCache(eventRecord.getEid(), obj);
        } catch (JSONException ex) {

        }
      }
    }
  }

  private void scheduleFlush(String requestId) {
    Executor executor = ExecutorManager.getCachedExecutor();
    executor.execute(new Runnable() {
      @Override public void run() {
        flushEntries(requestId);
        synchronized (pendingIds) {
          // Removal happens only after the flush, so repeated misses on rows of the same batch
          // while it runs schedule no second flush, yet a later miss can flush again.
          pendingIds.remove(requestId);
        }
      }
    });
  }

  public static EventCache getInstance() {
    if (instance == null) {
      synchronized (EventCache.class) {
        if (instance == null) {
          instance = new EventCache();
        }
      }
    }

    return instance;
  }

  /**
   * Example: count 3 gives "(eid!=? AND eid!=? AND eid!=?)", one placeholder per id to keep.
   * Callers never pass 0, which would give "()".
   */
  private String buildWhereClause(int count) {
    StringBuilder clause = new StringBuilder();
    clause.append("(");
    for (int i = 0; i < count; i++) {
      if (i > 0) {
        clause.append(" AND ");
      }
      clause.append("eid").append("!=?");
    }
    clause.append(")");
    return clause.toString();
  }

  private void persistBatch(JSONObject object) {
    persistInBackground(object);
  }

  /**
   * Deep-merges source into destination in place and returns destination. Source values win.
   * Nested objects on both sides are merged recursively, while arrays and scalars are replaced.
   * Example: {"a":1,"n":{"x":1}} with {"n":{"y":2}} gives {"a":1,"n":{"x":1,"y":2}}. A key that
   * fails is logged and skipped, and the rest continue.
   */
  public static JSONObject mergeJson(JSONObject destination, JSONObject source) {
    Iterator<String> keys = source.keys();

    while (keys.hasNext()) {
      String key = keys.next();
      try {
        Object value = source.opt(key);
        if (value == null) {
          continue;
        }
        Object existingValue = destination.opt(key);

        if (existingValue == null) {
          destination.put(key, value);
          continue;
        }

        if (value instanceof JSONObject && existingValue instanceof JSONObject) {
          Object mergedObj = mergeJson((JSONObject) existingValue, (JSONObject) value);
          destination.put(key, mergedObj);
        } else {
          destination.put(key, value);
        }
      } catch (Exception e) {
        AppLogger.logVerbose("while merging JSONException ", key + "  " + e.getMessage());
      }
    }

    return destination;
  }

  /**
   * Merges obj over what memory already holds for key. If the cached string does not parse, the
   * error is logged and obj replaces it.
   */
  private void mergeIntoCache(String key, JSONObject obj) {
    if (key == null || "".equals(key) || obj == null) {
      return;
    }
    JSONObject oldObj = null;
    String cached = memoryCache.get(key);
    if (cached != null) {
      try {
        oldObj = new JSONObject(cached);
      } catch (JSONException ex) {
        log.logException(ex);
      }
    }

    JSONObject merged = obj;
    if (oldObj != null && !oldObj.equals(obj)) {
      merged = mergeJson(oldObj, obj);
    }

    memoryCache.put(key, merged.toString());
  }

  /**
   * All keys of one call share one request id: new rows start with it, and existing rows get it
   * appended to their '$'-joined list. Entries whose value is not a JSON object are skipped.
   */
  private synchronized void persistAll(JSONObject obj) {
    synchronized (lock) {
      if (obj == null) {
        return;
      }
      EventDb db = EventDb.getInstance();
      String requestId = randomRequestId();
      JSONObject current = null;
      Iterator<String> keys = obj.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        current = null;
        try {
          current = obj.getJSONObject(key);
        } catch (JSONException ex) {
        }

        if (current != null) {
          EventRecord dbRecord = db.findByEid(key);
          if (dbRecord == null) {
            dbRecord = new EventRecord();
            dbRecord.setJson(current.toString());
            dbRecord.setEid(key);
            dbRecord.addRequestId(requestId);
            db.insert2(dbRecord);
          } else {
            dbRecord.setJson(current.toString());
            dbRecord.touchTimeStamp();
            dbRecord.addRequestId(requestId);
            db.update2(dbRecord);
          }
        }
      }
    }
  }

  private void persistInBackground(JSONObject obj) {
    Executor executor = ExecutorManager.getCachedExecutor();
    executor.execute(new Runnable() {
      @Override public void run() {
        persistAll(obj);
      }
    });
  }

  /**
   * The loop runs nextInt(5), that is 0 to 4 times, drawing characters from codes 32 to 127. An
   * empty result recurses, so ids have 1 to 4 characters.
   */
  private String randomRequestId() {
    Random r = new Random();
    StringBuilder builder = new StringBuilder();
    char c;
    for (int i = r.nextInt(5); i-- > 0; ) {
      while (true) {
        // '$' separates request ids; '\'' is skipped as well
        c = (char) (32 + r.nextInt(96));
        if ('$' == c || '\'' == c) {

        } else {
          break;
        }
      }
      builder.append(c);
    }

    if ("".equals(builder.toString())) {
      return randomRequestId();
    } else {
      return builder.toString();
    }
  }

  /**
   * Memory is tried first. On a miss or an unparsable entry, the row by eid is read, parsed and
   * cached. An empty stored JSON string yields null.
   */
  @Override
  public JSONObject getJson(String key) {
    if (key == null || "".equals(key)) {
      return null;
    }

    JSONObject obj = null;
    String json = memoryCache.get(key);
    if (json != null) {

      try {
        obj = new JSONObject(json);
      } catch (JSONException e) {

      }
    }
    if (obj == null) {
      EventDb eventDb = EventDb.getInstance();
      EventRecord record = eventDb.findByEid(key);
      if (record != null) {
        try {
          String recordJson = record.getJson();
          if (!"".equals(recordJson)) {

            obj = new JSONObject(recordJson);
            mergeIntoCache(key, obj);
            String reqId = record.getRequestId();
            synchronized (pendingIds) {
              // Only a row written by exactly one batch, with no '$' in its id list, triggers a
              // reload of that batch's siblings.
              if (!reqId.contains("$") && !pendingIds.contains(reqId)) {
                pendingIds.add(reqId);
                scheduleFlush(reqId);
              }
            }
          }

        } catch (JSONException ex) {
        }
      }
    }
    return obj;
  }

  @Override
  public void putJson(String key, JSONObject obj) {
    // Replaces the cached entry without merging; null or empty keys and null objects are ignored.
    if (key != null && !"".equals(key) && obj != null) {
      memoryCache.put(key, obj.toString());
    }
  }

  /**
   * For each entry whose value is a JSON object, merges it over the current value from getJson,
   * which may read the database. The result goes to memory at once, and the merged batch goes to
   * the database later. Non-object values and empty keys are dropped.
   */
  @Override
  public void saveBulk(JSONObject obj) {

    if (obj == null) {
      return;
    }
    JSONObject merged = null;
    JSONObject current = null;
    String key;
    JSONObject st_obj = new JSONObject();
    Iterator<String> keys = obj.keys();

    while (keys.hasNext()) {
      key = keys.next();
      current = null;
      merged = null;
      try {
        current = obj.getJSONObject(key);
      } catch (JSONException ex) {
      }
      if (current == null || (key == null || "".equals(key))) {
        continue;
      }

      merged = current;

      JSONObject updatedDb = getJson(key);

      if (updatedDb != null) {
        merged = mergeJson(updatedDb, current);
      }
      try {
        st_obj.put(key, merged);
      } catch (JSONException ex) {
        AppLogger.logVerbose(key," JSONException");
      }
      putJson(key, merged);
    }

    // Hands off to BackgroundExecutor, which then queues the write on the cached executor via
    // persistInBackground.
    BackgroundExecutor.postToBackground(() -> {
      EventCache.this.persistBatch(st_obj);
    });


  }

  @Override
  public void onResult(JSONObject json) {
    saveBulk(json);
  }

  @Override
  public void removeStories(Context context, String[] storyIds) {
    // The database is pruned only when memory holds entries; memory is emptied either way.
    if (memoryCache.size() > 0) {
      deleteRowsNotIn(context, storyIds);
    }
    memoryCache.evictAll();
  }

  /** Deletes the rows whose eid is not in ids; with no ids, every row. */
  private void deleteRowsNotIn(Context context, String[] ids) {
    String whereClause = null;
    if (ids != null && ids.length > 0) {
      whereClause = buildWhereClause(ids.length);
    } else {
      // A zero-length array becomes null so the resolver receives no selection arguments alongside
      // the null clause.
      ids = null;
    }
    deleteRows(context, whereClause, ids);
  }

  /**
   * Deletes the stored rows, all but those of keepIds when some are given, and empties the memory
   * cache.
   */
  public void clearCache(Context context, String[] keepIds) {
    deleteRowsNotIn(context, keepIds);
    memoryCache.evictAll();
  }

  /**
   * Unlike saveBulk, memory gets each value merged over the cached one without a database lookup,
   * while the database receives the map values as given.
   */
  @Override
  public void saveBulkMap(Map<String, ? extends JSONObject> map) {
    if (map == null) {
      return;
    }

    Iterator<String> keys = map.keySet().iterator();
    String key = null;
    JSONObject obj = null;
    JSONObject dbSave = new JSONObject();
    while (keys.hasNext()) {
      key = keys.next();
      obj = map.get(key);
      try {
        dbSave.put(key, obj);
      } catch (JSONException ex) {

      }
      mergeIntoCache(key, obj);
    }
    persistInBackground(dbSave);
  }

  /**
   * Sets one field on the current object for key, or on a new object if none exists. It then
   * writes the whole object to memory and persists it as a one-entry batch.
   */
  public void putField(String key, String fieldKey, Object value) {
    if (key == null) {
      return;
    }
    JSONObject srcObj = getJson(key);
    if (srcObj == null) {
      srcObj = new JSONObject();
    }
    synchronized (lock) {
      try {
        srcObj.put(fieldKey, value);
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
    }
    memoryCache.put(key, srcObj.toString());
    JSONObject batch = new JSONObject();
    try {
      batch.put(key, srcObj);
    } catch (JSONException ex) {
      ex.printStackTrace();
    }
    persistInBackground(batch);
  }

  /**
   * Thin content-resolver wrapper for OffFeedData rows; the singleton is created lazily on first
   * use.
   */
  private static class EventDb {

    private static EventDb instance;
    private String[] columns = { "eid", "json", "time_stamp", "request_id" };

    public static EventDb getInstance() {
      if (instance == null) {
        instance = new EventDb();
      }

      return instance;
    }

    void insert2(EventRecord record) {
      try {
        CoreDbProvider.getMatcher();

        ContentValues values = new ContentValues();
        values.put("eid", record.getEid());
        values.put("json", record.getJson());
        values.put("time_stamp", record.getTimeStamp());
        values.put("request_id", record.getRequestId());

        FragmentUtils.getContentResolver()
            .insert(DatabaseContract.OffFeedData.CONTENT_URI, values);
      } catch (SQLiteException e) {
        e.printStackTrace();
      }
    }

    /**
     * Rebuilds a record from the current cursor row; addRequestId on a fresh record stores the
     * column value as is.
     */
    EventRecord fromCursor(Cursor cursor) {
      EventRecord record = new EventRecord();
      record.setEid(cursor.getString(cursor.getColumnIndex("eid")));
      record.setJson(cursor.getString(cursor.getColumnIndex("json")));
      record.setTimeStamp(cursor.getLong(cursor.getColumnIndex("time_stamp")));
      record.addRequestId(cursor.getString(cursor.getColumnIndex("request_id")));

      return record;
    }

    /**
     * Returns the first matching row. It returns null when no row matches or any exception occurs,
     * and the entity stays null when the cursor has fewer than four columns.
     */
    EventRecord findByEid(String eid) {
      Cursor cursor = null;
      try {

        CoreDbProvider.getMatcher();
        cursor = FragmentUtils.getContentResolver()
            .query(DatabaseContract.OffFeedData.CONTENT_URI, columns,
                "eid = ?", new String[] { eid }, null, null);

        if (cursor == null || cursor.getCount() == 0) {
          return null;
        }

        EventRecord entity = null;

        if (cursor != null) {
          cursor.moveToFirst();
        }
        if (cursor.getColumnCount() > 3) {
          try {
            entity = fromCursor(cursor);

          } catch (Exception e) {
            log.logException(e);

          }
        }

        return entity;
      } catch (Exception e) {
        return null;
      } finally {
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
    }


    /**
     * Matches with LIKE %id%, then keeps only rows whose '$'-separated stored ids include
     * requestId exactly. Returns null when no row matches the LIKE.
     */
    List<EventRecord> findByRequestId(String requestId) {
      Cursor cursor = null;

      try {
        CoreDbProvider.getMatcher();
        cursor = FragmentUtils.getContentResolver()
            .query(DatabaseContract.OffFeedData.CONTENT_URI, columns,
                "request_id like ?", new String[] { "%" + requestId + "%" },
                null, null);

        if (cursor == null || cursor.getCount() == 0) {

          return null;
        }

        List<EventRecord> entity = null;

        if (cursor != null) {
          cursor.moveToFirst();
        }

        entity = new ArrayList<>();

        if (cursor.getColumnCount() > 3) {
          try {
            EventRecord record = fromCursor(cursor);
            // The exact check also drops rows that LIKE matched only because the id contains the
            // wildcard characters '%' or '_', which the generator can produce.
            if (record.hasRequestId(requestId)) {
              entity.add(record);
            }
          } catch (Exception e) {
            log.logException(e);
          }
        }
        while (cursor.moveToNext()) {

          if (cursor.getColumnCount() > 3) {
            try {

              EventRecord record = fromCursor(cursor);
              if (record.hasRequestId(requestId)) {
                entity.add(record);
              }
            } catch (Exception e) {
              log.logException(e);
            }
          }
        }

        return entity;
      } catch (SQLiteException e) {
        return null;
      } finally {
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
    }

    /**
     * Updates by eid and leaves eid itself unchanged; an SQLiteException is printed and swallowed.
     */
    void update2(EventRecord record) {
      try {
        CoreDbProvider.getMatcher();

        ContentValues values = new ContentValues();
        values.put("json", record.getJson());
        values.put("time_stamp", record.getTimeStamp());
        values.put("request_id", record.getRequestId());

        FragmentUtils.getContentResolver()
            .update(DatabaseContract.OffFeedData.CONTENT_URI, values,
            "eid = ?", new String[] { record.getEid() });
      } catch (SQLiteException e) {
        e.printStackTrace();
      }
    }
  }
}
