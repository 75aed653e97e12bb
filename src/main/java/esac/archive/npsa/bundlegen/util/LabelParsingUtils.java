package esac.archive.npsa.bundlegen.util;

import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.pds4.model.PdsInternalReference;

/**
 * Utility methods for retrieving actual data from labels, as opposed to their identifiers
 */
public class LabelParsingUtils {

    /**
     * Extracts the LID out of the provided PdsInternalReference
     * @param internalReference The reference to parse
     * @return A String containing an LID
     * @throws BundleGeneratorException If the reference holds neither an LID nor an LIDVID, or the LIDVID is malformed
     */
    public static String parseLidFromInternalReference(PdsInternalReference internalReference) throws BundleGeneratorException {

        // A LidReference takes precedence when both references are set; it is trimmed before it is
        // returned.
        String lid = internalReference.getLidReference();
        if(lid != null) {
            return lid.trim();
        }

        String lidVid = internalReference.getLidvidReference();
        if(lidVid != null) {
            return parseLidFromLidVid(lidVid);
        }

        // Reached only when both references are null.
        throw ExceptionUtils.exception("The provided InternalReference does not contain either a LidReference or a LidvidReference.");

    }

    /**
     * Gets an LID from the given LIDVID
     * @param lidVid An LIDVID to parse
     * @return An LID
     * @throws BundleGeneratorException If there is a formatting problem
     */
    public static String parseLidFromLidVid(String lidVid) throws BundleGeneratorException {
    	// The LID is everything before the first "::", e.g. "urn:a:b:c::1.0" gives "urn:a:b:c".
    	return splitLidVid(lidVid)[0];
    }

    /**
     * Gets a VID from the given LIDVID
     * @param lidVid An LIDVID to parse
     * @return A VID
     * @throws BundleGeneratorException If there is a formatting problem
     */
    public static String parseVidFromLidVid(String lidVid) throws BundleGeneratorException {
    	// Element 1 is empty when no text follows the "::", and then fails the format check.
    	String versionId = splitLidVid(lidVid)[1];

    	// Both sides of the dot may be empty, so "1.0", "12.3", ".5" and "1." pass, while "1" and
    	// "1.0.0" fail.
    	if(!versionId.matches("[0-9]*\\.[0-9]*")) {
    		throw ExceptionUtils.exception("Invalid LidVid. Expected version part in format [x.y], but received [" + versionId + "] from the provided lidvid [" + lidVid + "].");
    	}

    	return versionId;
    }

    /**
     * Splits a provided LIDVID between the Logical Identifier and the Version ID
     * @param lidVid The LIDVID string to split (of the format <LID>::<VID>)
     * @return An array containing (in this order): {[0] the LID, [1] the VID}
     * @throws BundleGeneratorException If there is a formatting problem
     */
    public static String[] splitLidVid(String lidVid) throws BundleGeneratorException {
        // The "::" check runs before trimming. A string with more than one "::" splits into more
        // than two elements, and callers read only the first two.
        if (!lidVid.contains("::")) {
        	throw ExceptionUtils.exception("Invalid LidVid. Expected format [<LID>::<VID>], but received [" + lidVid + "].");
        }

        return lidVid.trim().split("::", -1);
    }

    /**
     * For an LID containing a ":collection_" component, returns the part of the LID before that component
     * @param collectionLid The collection LID to parse
     * @return The LID without the ":collection_" component, or the given LID if it has none
     */
    public static String parseCollectionShortLid(String collectionLid) {
    	// Cuts at the first occurrence, e.g. "urn:a:b:c:collection_x" gives "urn:a:b:c". A LID
    	// without the component is returned unchanged.
    	if (collectionLid.contains(":collection_")) {
    		return collectionLid.substring(0, collectionLid.indexOf(":collection_"));
    	}
    	return collectionLid;
    }

	/**
     * Compare two information model version strings, of the format x.y.a.b.
     * @param version1 The first version to be compared.
     * @param version2 The second version to be compared.
     * @return 0 if the two versions are equal, positive number if version1 is greater than version2, negative number is version2 is greater than version1.
	 * @throws BundleGeneratorException If a version is not of the format x.y.a.b
     */
    public static int compareInformationModelVersions(String version1, String version2) throws BundleGeneratorException {

        // The dot is escaped because split takes a regex, in which a bare "." matches any
        // character. Exactly four parts are required, so "1.7.0" is rejected.
        String[] split1 = version1.split("\\.");
        if (4 != split1.length) {
            throw ExceptionUtils.exception("Invalid information model version format. Expected [x.y.a.b], given [" + version1 + "].");
        }

        String[] split2 = version2.split("\\.");
        if (4 != split2.length) {
            throw ExceptionUtils.exception("Invalid information model version format. Expected [x.y.a.b], given [" + version2 + "].");
        }

        Integer x1, x2, y1, y2, a1, a2, b1, b2;
        try {
            x1 = Integer.parseInt(split1[0]);
            x2 = Integer.parseInt(split2[0]);
            if (x1.compareTo(x2) != 0) return x1.compareTo(x2);
            y1 = Integer.parseInt(split1[1]);
            y2 = Integer.parseInt(split2[1]);
            if (y1.compareTo(y2) != 0) return y1.compareTo(y2);
            a1 = Integer.parseInt(split1[2]);
            a2 = Integer.parseInt(split2[2]);
            if (a1.compareTo(a2) != 0) return a1.compareTo(a2);
            b1 = Integer.parseInt(split1[3]);
            b2 = Integer.parseInt(split2[3]);
            return b1.compareTo(b2);
        } catch (NumberFormatException e) {
            throw ExceptionUtils.exception("Invalid information model version format. Expected [x.y.a.b], given ["
                    + version1 + "] and [" + version2 + "].", e);
        }

    }

}
