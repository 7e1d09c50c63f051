package com.telbero.android.lib.core.cache.greeendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telbero.android.app.AppContext;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.lifecycle.ActivityLifecycleListener;
import com.telbero.android.lib.utils.BlobUtils;
import com.telbero.android.lib.controller.events.command.CommandDispatcher;
import com.telbero.android.lib.controller.events.command.payload.Command;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.core.cache.BootAppData;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.core.cache.CacheStore;
import com.telbero.android.lib.core.cache.CachedPage;
import com.telbero.android.lib.core.cache.CachedResource;
import com.telbero.android.lib.core.cache.WebStorageEntry;
import com.telbero.android.lib.core.cache.greeendao.gendao.BootAppDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.BootAppEntity;
import com.telbero.android.lib.core.cache.greeendao.gendao.CacheEntity;
import com.telbero.android.lib.core.cache.greeendao.gendao.DaoMaster;
import com.telbero.android.lib.core.cache.greeendao.gendao.DaoSession;
import com.telbero.android.lib.core.cache.greeendao.gendao.DataResponseDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.PageDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.PageEntity;
import com.telbero.android.lib.core.cache.greeendao.gendao.ResourceDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.ResourceEntity;
import com.telbero.android.lib.core.cache.greeendao.gendao.StringResourceDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.StringResourceEntity;
import com.telbero.android.lib.core.cache.greeendao.gendao.VariableDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.VariableEntity;
import com.telbero.android.lib.core.cache.greeendao.gendao.WebStorageDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.WebStorageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Cache store backed by one SQLite database named "telbero-db" that holds pages, resources, data
 * responses, web storage, variables, string resources and the boot app; page and resource bodies
 * live in files under the app cache directory.
 */
public final class GreenDaoCache implements ActivityLifecycleListener, CacheStore {

    /** Logger tag. */
    String logTag;

    /** Key prefix for cached pages. */
    private static final String PAGE_PREFIX = "sg_page:";
    /** Key prefix for cached data responses. */
    private static final String DATA_PREFIX = "sg_data:";

    /**
     * Session object to write to the cache. This object
     * is static so that we don't have to open the cache database multiple times
     * in the process.
     */
    static DaoSession session;

    /**
     * An indicator if the CacheStore should automatically refresh the
     * time-to-live thresholds of a cached object.
     */
    private boolean markOnAccess;

    /** Shadow mode. */
    private boolean shadowMode;

    /**
     * Instantiates the cache on the application context.
     */
    public GreenDaoCache() {
        this(SGAbstractApplication.getContext());
    }

    /**
     * The session is static and is replaced on every construction, so all instances share
     * whichever database session was opened last; the database of the replaced one is closed.
     */
    public GreenDaoCache(Context context) {
        logTag = getClass().getSimpleName();
        if (session != null) {
            session.getDatabase().close();
        }
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(context, "telbero-db", null).getWritableDatabase();
        session = new DaoMaster(db).newSession();
    }

    @Override
    public final void enableMarkOnAccess() {
        markOnAccess = true;
    }

    @Override
    public final void disableMarkOnAccess() {
        markOnAccess = false;
    }

    @Override
    public final void enableShadowMode() {
        shadowMode = true;
    }

    @Override
    public final void disableShadowMode() {
        shadowMode = false;
    }

    @Override
    public final void saveBootApp(final BootAppData bootApp) {
        session.runInTx(new Runnable() {
            public void run() {
                BootAppDao dao = session.bootAppDao;
                // A single row with the fixed key "bootAppCacheEntry" holds the boot app; it is
                // updated in place when it exists.
                BootAppEntity bootapp = QueryBuilder.internalCreate(dao)
                        .where(BootAppDao.Properties.Key.eq("bootAppCacheEntry"))
                        .build().unique();

                if (bootapp == null) {
                    bootapp = new BootAppEntity();
                }
                bootapp.key = "bootAppCacheEntry";
                bootapp.content = bootApp.data;
                bootapp.version = bootApp.identifier;

                dao.insertOrReplace(bootapp);
            }
        });
    }

    @Override
    public final BootAppData getBootAppData() {

        BootAppDao dao = session.bootAppDao;
        BootAppEntity bootapp = QueryBuilder.internalCreate(dao)
                .where(BootAppDao.Properties.Key.eq("bootAppCacheEntry"))
                .build().unique();
        BootAppData bootAppData = null;
        if (bootapp != null) {
            bootAppData = new BootAppData(bootapp.content, bootapp.version);
        }

        return bootAppData;
    }

