/*
 * File area wrapping a single PdsFile, read and replaced through its accessors.
 */
package esac.archive.npsa.pds4.model;

public interface PdsFileArea extends PdsObject {

    PdsFile getFile();

    void setFile(PdsFile file);
}
