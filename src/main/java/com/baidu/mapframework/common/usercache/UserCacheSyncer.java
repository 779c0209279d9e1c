/*
 * Queues key/value pairs into the user cache table on one worker thread, then uploads and deletes
 * them on another. save inserts a batch and then calls sync; sync reads every row, posts each as a
 * signed form to the cache server, and removes a row only when the server replies with err_no 0,
 * so failed rows wait for a later pass. activeSyncs, guarded by the instance lock, caps how many
 * sync passes are pending at once.
 */
package com.baidu.mapframework.common.usercache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Pair;

import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.components.uploadpic.util.DigestUtil;
import com.baidu.mapframework.common.usercache.UserCacheDbHelper.Columns;
import com.baidu.mapframework.common.usercache.UserCacheDbHelper.Tables;
import com.baidu.mapframework.component2.support.DatabaseOperator;
import com.baidu.mapframework.component2.support.DatabaseOperator.DatabaseOperation;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.NamedThreadFactory;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Stores key/value pairs in the local cache database and uploads them to the server, deleting
 * each row once the server has accepted it.
 */
public class UserCacheSyncer implements UserCacheSyncer2 {

  private static final String TAG = UserCacheSyncer.class.getName();
  /**
   * A single thread keeps batches of inserts in submission order and off the caller's thread.
   */
  private final ExecutorService commitExecutor =
      Executors.newSingleThreadExecutor(new NamedThreadFactory("user_database_commit_worker"));
  /**
   * Sync passes run one at a time on this thread, so two passes never read and delete rows
   * concurrently.
   */
  private final ExecutorService syncExecutor =
      Executors.newSingleThreadExecutor(new NamedThreadFactory("user_database_sync_worker"));

  private final DatabaseOperator database;
  /**
   * With one sync thread, a limit of 2 allows one running pass plus one queued pass; the queued
   * pass rereads the table, picking up rows saved during the running one, while further calls are
   * dropped.
   */
  private final static int MAX_CONCURRENT_SYNCS = 2;
  /**
   * Counts passes submitted but not yet finished; it is changed only under the lock on this
   * object.
   */
  private int activeSyncs;

  public UserCacheSyncer() {
    activeSyncs = 0;
    database = new DatabaseOperator(new UserCacheDbHelper(AppContext.getContext()));
  }

