package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.model.ObservationalProduct;

import java.util.List;

/**
 * Reads archived observational product versions.
 */
public interface IObservationalProductDAO {

    /**
     * @return the product versions listed by the given collection version
     */
    List<ObservationalProduct> findByCollectionId(String collectionLogicalIdentifier, String collectionVersionId);

    /**
     * @return every archived version of the product with this logical identifier
     */
    List<ObservationalProduct> queryObservationalProductsById(String logicalIdentifier);
}
