/*
 * Keeps UTLog batches in an SQLite table named log inside usertrack.db and reads them back, newest
 * first or oldest first, as UTLog objects. The insert path trims the table first, deleting the
 * oldest rows once the row count reaches DB_MAX. Every operation borrows the single shared
 * connection from the inner DatabaseHelper and hands it back through releaseDatabase, which keeps
 * the helper's reference count balanced. The store methods that touch the table are synchronized
 * on the store, so they never interleave with one another.
 */
package com.ut.store;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.ut.mini.log.UTMCLogger;

import java.util.ArrayList;
import java.util.List;

public class UTLogSqliteStore
  implements IUTLogStore
{
  private static final String CREATE_TABLE_IF_NO_EXIST_SQL = "CREATE TABLE IF NOT EXISTS log (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT,priority TEXT, streamId TEXT, time TEXT, _index TEXT, content TEXT )";
  private static final String DATABASE_NAME = "usertrack.db";
  private static final int DATABASE_VERSION = 1;
  private static final String TABLE_NAME = "log";
  private static final String TAG = "UTSqliteLogStore";
  /**
   * Formatted with only the table name, giving SELECT count(*) FROM log.
   */
  String countSql = "SELECT count(*) FROM %s";
  /**
   * Extra rows removed on top of the overflow whenever a trim happens, so the table drops below
   * the cap rather than hovering at it.
   */
  private int DB_DELETE = 1000;
  /**
   * Row cap checked before each insert batch; the new batch itself is not counted, so the table
   * can go above this until the next insert.
   */
  private int DB_MAX = 10000;
  DatabaseHelper mDbHelper;
  /**
   * Filled with table, two sort columns and a row limit, for example SELECT * FROM log ORDER BY
   * time DESC, _id DESC LIMIT 20. Since time is a TEXT column, its ordering is string comparison.
   */
  String querySql = "SELECT * FROM %s ORDER BY %s DESC, %s DESC LIMIT %d";
  
  protected UTLogSqliteStore(Context context)
  {
    this.mDbHelper = new DatabaseHelper(context);
  }
  
  @Override
  public List<UTLog> get(int limit)
  {
    // The interface read always returns the newest rows; a limit of zero or less gives null, not
    // an empty list.
    return getNewest(limit);
  }
  
  public boolean isAvailable()
  {
    // Opening the database acquires a reference, so it is released again at once and only the
    // open's success is reported.
    SQLiteDatabase db = this.mDbHelper.getWritableDatabase();
    if (db == null) {
      return false;
    }
    this.mDbHelper.releaseDatabase(db);
    return true;
  }
  
  @Override
  public synchronized boolean insert(List<UTLog> logs)
  {
    // Null or empty input counts as success and leaves the table untouched.
    if ((logs == null) || (logs.size() == 0)) {
      return true;
    }
    // Worked trim: with 10500 rows stored, delete(1000 + 500) removes the 1500 oldest, leaving
    // 9000 before the batch goes in; at exactly 10000 it removes 1000.
    int i = count();
    if (i >= this.DB_MAX) {
      delete(this.DB_DELETE + (i - this.DB_MAX));
    }
    boolean success = true;
    // any failure turns the result false and rolls the batch back
    boolean transactionStarted = false;
    SQLiteDatabase db = this.mDbHelper.getWritableDatabase();
    try
    {
      if (db == null)
      {
        UTMCLogger.d(1, TAG, "db is null");
        success = false;
      }
      else
      {
        db.beginTransaction();
        transactionStarted = true;
        // The row count held in i is no longer needed, so i is reused as the loop index.
        i = 0;
        while (i < logs.size())
        {
          UTLog log = logs.get(i);
          // Null entries are skipped but still advance the index.
          if (log != null)
          {
            ContentValues values = new ContentValues();
            values.put("eventId", log.eventId);
            values.put("priority", log.priority);
            // The stored content is the cipher form. get and getNewest read it back through
            // setCipherContent.
            values.put("content", log.getCipherContent());
            values.put("time", log.time);
            values.put("_index", log.key);
            db.insert(TABLE_NAME, "", values);
          }
          i += 1;
          if (UTMCLogger.isDebug()) {
            UTMCLogger.d(1, TAG, "insert log :" + log + " isSuccess:" + success);
          }
        }
        // Commits every insert made in the loop; an exception before here leaves the transaction
        // unmarked, so endTransaction rolls it all back.
        db.setTransactionSuccessful();
      }
    }
    catch (Throwable e)
    {
      success = false;
      UTMCLogger.w(1, TAG, "[insert] " + e);
    }
    finally
    {
      // endTransaction is only legal after beginTransaction, which is why the flag guards it.
      if (transactionStarted) {
        db.endTransaction();
      }
      this.mDbHelper.releaseDatabase(db);
    }
    if (UTMCLogger.isDebug()) {
      UTMCLogger.d(1, TAG, "[insert] " + logs.size() + " logsize:" + count());
    }
    return success;
  }
  
  @Override
  public synchronized boolean delete(List<UTLog> logs)
  {
    if ((logs == null) || (logs.size() == 0)) {
      return true;
    }
    boolean success;
    SQLiteDatabase db = this.mDbHelper.getWritableDatabase();
    if (db == null)
    {
      UTMCLogger.d(1, TAG, "db is null");
      success = false;
    }
    else
    {
      success = true;
      boolean transactionStarted = false;
      try
      {
        db.beginTransaction();
        transactionStarted = true;
        for (int i = 0; i < logs.size(); i++)
        {
          // Rows are matched only by their _id, so the UTLog objects must come from get or getNewest,
          // where id is filled in.
          long deletedRows = db.delete(TABLE_NAME, "_id=?", new String[] { "" + logs.get(i).id });
          // A missing row marks the result false but does not abort, so the other deletions in the
          // batch are still committed.
          if (deletedRows <= 0L)
          {
            if (UTMCLogger.isDebug()) {
              UTMCLogger.d(1, TAG, "delete  " + logs.get(i) + " ret:" + deletedRows);
            }
            success = false;
          }
        }
        db.setTransactionSuccessful();
      }
      catch (Throwable e)
      {
        success = false;
        UTMCLogger.w(1, TAG, "[delete] " + e);
      }
      finally
      {
        if (transactionStarted) {
          db.endTransaction();
        }
        this.mDbHelper.releaseDatabase(db);
      }
    }
    if (UTMCLogger.isDebug()) {
      UTMCLogger.d(1, TAG, "delete " + logs.size() + " isSuccess:" + success);
    }
    return success;
  }
  
  public synchronized void delete(int limit)
  {
    // Uses ascending time and _id order, so the rows removed are the oldest ones rather than the
    // newest returned by getNewest.
    delete(get(limit, "SELECT * FROM %s ORDER BY %s ASC, %s ASC LIMIT %d"));
  }
  
  /**
   * sqlPattern must take, in order, the table name, two column names and an integer limit,
   * matching the format call below. Returns null for a limit of zero or less, and an empty or
   * partly filled list if the database is unavailable or reading fails midway.
   */
  public synchronized ArrayList<UTLog> get(int limit, String sqlPattern)
  {
    ArrayList<UTLog> logs = null;
    if (limit > 0)
    {
      SQLiteDatabase db = this.mDbHelper.getWritableDatabase();
      logs = new ArrayList<UTLog>();
      if (db == null)
      {
        UTMCLogger.e(1, TAG, "db is null");
      }
      else
      {
        // The sort columns are always time then _id, so rows with equal time strings are ordered
        // by insertion id.
        Cursor cursor = db.rawQuery(String.format(sqlPattern, TABLE_NAME, "time", "_id", limit), null);
        try
        {
          while (cursor.moveToNext())
          {
            UTLog log = new UTLog();
            // id is kept so the same object can later be passed to delete(List), which matches on
            // _id.
            log.id = cursor.getInt(cursor.getColumnIndex("_id"));
            log.eventId = cursor.getString(cursor.getColumnIndex("eventId"));
            log.priority = cursor.getString(cursor.getColumnIndex("priority"));
            log.setCipherContent(cursor.getString(cursor.getColumnIndex("content")));
            log.time = cursor.getString(cursor.getColumnIndex("time"));
            log.key = cursor.getString(cursor.getColumnIndex("_index"));
            logs.add(log);
            if (UTMCLogger.isDebug()) {
              UTMCLogger.d(1, TAG, "[get]" + log.getContent());
            }
          }
        }
        catch (Exception e)
        {
          UTMCLogger.e(1, TAG, "[get] " + e);
        }
        finally
        {
          if (cursor != null) {
            cursor.close();
          }
          this.mDbHelper.releaseDatabase(db);
        }
      }
    }
    return logs;
  }
  
  /**
   * Same row mapping as get(int, String) but fixed to querySql, which gives descending order, and
   * with no per-row debug logging.
   */
  public synchronized ArrayList<UTLog> getNewest(int limit)
  {
    ArrayList<UTLog> logs = null;
    if (limit > 0)
    {
      SQLiteDatabase db = this.mDbHelper.getWritableDatabase();
      logs = new ArrayList<UTLog>();
      if (db == null)
      {
        UTMCLogger.e(1, TAG, "db is null");
      }
      else
      {
        Cursor cursor = db.rawQuery(String.format(this.querySql, TABLE_NAME, "time", "_id", limit), null);
        try
        {
          while (cursor.moveToNext())
          {
            UTLog log = new UTLog();
            log.id = cursor.getInt(cursor.getColumnIndex("_id"));
            log.eventId = cursor.getString(cursor.getColumnIndex("eventId"));
            log.priority = cursor.getString(cursor.getColumnIndex("priority"));
            log.setCipherContent(cursor.getString(cursor.getColumnIndex("content")));
            log.time = cursor.getString(cursor.getColumnIndex("time"));
            log.key = cursor.getString(cursor.getColumnIndex("_index"));
            logs.add(log);
          }
        }
        catch (Exception e)
        {
          UTMCLogger.w(1, TAG, "[get] " + e);
        }
        finally
        {
          if (cursor != null) {
            cursor.close();
          }
          this.mDbHelper.releaseDatabase(db);
        }
      }
    }
    return logs;
  }
  
  @Override
  public synchronized int count()
  {
    // Stays 0 when the database is unavailable or the query throws, so callers see an empty table
    // in those cases.
    int i = 0;
    SQLiteDatabase db = this.mDbHelper.getWritableDatabase();
    try
    {
      if (db != null)
      {
        Cursor cursor = db.rawQuery(String.format(this.countSql, TABLE_NAME), null);
        if (cursor != null)
        {
          cursor.moveToFirst();
          i = cursor.getInt(0);
          cursor.close();
        }
      }
      else
      {
        UTMCLogger.d(1, TAG, "db is null");
      }
    }
    catch (Throwable e)
    {
      return i;
    }
    finally
    {
      this.mDbHelper.releaseDatabase(db);
    }
    return i;
  }
  
  @Override
  public synchronized void clear()
  {
    SQLiteDatabase db = this.mDbHelper.getWritableDatabase();
    if (db != null)
    {
      // A null where clause removes every row; the table itself remains.
      db.delete(TABLE_NAME, null, null);
      this.mDbHelper.releaseDatabase(db);
    }
  }
  
  /**
   * Wraps the framework helper so that all callers share one cached SQLiteDatabase whose lifetime
   * is governed by acquire and release calls.
   */
  class DatabaseHelper
    extends SQLiteOpenHelper
  {
    /**
     * Opened lazily on first request and then reused for every later call.
     */
    private SQLiteDatabase database;
    
    DatabaseHelper(Context context)
    {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
      // Runs only when the database file is first created; schema version 1 has no upgrade steps.
      db.execSQL(CREATE_TABLE_IF_NO_EXIST_SQL);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    
    @Override
    @SuppressLint({"NewApi"})
    public synchronized SQLiteDatabase getWritableDatabase()
    {
      try
      {
        // If opening throws, the field stays null and callers receive null, which each store
        // method checks for.
        if (this.database == null) {
          this.database = super.getWritableDatabase();
        }
        if (this.database != null)
        {
          // Each successful call adds one reference, which must be matched by exactly one
          // releaseDatabase call.
          this.database.acquireReference();
          // Write-ahead logging is switched on only from HONEYCOMB onward, and it is requested
          // again on every call.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.database.enableWriteAheadLogging();
          }
        }
      }
      catch (Throwable e)
      {
        UTMCLogger.w(1, TAG, "[get db] " + e);
      }
      return this.database;
    }
    
    public synchronized void releaseDatabase(SQLiteDatabase db)
    {
      // Releases the shared cached instance rather than the argument; the argument only serves to
      // skip the release when the earlier open returned null.
      if ((db != null) && (this.database != null)) {
        this.database.releaseReference();
      }
    }
  }
}
