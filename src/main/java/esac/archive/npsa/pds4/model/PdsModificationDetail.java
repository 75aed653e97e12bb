/*
 * Modification history entry with a description, a version id and a modification date string.
 */
package esac.archive.npsa.pds4.model;

public interface PdsModificationDetail extends PdsObject, Described, Versioned {

    String getModificationDate();

    void setModificationDate(String modificationDate);
}
