/*
 * The composite key embedded in Bundle is the pair of logical identifier and version id, compared
 * by value so that two instances with the same pair denote the same row.
 */
package esac.archive.npsa.persistence.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * The LIDVID that identifies one archived version of a bundle.
 */
@Embeddable
public class BundleId implements Serializable {

    /**
     * JPA requires composite key classes to be Serializable.
     */
    private static final long serialVersionUID = 1L;

    @Column(name = "logical_identifier")
    private String logicalIdentifier;

    @Column(name = "version_id")
    private String versionId;

    public String getLogicalIdentifier() {
        return logicalIdentifier;
    }

    public String getVersionId() {
        return versionId;
    }

    @Override
    public boolean equals(Object that) {
        if (!(that instanceof BundleId)) {
            return false;
        }
        BundleId other = (BundleId) that;
        // Two ids are equal only when both the LID and the VID match, and Objects.equals treats
        // two nulls as equal.
        return Objects.equals(logicalIdentifier, other.logicalIdentifier) && Objects.equals(versionId, other.versionId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal ids always have equal hash
        // codes.
        return Objects.hash(logicalIdentifier, versionId);
    }
}
