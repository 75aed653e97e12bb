/*
 * Version id contract whose setter does nothing unless an implementation overrides it.
 */
package esac.archive.npsa.pds4.model;

public interface Versioned {

    String getVersionId();

    default void setVersionId(String versionId) {
    }

}