    @Override
    public final void putResource(final String cacheKey, final CachedResource resource) {
        // When the cache is disabled, nothing is written and reads return null.
        if (AppContext.appConfig.isCacheDisabled()) {
            return;
        }

        // if resource has no data return
        if (resource.validTo == 0 || resource.data == null) {
            return;
        }

        session.runInTx(new Runnable() {

            public void run() {
                ResourceEntity res = findResource(cacheKey);
                if (res == null) {
                    res = new ResourceEntity();
                }
                res.key = cacheKey;
                long validTo = resource.validTo;
                final long now = System.currentTimeMillis();
                // A validTo below the current time is treated as a relative lifetime in
                // milliseconds and shifted onto now, e.g. 60000 stored at now=1000000 becomes
                // 1060000; an absolute expiry already in the future is kept as is.
                if (validTo < now) {
                    validTo += now;
                }

                res.validTo = validTo;
                res.url = resource.url;
                res.mimeType = resource.mimeType;
                res.statusCode = resource.statusCode;
                res.headers = resource.headers;
                res.encoding = resource.encoding;
                //the resource object maybe already has a filecache, fetch and update it
                res.fileLink = BlobUtils.writeBlob(resource.data, res.fileLink);
                session.resourceDao.insertOrReplace(res);

            }
        });
    }

    @Override
    public final CachedResource getResource(String key) {
        if (AppContext.appConfig.isCacheDisabled()) {
            return null;
        }
        final String cacheKey = key;

        ResourceEntity res = findResource(cacheKey);

        // The row found above is used for the return value; the marking transaction queries by key
        // again without the validity filter, so expired and missing keys are marked as well.
        if (markOnAccess) {

            session.runInTx(new Runnable() {

                public void run() {
                    ResourceDao dao = session.resourceDao;
                    ResourceEntity res = QueryBuilder.internalCreate(dao)
                            .where(ResourceDao.Properties.Key.eq(cacheKey))
                            .build().unique();
                    // When marking a key that has no row yet, a placeholder with an empty url is
                    // inserted; getResource only returns rows whose url is non-empty, so the
                    // placeholder never reaches a caller.
                    if (res == null) {
                        res = new ResourceEntity();
                        res.key = cacheKey;
                        res.url = "";
                        res.mimeType = "";
                        res.encoding = "";
                        res.statusCode = 0;
                        res.headers = "";
                        res.validTo = 0L;
                        res.fileLink = "";
                    }
                    // Marked rows are skipped by removeExpiredEntries, so an accessed resource
                    // survives expiry cleanup.
                    res.marked = true; // mark that i was accessed!

                    dao.insertOrReplace(res);
                }
            });
        }

        CachedResource resource = null;

        if (res != null && res.url.length() > 0) {

            byte[] rawData = BlobUtils.readBlob(res.fileLink);

            // The row can exist while its file is gone, so a missing blob is reported as a cache
            // miss instead of building a resource with no data.
            if (rawData == null) { // unlinking during shadow mode requires us to return null
                return null;
            }

            resource = new CachedResource(res.url, res.mimeType, res.encoding, res.statusCode, res.headers, rawData, res.validTo);
        }

        return resource;
    }

    @Override
    public final void putPage(final String key, final CachedPage page) {

        if (AppContext.appConfig.isCacheDisabled()) {
            return;
        }

        final String cacheKey = key;

        session.runInTx(new Runnable() {

            public void run() {
                PageEntity p = findPage(cacheKey);
                if (p == null) {
                    p = new PageEntity();
                }

                p.key = cacheKey;
                p.url = page.url;
                p.groupKey = page.groupKey;
                //add the time to live to the current time (milliseconds) to get a long
                p.validTo = TimeUnit.SECONDS.toMillis(page.timeToLive) + System.currentTimeMillis();
                // The page text is encoded with the platform default charset, and getPage decodes
                // it with the same default.
                p.fileLink = BlobUtils.writeBlob(page.content.getBytes(), p.fileLink);
                session.pageDao.insertOrReplace(p);
                Logger.info(logTag, "put page into cache->"+cacheKey, true);
            }
        });
    }

