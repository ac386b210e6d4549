/*
 * Key-value store of string data that Sugar ORM looks up by its key column, with an update
 * timestamp. loadCache hands any stored row to the caller at once and then, by default, refetches
 * asynchronously through the supplied query and saves the result. It then calls the callback again
 * with the new row, or with null on failure. updateByKey writes data directly. Both write paths
 * are upserts: they reuse the row found for the key or create one.
 */
package net.vallanex.entity;

import com.orm.query.Condition;
import com.orm.query.Select;

import net.vallanex.util.ApiExecutor;

public class LocalCache extends BaseEntity {
    
    private String key;
    
    private String data;
    
    private Long updateTime;

    public static final String KEY_HOME_BOARD_LIST = "home_board_list";

    /**
     * Returns the first row whose key column equals key, or null when none matches.
     */
    public static LocalCache getOneByKey(String key) {
        return Select.from(LocalCache.class)
                .where(Condition.prop("key").eq(key))
                .first();
    }

    public static void loadCache(String key, QueryCache cache, LoadResult result) {
        loadCache(key, cache, result, true);
    }

    /**
     * With a cached row and needQueryWhenExit true, result fires twice: first with the cached row,
     * then with the refreshed row or null. result is called directly on the cached path, so it
     * must be non-null there.
     */
    public static void loadCache(String key, QueryCache cache, LoadResult result, boolean needQueryWhenExit) {
        LocalCache localCache = getOneByKey(key);
        if (localCache == null) {
            queryCache(key, cache, result);
        } else{
            result.result(localCache);
            if (needQueryWhenExit) {
                queryCache(key, cache, result);
            }
        }
    }

    private static void queryCache(final String key, final QueryCache query, final LoadResult loadResult) {
        ApiExecutor.runAsync(new ApiExecutor.Supplier<String>() {
            @Override
            public String run() {
                return query.query();
            }
        }, new ApiExecutor.Callback2<String>() {
            @Override
            public void success(String result) {
                // Looks the key up again at completion so that a row saved meanwhile is updated
                // instead of duplicated.
                LocalCache localCache = getOneByKey(key);
                if (localCache == null) {
                    localCache = new LocalCache();
                }
                localCache.setKey(key);
                localCache.setData(result);
                localCache.setUpdateTime(System.currentTimeMillis());

                localCache.save();

                if (loadResult != null) {
                    loadResult.result(localCache);
                }
            }

            @Override
            public void fail(String message) {
                // On failure the callback gets null, even if it already received a cached row from
                // loadCache.
                if (loadResult != null) {
                    loadResult.result(null);
                }
            }
        });
    }

    public String getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    /**
     * A synchronous upsert: the data and the current time overwrite any existing row for key.
     */
    public static void updateByKey(String key, String data) {
        LocalCache localCache = getOneByKey(key);
        if (localCache == null) {
            localCache = new LocalCache();
        }
        localCache.setData(data);
        localCache.setKey(key);
        localCache.setUpdateTime(System.currentTimeMillis());
        localCache.save();
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public interface QueryCache {
        String query();
    }

    public interface LoadResult {
        void result(LocalCache result);
    }
}
