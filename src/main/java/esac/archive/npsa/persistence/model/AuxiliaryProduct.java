/*
 * Maps one row of auxiliary_product, keyed by the embedded ProductId, together with its
 * many-to-many link to collection versions through collection_auxiliary_product.
 */
package esac.archive.npsa.persistence.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

/**
 * An archived version of an auxiliary product, with the collection versions that list it.
 */
@Entity
@Table(name = "auxiliary_product")
public class AuxiliaryProduct {

    @EmbeddedId
    private ProductId id;

    /**
     * Both sides join on two columns because the keys are composite LIDVIDs. product_lid and
     * product_vid refer to this product's logical_identifier and version_id, and collection_lid
     * and collection_vid refer to the collection's. AuxiliaryProductDAO.findByCollectionId joins
     * through this list.
     */
    @ManyToMany
    @JoinTable(name = "collection_auxiliary_product",
            joinColumns = {
                    @JoinColumn(name = "product_lid", referencedColumnName = "logical_identifier"),
                    @JoinColumn(name = "product_vid", referencedColumnName = "version_id") },
            inverseJoinColumns = {
                    @JoinColumn(name = "collection_lid", referencedColumnName = "logical_identifier"),
                    @JoinColumn(name = "collection_vid", referencedColumnName = "version_id") })
    private List<Collection> collections = new ArrayList<>();

    public ProductId getId() {
        return id;
    }
}
