package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.model.AuxiliaryProduct;

import java.util.List;

/**
 * Reads archived auxiliary product versions.
 */
public interface IAuxiliaryProductDAO {

    /**
     * @return the product versions listed by the given collection version
     */
    List<AuxiliaryProduct> findByCollectionId(String collectionLogicalIdentifier, String collectionVersionId);

    /**
     * @return every archived version of the product with this logical identifier
     */
    List<AuxiliaryProduct> queryAuxiliaryProductsById(String logicalIdentifier);
}
