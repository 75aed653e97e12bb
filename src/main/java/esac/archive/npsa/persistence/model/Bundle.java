/*
 * Maps one row of the bundle table, keyed by the embedded BundleId LIDVID, together with the row's
 * modification date.
 */
package esac.archive.npsa.persistence.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * An archived version of a bundle.
 */
@Entity
@Table(name = "bundle")
public class Bundle {

    @EmbeddedId
    private BundleId id;

    @Column(name = "modification_date")
    @Temporal(TemporalType.DATE)
    private Date modificationDate;

    public BundleId getId() {
        return id;
    }

    public Date getModificationDate() {
        return modificationDate;
    }
}
