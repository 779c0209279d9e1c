package com.baidu.mapframework.common.usercache;

import android.util.Pair;

import java.util.List;

/**
 * Implementations keep updates locally until sync uploads them.
 */
public interface UserCacheSyncer2 {

  /** Save pending cache updates under the given pairs to the cache database. */
  void save(List<Pair<String, String>> updates);

  /** Synchronize database of pending cache updates with the database of the cache server. */
  void sync();
}
