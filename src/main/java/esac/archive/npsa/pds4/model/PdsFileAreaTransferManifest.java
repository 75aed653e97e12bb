/*
 * File area that pairs its file with a transfer manifest object.
 */
package esac.archive.npsa.pds4.model;

public interface PdsFileAreaTransferManifest extends PdsFileArea {

    PdsTransferManifest getTransferManifest();

    void setTransferManifest(PdsTransferManifest transferManifest);
}
