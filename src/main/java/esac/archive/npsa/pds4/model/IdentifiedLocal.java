/*
 * Contract for model objects carrying a settable local identifier string.
 */
package esac.archive.npsa.pds4.model;

public interface IdentifiedLocal {

    String getLocalId();

    void setLocalId(String localId);

}