    @Override
    public final CachedPage getPage(String key) {

        if (AppContext.appConfig.isCacheDisabled()) {
            return null;
        }
        final String cacheKey = key;

        PageEntity p = findPage(cacheKey);

        if (markOnAccess) {
            session.runInTx(new Runnable() {

                public void run() {
                    PageDao dao = session.pageDao;
                    PageEntity p = QueryBuilder.internalCreate(dao)
                            .where(PageDao.Properties.Key.eq(cacheKey))
                            .build().unique();
                    if (p == null) {
                        p = new PageEntity();
                        p.key = cacheKey;
                        p.url = "";
                        p.fileLink = "";
                        // The placeholder's validTo of 1 lies in the past, so it is never found as
                        // a valid page outside shadow mode, and its empty url keeps getPage from
                        // returning it.
                        p.validTo = 1L; // set time to live to one millisecond, because then it's guaranteed that the page is invalidated
                    }
                    // Marked pages are skipped by removeExpiredEntries.
                    p.marked = true; // mark that i was accessed!

                    dao.insertOrReplace(p);
                    Logger.info(logTag, "markPageForShadowMode->"+cacheKey, true);
                }

            });
        }

        CachedPage page = null;

        if (p != null && p.url.length() > 0) {
            byte[] bytes = BlobUtils.readBlob(p.fileLink);
            // A page row whose blob file is missing is treated as a miss.
            if (bytes == null) {
                return null;
            }
            page = new CachedPage(new String(bytes), p.url, p.groupKey, p.validTo);
        }

        return page;
    }

    /**
     * Gets a {@link WebStorageEntity} from the DB which has not expired yet
     * or never expires.
     * @param key The key used for lookup in the DB.
     * @return The requested {@link WebStorageEntity}.
     */
    private static WebStorageEntity findWebStorage(String key) {
        QueryBuilder<WebStorageEntity> queryBuilder = QueryBuilder.internalCreate(session.webStorageDao);
        WhereCondition keyCondition = WebStorageDao.Properties.Key.eq(key);
        WhereCondition notExpired = WebStorageDao.Properties.ValidTo.gt(System.currentTimeMillis());
        // A validTo of 0 marks an entry that never expires, so the lookup accepts either a future
        // validTo or exactly 0.
        WhereCondition noExpiry = WebStorageDao.Properties.ValidTo.eq(Integer.valueOf(0)); /* don't expire at boot time */
        // (validTo > now OR validTo = 0)
        // The two validTo conditions are rendered into one parenthesised OR clause, because
        // conditions passed to where are joined with AND; the result is key = ? AND (validTo > now
        // OR validTo = 0).
        StringBuilder builder = new StringBuilder("(");
        List<Object> values = new ArrayList<Object>();
        notExpired.appendTo(builder, "T"); notExpired.appendValuesTo(values);
        builder.append(" OR ");
        noExpiry.appendTo(builder, "T"); noExpiry.appendValuesTo(values);
        builder.append(')');
        queryBuilder.where(keyCondition, new WhereCondition.StringCondition(builder.toString(), values.toArray()));
        return queryBuilder.build().unique();
    }

    @Override
    public final void putWebStorage(final String key, final WebStorageEntry entry) {
        session.runInTx(new Runnable() {
           public void run() {
                WebStorageEntity entity = findWebStorage(key);
                if (entity == null) {
                    entity = new WebStorageEntity();
                }
                entity.key = key;
                entity.value = entry.value;
                //set timestamp
                entity.timestamp = System.currentTimeMillis();
                //add the time to live to the current time to get a long in milliseconds
                entity.validTo = entry.timeToLive == 0L ? entry.timeToLive : (entry.timeToLive * 1000L) + System.currentTimeMillis();
                session.webStorageDao.insertOrReplaceInTx(entity);
            }
        });
    }

    @Override
    public final WebStorageEntry getWebStorage(String key, String tag) {
        WebStorageEntity entity = findWebStorage(key);
        WebStorageEntry entry = null;
        if (entity != null) {
            //diff between now and creation/load
            long diff = (System.currentTimeMillis() - entity.timestamp) / 1000L;
            entry = new WebStorageEntry(entity.value, tag, Long.toString(diff));
        }
        return entry;
    }

    @Override
    public final void putEntry(final CacheEntry entry) {
        // A null scope is stored as the literal string "null", so getVariable must be asked for
        // "null" to find such an entry.
        if (entry.scope == null) {
            entry.scope = "null";
        }
        session.runInTx(new Runnable() {
            public void run() {
                VariableEntity variable = new VariableEntity();
                variable.name = entry.name;
                variable.scope = entry.scope;
                variable.value = entry.value;
                session.variableDao.insertOrReplaceInTx(variable);
            }
        });
    }

