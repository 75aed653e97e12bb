/*
 * File area that pairs its file with a checksum manifest object.
 */
package esac.archive.npsa.pds4.model;

public interface PdsFileAreaChecksumManifest extends PdsFileArea {

    PdsChecksumManifest getChecksumManifest();

    void setChecksumManifest(PdsChecksumManifest checksumManifest);
}
