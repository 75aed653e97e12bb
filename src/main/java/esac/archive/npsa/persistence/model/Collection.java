/*
 * Maps one row of the collection table, keyed by a logical identifier and version id pair, to an
 * entity that also carries the bundle versions linking to it. The bundle link goes through the
 * bundle_collection join table, where each side is named by two columns, so both join column lists
 * must match the two-part keys of the entities they reference.
 */
package esac.archive.npsa.persistence.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

/**
 * An archived version of a collection, with the bundle versions that reference it.
 */
@Entity
@Table(name = "collection")
public class Collection {

    /**
     * Composite key, so several versions of one collection can share a logical identifier and
     * still be separate rows.
     */
    @EmbeddedId
    private CollectionId id;

    @Column(name = "information_model_version")
    private String informationModelVersion;

    @Column(name = "title")
    private String title;

    /**
     * The joinColumns point at this collection's own key and the inverse ones at the bundle's key.
     */
    @ManyToMany
    @JoinTable(name = "bundle_collection",
            joinColumns = {
                    @JoinColumn(name = "collection_lid", referencedColumnName = "logical_identifier"),
                    @JoinColumn(name = "collection_vid", referencedColumnName = "version_id") },
            inverseJoinColumns = {
                    @JoinColumn(name = "bundle_lid", referencedColumnName = "logical_identifier"),
                    @JoinColumn(name = "bundle_vid", referencedColumnName = "version_id") })
    private List<Bundle> bundles = new ArrayList<>();

    public CollectionId getId() {
        return id;
    }

    public String getInformationModelVersion() {
        return informationModelVersion;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the field itself rather than a copy.
     */
    public List<Bundle> getBundles() {
        return bundles;
    }
}
