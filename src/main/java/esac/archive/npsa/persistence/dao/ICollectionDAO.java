package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.model.Collection;

import java.util.List;

/**
 * Reads archived collection versions.
 */
public interface ICollectionDAO {

    /**
     * @return the collection versions referenced by any archived version of the bundle
     */
    List<Collection> findByBundleId(String bundleLogicalIdentifier);

    /**
     * @return every archived version of the collection with this logical identifier
     */
    List<Collection> queryCollectionsById(String logicalIdentifier);
}