  @Override
  public void save(final List<Pair<String, String>> values) {
    commitExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            database.open();
            try {
              database.query(
                  new DatabaseOperation() {
                    @Override
                    public Object apply(SQLiteDatabase db) {
                      // Rows are inserted one by one with no check for duplicates, so saving the
                      // same key twice stores two rows and uploads both.
                      for (Pair<String, String> kv : values) {
                        ContentValues values = new ContentValues();
                        values.put(Columns.COLUMN_KEY, kv.first);
                        values.put(Columns.COLUMN_VALUE, kv.second);
                        db.insert(Tables.TABLE_USER, null, values);
                      }
                      return null;
                    }
                  });
            } catch (Throwable e) {
              ErrorLogger.log(e);
            } finally {
              database.close();
            }

            // Sync runs after the close even if the insert failed, so older pending rows still get
            // a retry.
            sync();
          }
        });
  }

  @Override
  public void sync() {
    // The check and the increment share one lock, so two callers cannot both get past the limit
    // when the count is 1.
    synchronized (this) {
      if (activeSyncs >= MAX_CONCURRENT_SYNCS) {
        return;
      }

      activeSyncs++;
    }

    syncExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            DefaultHttpClient http = new DefaultHttpClient();
            database.open();
            try {
              Cursor cursor =
                  database.query(
                      new DatabaseOperation<Cursor>() {
                        @Override
                        public Cursor apply(SQLiteDatabase db) {
                          return db.query(Tables.TABLE_USER, null, null, null, null, null, null);
                        }
                      });
              // The finally block still runs on this early return, so the counter, database and
              // HTTP client are released.
              if (cursor == null) {
                return;
              }

              cursor.moveToFirst();
              int[] indexes =
                  new int[] {
                    cursor.getColumnIndex(BaseColumns._ID),
                    cursor.getColumnIndex(Columns.COLUMN_KEY),
                    cursor.getColumnIndex(Columns.COLUMN_VALUE)
                  };
              while (!cursor.isAfterLast()) {
                final String id = cursor.getString(indexes[0]);
                String key = cursor.getString(indexes[1]);
                String value = cursor.getString(indexes[2]);
                // A failed upload leaves the row in place for the next pass; success deletes just
                // that row by id.
                if (upload(http, key, value)) {
                  database.query(
                      new DatabaseOperation<Object>() {
                        @Override
                        public Object apply(SQLiteDatabase db) {
                          db.delete(Tables.TABLE_USER, BaseColumns._ID + "=?", new String[] {id});
                          return null;
                        }
                      });

                }

                cursor.moveToNext();
              }

              cursor.close();
            } catch (Throwable e) {
              ErrorLogger.log(e);
            } finally {
              // Decrementing in finally keeps the counter from staying raised when a pass throws,
              // which would otherwise block later syncs.
              synchronized (UserCacheSyncer.this) {
                activeSyncs--;
              }

              database.close();
              http.getConnectionManager().shutdown();
            }
          }
        });
  }

  /**
   * Returns true only when the server answers with a JSON body whose err_no is 0; a null response,
   * an unreadable body, a missing field or any exception gives false.
   */
  private boolean upload(DefaultHttpClient http, String key, String value) {
    try {
      HashMap<String, String> map = new HashMap<String, String>();
      map.put(Api.cuidKey, SysOSAPIv2.getInstance().getCuid());
      map.put(Api.keyName, key);
      map.put(Api.valKey, value);

      List<NameValuePair> params = new ArrayList<NameValuePair>();
      for (String str : map.keySet()) {
        params.add(new BasicNameValuePair(str, map.get(str)));
      }
      // The signature is computed from the same three values that are posted, and it is added as a
      // fourth form field.
      params.add(new BasicNameValuePair(Api.signKey, sign(map)));

      HttpPost post = new HttpPost(SearchEngine.resolveHost(Api.baseUrl + Api.saveSuffix));
      post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
      HttpResponse response = http.execute(post);
      if (response != null) {
        String strResult;
        HttpEntity resEntity = response.getEntity();
        InputStream inputStream = resEntity.getContent();
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufReader = new BufferedReader(inputStreamReader);
        StringBuilder buffer = new StringBuilder();
        String line = "";
        while ((line = bufReader.readLine()) != null) {
          buffer.append(line);
        }

        bufReader.close();
        strResult = buffer.toString();
        JSONObject object = new JSONObject(strResult);
        int errno = object.getInt("err_no");
        return errno == 0 ? true : false;
      }
    } catch (Throwable e) {
      Logger.error(TAG, "send server exception", e);
    }

    return false;
  }

  /**
   * Sorts the keys, joins their values in that order, appends the shared secret and digests the
   * result. With keys cuid, key and val holding c1, k and v, the digested text is c1kv followed by
   * the secret.
   */
  private String sign(HashMap<String, String> map) {
    Iterator<String> it = map.keySet().iterator();
    ArrayList<String> al = new ArrayList<String>();
    while (it.hasNext()) {
      al.add(it.next());
    }

    Collections.sort(al);

    StringBuilder sb = new StringBuilder();
    for (String key : al) {
      String value = map.get(key);

      sb.append(value);
    }
    sb.append(Api.signSecret);

    return DigestUtil.digest(sb.toString());
  }

  /**
   * Endpoint, form field names and signing secret used by upload and sign.
   */
  private interface Api {
    String baseUrl = "https://collector.example/ccapi?c=baseframe";
    String saveSuffix = "&m=save";

    String cuidKey = "cuid";
    String keyName = "key";
    String valKey = "val";
    String signKey = "sign";

    String signSecret = "YOUR_SIGN_SECRET";
  }
}
