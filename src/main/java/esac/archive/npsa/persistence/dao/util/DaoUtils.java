package esac.archive.npsa.persistence.dao.util;

import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator;

/**
 * Helpers shared by the data access objects.
 */
public class DaoUtils {

    private DaoUtils() {
    }

    /**
     * Compares two x.y version ids as numbers, as {@link Pds4DeliveryValidator#compareVersion}.
     */
    public static int compareVersion(String version1, String version2) {
        return Pds4DeliveryValidator.compareVersion(version1, version2);
    }
}
