/*
 * Opens one working set of DAOs over a shared database. For each of the seven tables it copies the
 * master's configuration, gives the copy an identity scope of the requested type, builds the DAO
 * on that copy and registers the DAO under its entity class. Working on copies keeps each
 * session's cached entities apart from those of every other session made from the same master.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The session over the cache tables (in the form greenDAO generates); GreenDaoCache reads the
 * DAOs through its fields.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bootAppDaoConfig;
    private final DaoConfig resourceDaoConfig;
    private final DaoConfig pageDaoConfig;
    private final DaoConfig dataResponseDaoConfig;
    private final DaoConfig webStorageDaoConfig;
    private final DaoConfig variableDaoConfig;
    private final DaoConfig stringResourceDaoConfig;

    public final BootAppDao bootAppDao;
    public final ResourceDao resourceDao;
    public final PageDao pageDao;
    public final DataResponseDao dataResponseDao;
    public final WebStorageDao webStorageDao;
    public final VariableDao variableDao;
    public final StringResourceDao stringResourceDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The identity scope is attached to the clone, not to the config held in the master's map,
        // so two sessions never share cached entity objects.
        bootAppDaoConfig = daoConfigMap.get(BootAppDao.class).clone();
        bootAppDaoConfig.initIdentityScope(type);

        resourceDaoConfig = daoConfigMap.get(ResourceDao.class).clone();
        resourceDaoConfig.initIdentityScope(type);

        pageDaoConfig = daoConfigMap.get(PageDao.class).clone();
        pageDaoConfig.initIdentityScope(type);

        dataResponseDaoConfig = daoConfigMap.get(DataResponseDao.class).clone();
        dataResponseDaoConfig.initIdentityScope(type);

        webStorageDaoConfig = daoConfigMap.get(WebStorageDao.class).clone();
        webStorageDaoConfig.initIdentityScope(type);

        variableDaoConfig = daoConfigMap.get(VariableDao.class).clone();
        variableDaoConfig.initIdentityScope(type);

        stringResourceDaoConfig = daoConfigMap.get(StringResourceDao.class).clone();
        stringResourceDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all seven configs are ready, since each constructor takes
        // its config together with this session.
        bootAppDao = new BootAppDao(bootAppDaoConfig, this);
        resourceDao = new ResourceDao(resourceDaoConfig, this);
        pageDao = new PageDao(pageDaoConfig, this);
        dataResponseDao = new DataResponseDao(dataResponseDaoConfig, this);
        webStorageDao = new WebStorageDao(webStorageDaoConfig, this);
        variableDao = new VariableDao(variableDaoConfig, this);
        stringResourceDao = new StringResourceDao(stringResourceDaoConfig, this);

        // Mapping entity class to DAO lets the session's generic methods, such as insert or delete
        // on a plain entity object, find the right DAO from that object's class.
        registerDao(BootAppEntity.class, bootAppDao);
        registerDao(ResourceEntity.class, resourceDao);
        registerDao(PageEntity.class, pageDao);
        registerDao(DataResponseEntity.class, dataResponseDao);
        registerDao(WebStorageEntity.class, webStorageDao);
        registerDao(VariableEntity.class, variableDao);
        registerDao(StringResourceEntity.class, stringResourceDao);
    }

}