    @Override
    public final void putVariables(List<CacheEntry> entries) {
        List<VariableEntity> list = new ArrayList<VariableEntity>();
        // Unlike putVariable, a null scope is kept as null here.
        for (CacheEntry entry : entries) {
            VariableEntity variable = new VariableEntity();
            variable.value = entry.value;
            variable.name = entry.name;
            variable.scope = entry.scope;
            list.add(variable);
        }
        session.variableDao.insertOrReplaceInTx(list, true);
    }

    @Override
    public final CacheEntry getEntry(String name, String scope) {
        VariableEntity variable = QueryBuilder.internalCreate(session.variableDao)
                .where(VariableDao.Properties.Name.eq(name),
                   VariableDao.Properties.Scope.eq(scope))
                .build()
                .unique();

        CacheEntry entry = null;
        if (variable != null) {
            entry = new CacheEntry(variable.value, scope, name);
        }

        return entry;
    }

    @Override
    public final HashMap<String, String> getValueMap(String scope) {
        QueryBuilder<VariableEntity> qb = QueryBuilder.internalCreate(session.variableDao);

        // With a null scope every variable is returned; later duplicates of a name overwrite
        // earlier ones in the map.
        if (scope != null) {
            qb.where(VariableDao.Properties.Scope.eq(scope));
        }
        List<VariableEntity> variableEntityList = qb.build().list();

        HashMap<String, String> variables = new HashMap<String, String>();
        for (VariableEntity v : variableEntityList) {
            variables.put(v.name, v.value);
        }

        return variables;
    }

    @Override
    public final String getString(String name, String lang) {
        if (AppContext.appConfig.isCacheDisabled()) {
            return null;
        }

        StringResourceEntity str = QueryBuilder.internalCreate(session.stringResourceDao)
                .where(StringResourceDao.Properties.Name.eq(name),
                   StringResourceDao.Properties.Lang.eq(lang))
                .build()
                .unique();
        return (str != null) ? str.value : null;
    }

    @Override
    public final void removePage(String key) {
        //get the cache dao object
        final PageDao dao = session.pageDao;

        //find and remove the page
        final PageEntity entity = QueryBuilder.internalCreate(dao)
                .where(PageDao.Properties.Key.eq(key))
                .build()
                .unique();
        if (entity != null) {
            //create a list for entities
            List<PageEntity> objects = new ArrayList<PageEntity>();
            objects.add(entity);
            //remove it
            deleteCacheFiles(objects);
            dao.deleteInTx(entity);
        }
    }

    @Override
    public final void removeWebStorage(String key) {
        //get the cache dao object
        final WebStorageDao dao = session.webStorageDao;

        //find and remove the entry
        final WebStorageEntity e = QueryBuilder.internalCreate(dao)
                .where(WebStorageDao.Properties.Key.eq(key))
                .build()
                .unique();
        if (e != null) {
            //remove it
            dao.deleteInTx(e);
        }
    }

    @Override
    public final void removeVariable(String key) {
        //get the cache dao object
        final VariableDao dao = session.variableDao;

        //find and remove the variables
        final List<VariableEntity> entries = QueryBuilder.internalCreate(dao)
                .where(VariableDao.Properties.Name.eq(key))
                .build()
                .list();
        //remove them
        session.variableDao.deleteInTx(entries);
    }

    @Override
    public final void clear(final boolean inclVariables) {

        // Clearing is suppressed while shadow mode is active so that shadow sessions still see the
        // cached state.
        if (shadowMode == false) {
            session.runInTx(new Runnable() {
                public void run() {
                    session.resourceDao.deleteAll();
                    session.dataResponseDao.deleteAll();
                    session.pageDao.deleteAll();
                    session.webStorageDao.deleteAll();
                    session.stringResourceDao.deleteAll();
                    session.bootAppDao.deleteAll();
                    if (inclVariables) {
                        session.variableDao.deleteAll();
                    }

                    // cleanup cache files now
                    File dir = SGAbstractApplication.getContext().getCacheDir();
                    if (dir.isDirectory()) {
                        // Subdirectories that are not empty are left in place, since File.delete
                        // only removes empty directories.
                        String[] children = dir.list();
                        for (int i = 0; i < children.length; i++) {
                            new File(dir, children[i]).delete();
                        }
                    }
                }
            });
        } else {
            Logger.warn(logTag, "ignore clear cache. shadowMode is active.");
        }
    }

