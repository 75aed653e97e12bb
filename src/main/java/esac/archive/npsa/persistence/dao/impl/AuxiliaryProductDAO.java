/*
 * Looks up archived auxiliary product versions with HQL on the thread's current session. Products
 * are found either by a collection version, through the join table mapped on
 * AuxiliaryProduct.collections, or by logical identifier across all their versions.
 */
package esac.archive.npsa.persistence.dao.impl;

import esac.archive.npsa.persistence.dao.IAuxiliaryProductDAO;
import esac.archive.npsa.persistence.model.AuxiliaryProduct;

import java.util.List;

import org.hibernate.SessionFactory;

public class AuxiliaryProductDAO extends AbstractDAO implements IAuxiliaryProductDAO {

    public AuxiliaryProductDAO(SessionFactory sessionFactory) {
        super(sessionFactory);
    }

    @Override
    public List<AuxiliaryProduct> findByCollectionId(String collectionLogicalIdentifier,
            String collectionVersionId) {
        // The inner join leaves out products that no collection lists. Matching both LID and VID
        // selects one collection version, so products listed only by version 1.0 do not appear for
        // version 2.0.
        return getSession().createQuery("select p from AuxiliaryProduct p join p.collections c"
                + " where c.id.logicalIdentifier = :collectionLid and c.id.versionId = :collectionVid",
                AuxiliaryProduct.class)
                .setParameter("collectionLid", collectionLogicalIdentifier)
                .setParameter("collectionVid", collectionVersionId).getResultList();
    }

    @Override
    public List<AuxiliaryProduct> queryAuxiliaryProductsById(String logicalIdentifier) {
        // Returns every version stored under the LID, or an empty list when there is none.
        return getSession().createQuery("from AuxiliaryProduct p where p.id.logicalIdentifier = :lid",
                AuxiliaryProduct.class).setParameter("lid", logicalIdentifier).getResultList();
    }
}
