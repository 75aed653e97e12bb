package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.model.Bundle;

import java.util.List;

/**
 * Reads archived bundle versions.
 */
public interface IBundleDAO {

    /**
     * @return every archived version of the bundle with this logical identifier
     */
    List<Bundle> queryBundlesById(String logicalIdentifier);
}
