package esac.archive.npsa.pds4.packager.util;

/**
 * Names of the delivery package outputs, following
 * BundleGeneratorConstants.DELIVERY_NAMING_CONVENTION_PATTERN.
 */
public class NamingConvention {

    /** Agency, archive, PDS version, producer and delivery type of every PSA delivery */
    private static final String DELIVERY_PREFIX = "esa-psa-pds4-pi-01-";

    private NamingConvention() {
    }

    /**
     * For example, package id em16_tgo_cas, date 20240101T120000 and TRANSFER give
     * "esa-psa-pds4-pi-01-em16_tgo_cas-20240101T120000_transfer_manifest.tab". PACKAGE gives the
     * delivery folder name, whose bundle id is group 8 of the naming convention pattern.
     */
    public static String getArchiveOutputName(String packageId, String date, ArchiveProductType type) {
        return DELIVERY_PREFIX + packageId + "-" + date + type.getSuffix();
    }
}
