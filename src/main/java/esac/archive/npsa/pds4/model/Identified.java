/*
 * Logical identity contract on top of Versioned; setLogicalId does nothing unless an
 * implementation overrides it.
 */
package esac.archive.npsa.pds4.model;

public interface Identified extends Versioned {

    String getLogicalId();

    default void setLogicalId(String logicalId) {
    }

    default String getLidVid() {
        // Logical id x and version 1.0 give x::1.0.
        return getLogicalId() + "::" + getVersionId();
    }

}
