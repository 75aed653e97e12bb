/*
 * Describes one information package component: a checksum type name, one checksum string for each
 * manifest, and the file area of each manifest. The checksum manifest side and the transfer
 * manifest side are kept as separate accessor pairs.
 */
package esac.archive.npsa.pds4.model;

public interface PdsInformationPackageComponent extends PdsObject {

    String getChecksumType();

    void setChecksumType(String checksumType);

    String getChecksumManifestChecksum();

    void setChecksumManifestChecksum(String checksumManifestChecksum);

    String getTransferManifestChecksum();

    void setTransferManifestChecksum(String transferManifestChecksum);

    PdsFileAreaChecksumManifest getFileAreaChecksumManifest();

    void setFileAreaChecksumManifest(PdsFileAreaChecksumManifest fileAreaChecksumManifest);

    PdsFileAreaTransferManifest getFileAreaTransferManifest();

    void setFileAreaTransferManifest(PdsFileAreaTransferManifest fileAreaTransferManifest);
}
