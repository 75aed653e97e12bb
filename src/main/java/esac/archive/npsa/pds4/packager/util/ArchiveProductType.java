package esac.archive.npsa.pds4.packager.util;

/**
 * The outputs of a delivery package, each with the suffix that ends its name.
 */
public enum ArchiveProductType {
    /** The delivery folder itself */
    PACKAGE(""),
    /** The transfer manifest */
    TRANSFER("_transfer_manifest.tab"),
    /** The checksum manifest */
    CHECKSUM("_checksum_manifest.tab"),
    /** The Product_AIP label describing both manifests */
    AIP("_aip.xml");

    private final String suffix;

    ArchiveProductType(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }
}
