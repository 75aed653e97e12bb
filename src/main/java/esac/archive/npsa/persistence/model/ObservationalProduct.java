/*
 * Entity for one version of an observational product, keyed by a logical identifier and version id
 * pair and linked many-to-many to the collection versions that list it. The
 * collection_observational_product join table stores each link as four named columns, the
 * product's lid and vid and the collection's lid and vid, matching the two-part keys of both
 * sides.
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
 * An archived version of an observational product, with the collection versions that list it.
 */
@Entity
@Table(name = "observational_product")
public class ObservationalProduct {

    @EmbeddedId
    private ProductId id;

    @ManyToMany
    @JoinTable(name = "collection_observational_product",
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
