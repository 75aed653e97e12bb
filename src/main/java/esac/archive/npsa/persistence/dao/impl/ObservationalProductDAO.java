/*
 * Looks up archived observational product versions with HQL on the thread's current session.
 * Products are found either by a collection version, through the join on
 * ObservationalProduct.collections, or by logical identifier across all their versions.
 */
package esac.archive.npsa.persistence.dao.impl;

import esac.archive.npsa.persistence.dao.IObservationalProductDAO;
import esac.archive.npsa.persistence.model.ObservationalProduct;

import java.util.List;

import org.hibernate.SessionFactory;

public class ObservationalProductDAO extends AbstractDAO implements IObservationalProductDAO {

    public ObservationalProductDAO(SessionFactory sessionFactory) {
        super(sessionFactory);
    }

    @Override
    public List<ObservationalProduct> findByCollectionId(String collectionLogicalIdentifier,
            String collectionVersionId) {
        // The inner join leaves out products that no collection lists. Both LID and VID must
        // match, so only the inventory of that one collection version is returned.
        return getSession().createQuery("select p from ObservationalProduct p join p.collections c"
                + " where c.id.logicalIdentifier = :collectionLid and c.id.versionId = :collectionVid",
                ObservationalProduct.class)
                .setParameter("collectionLid", collectionLogicalIdentifier)
                .setParameter("collectionVid", collectionVersionId).getResultList();
    }

    @Override
    public List<ObservationalProduct> queryObservationalProductsById(String logicalIdentifier) {
        // Returns every version stored under this LID, or an empty list when there is none.
        return getSession().createQuery("from ObservationalProduct p where p.id.logicalIdentifier = :lid",
                ObservationalProduct.class).setParameter("lid", logicalIdentifier).getResultList();
    }
}
