/*
 * Finds collection versions with HQL on the current session, either through their link to a
 * bundle's LID or by their own LID.
 */
package esac.archive.npsa.persistence.dao.impl;

import esac.archive.npsa.persistence.dao.ICollectionDAO;
import esac.archive.npsa.persistence.model.Collection;

import java.util.List;

import org.hibernate.SessionFactory;

public class CollectionDAO extends AbstractDAO implements ICollectionDAO {

    public CollectionDAO(SessionFactory sessionFactory) {
        super(sessionFactory);
    }

    @Override
    public List<Collection> findByBundleId(String bundleLogicalIdentifier) {
        // The join gives one row per linked bundle version, so distinct removes the repeats when a
        // collection version belongs to several versions of the bundle.
        return getSession().createQuery(
                "select distinct c from Collection c join c.bundles b where b.id.logicalIdentifier = :bundleLid",
                Collection.class).setParameter("bundleLid", bundleLogicalIdentifier).getResultList();
    }

    @Override
    public List<Collection> queryCollectionsById(String logicalIdentifier) {
        // All versions of the collection with this LID, or an empty list.
        return getSession().createQuery("from Collection c where c.id.logicalIdentifier = :lid", Collection.class)
                .setParameter("lid", logicalIdentifier).getResultList();
    }
}