    @Override
    public final void clear(List<String> urlList, List<String> keyList) {
        // Removal is suppressed during shadow mode, like clearCache.
        if (shadowMode == false) {
            final PageDao pdao = session.pageDao;
            final DataResponseDao rdao = session.dataResponseDao;
            final WebStorageDao wdao = session.webStorageDao;
            final ResourceDao sdao = session.resourceDao;

            if (urlList != null && urlList.size() > 0) {
                // The urls are the keys to keep (clearCache's preserved keys): every other entry
                // goes. Pages and data responses are stored under prefixed keys, while web storage and
                // resources use the raw url as key.
                List<String> keys = prefixKeys(urlList, PAGE_PREFIX);
                List<String> dataKeys = prefixKeys(urlList, DATA_PREFIX);

                List<PageEntity> pages = QueryBuilder.internalCreate(pdao)
                                        .where(PageDao.Properties.Key.notIn(keys))
                                        .build()
                                        .list();
                // Files are deleted before the rows go, since the rows hold the file names.
                deleteCacheFiles(pages);
                pdao.deleteInTx(pages);

                //delete data response
                List dataResponses = QueryBuilder.internalCreate(rdao)
                        .where(DataResponseDao.Properties.Key.notIn(dataKeys))
                        .build()
                        .list();
                deleteCacheFiles(dataResponses);
                rdao.deleteInTx(dataResponses);

                //delete webstorage entries
                List<WebStorageEntity> weSto = QueryBuilder.internalCreate(wdao)
                        .where(WebStorageDao.Properties.Key.notIn(urlList))
                        .build()
                        .list();
                wdao.deleteInTx(weSto);

                //get resources
                List<ResourceEntity> resources = QueryBuilder.internalCreate(sdao)
                        .where(ResourceDao.Properties.Key.notIn(urlList))
                        .build()
                        .list();
                deleteCacheFiles(resources);
                sdao.deleteInTx(resources);
            }

            if (keyList != null && keyList.size() > 0) {
                // Keys in keyList are matched against the group key, with the same prefixes as the
                // url keys.
                List<String> keys = prefixKeys(keyList, PAGE_PREFIX);
                List<String> dataKeys = prefixKeys(keyList, DATA_PREFIX);

                List<PageEntity> pages = QueryBuilder.internalCreate(pdao)
                        .where(PageDao.Properties.GroupKey.in(keys))
                        .build()
                        .list();
                deleteCacheFiles(pages);
                pdao.deleteInTx(pages);

                //delete data response
                List dataResponses = QueryBuilder.internalCreate(rdao)
                        .where(DataResponseDao.Properties.GroupKey.in(dataKeys))
                        .build()
                        .list();
                deleteCacheFiles(dataResponses);
                rdao.deleteInTx(dataResponses);
            }
        } else {
            Logger.warn(logTag, "ignore clear cache. shadowMode is active.");
        }
    }

    /**
     * Delete cache files on disk which are defined in these objects.
     *
     * @param entites The list of {@link CacheEntity} objects to be deleted on disk.
     */
    private static void deleteCacheFiles(List<? extends CacheEntity> entites) {
        for (CacheEntity entity : entites) {
            //get the file link -> is also the file name on disk
            String fileLink = entity.getFileLink();
            //get the cache folder
            File dir = SGAbstractApplication.getContext().getCacheDir();
            //resolve the file and delete it
            new File(dir, fileLink).delete();
        }
    }

    /**
     * Use this method to get a list which contains a prefix for each
     * object in the given list.
     *
     * @param objects The list of keys.
     * @param prefix The prefix.
     * @return Returns a new list which is in length the same as the given but with a prefix.
     */
    private static List<String> prefixKeys(List<String> objects, String prefix) {
        List<String> keys = new ArrayList<String>();
        for (String k : objects) {
            keys.add(prefix + k);
        }
        return keys;
    }

