/*
 * Fetches every stored version of a bundle by matching the logical identifier part of its embedded
 * BundleId, using HQL on the current session.
 */
package esac.archive.npsa.persistence.dao.impl;

import esac.archive.npsa.persistence.dao.IBundleDAO;
import esac.archive.npsa.persistence.model.Bundle;

import java.util.List;

import org.hibernate.SessionFactory;

public class BundleDAO extends AbstractDAO implements IBundleDAO {

    public BundleDAO(SessionFactory sessionFactory) {
        super(sessionFactory);
    }

    @Override
    public List<Bundle> queryBundlesById(String logicalIdentifier) {
        // No match gives an empty list, and the query sets no order.
        return getSession().createQuery("from Bundle b where b.id.logicalIdentifier = :lid", Bundle.class)
                .setParameter("lid", logicalIdentifier).getResultList();
    }
}