    @Override
    public final void removeExpiredEntries() {
        session.runInTx(new Runnable() {
            public void run() {
                //get the cache dao object
                ResourceDao dao = session.resourceDao;
                //remove also all related linked files
                List<ResourceEntity> resources = QueryBuilder.internalCreate(dao)
                        .where(ResourceDao.Properties.ValidTo.lt(System.currentTimeMillis()),
                                ResourceDao.Properties.Marked.eq(false))
                        .build()
                        .list();
                deleteCacheFiles(resources);
                dao.deleteInTx(resources);
                CommandDispatcher.sendCommand("cleared invalid resource entries");

                //get the cache dao object
                PageDao pageDao = session.pageDao;
                List<PageEntity> pages = QueryBuilder.internalCreate(pageDao)
                                          .where(PageDao.Properties.ValidTo.lt(System.currentTimeMillis()),
                                                  PageDao.Properties.Marked.eq(false))
                                          .build()
                                          .list();
                deleteCacheFiles(pages);
                pageDao.deleteInTx(pages);
                CommandDispatcher.sendCommand("cleared invalid page entries");

                //get the data response object
                DataResponseDao dataResponseDao = session.dataResponseDao;
                // Data responses have no marked flag check, so expired ones are always removed.
                List dataResponses = QueryBuilder.internalCreate(dataResponseDao)
                        .where(DataResponseDao.Properties.ValidTo.lt(System.currentTimeMillis()))
                        .build()
                        .list();
                deleteCacheFiles(dataResponses);
                dataResponseDao.deleteInTx(dataResponses);
                CommandDispatcher.sendCommand("cleared invalid data response entries");

                // All web storage entries, expired or not, are posted in a command before the
                // expired ones are deleted.
                List<WebStorageEntity> entities = QueryBuilder.internalCreate(session.webStorageDao)
                                                .build().list();

                List<String> entries = new ArrayList<String>();
                for (WebStorageEntity entity : entities) {
                    entries.add("cacheKey: " + entity.key + " value: " + entity.value);
                }

                Map<String, Object> parameters = new HashMap<String, Object>();
                parameters.put("web_storage_entries", entries);
                CommandDispatcher.postCommand(new Command("web_storage_entries", parameters));

                //get the cache dao object
                WebStorageDao webStorageDao = session.webStorageDao;
                //find and remove the expired entries, a validTo of 0 never expires
                List<WebStorageEntity> expiredEntities = QueryBuilder.internalCreate(webStorageDao)
                                                .where(new WhereCondition.PropertyCondition(WebStorageDao.Properties.ValidTo,
                                                        " BETWEEN ? AND ?", new Object[]{1, System.currentTimeMillis()}))
                                                .build()
                                                .list();
                webStorageDao.deleteInTx(expiredEntities);
                CommandDispatcher.sendCommand("cleared invalid web storage entries");
            }
        });
    }

    @Override
    public final void clearStrings() {
        session.runInTx(new Runnable() {
            public void run() {
                session.stringResourceDao.deleteAll();
            }
        });
    }

    /**
     * Gets a {@link ResourceEntity} from the DB.
     * @param key The key used for lookup in the DB.
     * @return The requested {@link ResourceEntity}.
     */
    private ResourceEntity findResource(String key) {
        final ResourceDao dao = session.resourceDao;

        ResourceEntity res = null;
        // in shadow mode, add invalid and missing cache keys to the shadow set and always return it
        if (shadowMode) {
            res = QueryBuilder.internalCreate(dao)
                    .where(ResourceDao.Properties.Key.eq(key))
                    .build().unique();
            // In shadow mode the row is returned even when expired, but both missing and expired
            // keys are recorded in the shadow session.
            if (res == null || (res != null && res.validTo < System.currentTimeMillis())) {
                AppContext.getActivity().appController.getShadowSession().missingResources.add(key);
            }
        } else {
            // Outside shadow mode only rows whose validTo is still in the future are returned.
            res = QueryBuilder.internalCreate(dao)
                    .where(ResourceDao.Properties.Key.eq(key),
                            ResourceDao.Properties.ValidTo.gt(System.currentTimeMillis()))
                    .build().unique();
        }
        return res;
    }

    /**
     * Gets a {@link PageEntity} from the DB.
     * @param key The key used for lookup in the DB.
     * @return The requested {@link PageEntity}.
     */
    private PageEntity findPage(String key) {
        //query the page with the given cache key
        final PageDao dao = session.pageDao;

        PageEntity p = null;
        if (shadowMode) {
            p = QueryBuilder.internalCreate(dao).where(PageDao.Properties.Key.eq(key)).build().unique();
            // Shadow mode returns expired pages too and records missing or expired keys in the
            // shadow session.
            if (p == null || (p != null && p.validTo < System.currentTimeMillis())) {
                AppContext.getActivity().appController.getShadowSession().missingPages.add(key);
            }
        } else {
            p = QueryBuilder.internalCreate(dao).where(PageDao.Properties.Key.eq(key),
                    PageDao.Properties.ValidTo.gt(System.currentTimeMillis())
            ).build().unique();
        }
        return p;
    }
}
