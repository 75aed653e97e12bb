package esac.archive.npsa.bundlegen.util;

import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Utility methods for getting key parts of labels, e.g., agency part, system part, bundle part, collection part
 */
public class LabelUtils {

	/**
	 * Double-brace initialisation creates an anonymous ArrayList subclass, which is why it
	 * declares a serialVersionUID. Entries are matched exactly and case-sensitively against LID
	 * components.
	 */
	private static final List<String> PSA_MASTER_COLLECTIONS = new ArrayList<String>(){

		private static final long serialVersionUID = -1775584589369207364L;

		{
		    add("context");
		    add("xml_schema");
		  }
		};

	/**
	 * Returns null when "agency.urn" is not set in the loaded properties.
	 */
	public static String getAgencyUrn() throws BundleGeneratorException {
		return ServerProperties.getProperty(BundleGeneratorConstants.AGENCY_URN);
	}

	/**
	 * Private constructor to prevent instantiating
	 */
	private LabelUtils() {

	}

	/**
	 * Gets a matcher equipped to parse a logical identifier (LID)
	 * @param logicalIdentifier The logical identifier to parse with the matcher
	 * @return A {@link Matcher} object capable of identifying the parts of the LID
	 * @throws BundleGeneratorException If the LID does not match the pattern expectance of an LID
	 */
	protected static Matcher getLidMatcher(String logicalIdentifier) throws BundleGeneratorException {
		// matches() requires the whole string to fit. The pattern accepts only lower-case letters
		// in the first three components, so an upper-case LID is rejected. For "urn:esa:psa:b:c:p"
		// the groups are 2="psa", 3="b", 4="c", 5="p".
		Matcher lidMatcher = BundleGeneratorConstants.LOGICAL_IDENTIFIER_PATTERN.matcher(logicalIdentifier);

		if(!lidMatcher.matches()) {
			throw new BundleGeneratorException("The specified logical identifier ["+logicalIdentifier+"] " +
					"does not match the expected pattern [" +
					BundleGeneratorConstants.LOGICAL_IDENTIFIER_PATTERN.toString() +
					"].");
		}

		return lidMatcher;
	}

	/**
	 * Parses the Bundle ID (e.g., em16_tgo_frd_20170630T152057736) for the mission (em16)
	 * @param bundleId The bundle ID to parse
	 * @return The string of the mission (e.g., "em16")
	 */
	public static String parseMissionFromBundleId(String bundleId) {

		// The pattern allows at most three alphanumeric parts separated by underscores, and the
		// whole ID must match. "em16_tgo_frd" gives "em16".
		Matcher bundleMatcher = BundleGeneratorConstants.BUNDLE_ID_PATTERN.matcher(bundleId);
		if (!bundleMatcher.matches()) {
			// InvalidParameterException is unchecked, so it is not declared in the signature.
			throw new InvalidParameterException("Bundle ID does not match expected pattern ["+bundleId+"].");
		}

		return bundleMatcher.group(1);
	}

	/**
	 * Parse the bundle name for a bundle LID or a collection LID.
	 * The bundle name is the 3rd component of the LID, unless that component is "master" or a PSA master
	 * collection name, in which case the 2nd component is used.
	 * @param logicalIdentifier Bundle or collection logical identifier
	 * @return The bundle name
	 * @throws BundleGeneratorException If the LID does not match the pattern expectance of an LID
	 */
	public static String parseBundleNameFromLid(String logicalIdentifier) throws BundleGeneratorException {

		Matcher lidMatcher = getLidMatcher(logicalIdentifier);

		String bundleName = lidMatcher.group(3);

		// This is for collection LIDs, check if the 3rd component of the LID is "master" or it word is in the list of PSA master collections
		if (bundleName == null || "master".equals(bundleName) || PSA_MASTER_COLLECTIONS.contains(bundleName)) {
			// Example: "urn:esa:psa:context" or "urn:esa:psa:master" gives "psa", while
			// "urn:esa:psa:b:data" gives "b".
			bundleName = lidMatcher.group(2); // in this case we take the 2nd component of the LID
		}

		return bundleName;
	}

	/**
	 * Checks if given LID has the pattern of a bundle LID.
	 * Since an LID has always the same components, we check that last collection component is empty
	 * @param logicalIdentifier Bundle or collection logical identifier
	 * @return true if this LID corresponds to a bundle
	 * @throws BundleGeneratorException If the LID does not match the pattern expectance of an LID
	 */
	public static Boolean isBundleLid(String logicalIdentifier) throws BundleGeneratorException {

		Matcher lidMatcher = getLidMatcher(logicalIdentifier);

		String collectionName = lidMatcher.group(4);

		// Group 4 is empty, not null, when the LID ends after the third component, e.g.
		// "urn:esa:psa:b" counts as a bundle. A LIDVID such as "urn:esa:psa:b::1.0" also yields an
		// empty group 4.
		if(collectionName != null && !collectionName.isEmpty()) {
			return false;
		}

		return true;
	}

	/**
	 * Parse the collection name for a collection LID.
	 * For PSA master collections (context, xml_schema) the 3rd component of the LID is returned,
	 * otherwise the 4th component.
	 * @param logicalIdentifier Bundle or collection logical identifier
	 * @return The collection name for this LID
	 * @throws BundleGeneratorException If the LID does not match the pattern expectance of an LID or has no collection part
	 */
	public static String parseCollectionNameFromLid(String logicalIdentifier) throws BundleGeneratorException {

		Matcher lidMatcher = getLidMatcher(logicalIdentifier);

		// Example: "urn:esa:psa:context" gives "context".
		if(PSA_MASTER_COLLECTIONS.contains(lidMatcher.group(3))){
			return lidMatcher.group(3);
		}

		String collectionName = lidMatcher.group(4);

		// Example: "urn:esa:psa:b:data_raw" gives "data_raw"; "urn:esa:psa:b" has no collection
		// part and throws.
		if (collectionName != null && !collectionName.isEmpty()) {
			return collectionName;
		}

		throw new BundleGeneratorException("The specified logical identifier ["+logicalIdentifier+"] " +
				"does not have an identifiable collection part.");
	}

	/**
	 * Checks a provided LID to see if it is formatted like a Collection LID
	 * or if it is formatted like a Product LID
	 * @param logicalIdentifier The LID to check
	 * @return true if the LID is collection-like, false if the LID is product-like
	 * @throws BundleGeneratorException If the LID does not match the pattern expectance of an LID
	 */
	public static Boolean isCollectionLid(String logicalIdentifier) throws BundleGeneratorException {

		Matcher lidMatcher = getLidMatcher(logicalIdentifier);

        // A sample logical identifier looks like: "urn:esa:psa:grome_tgo_r_sa_north_poly:document_psa:sa_edi_001_20170802"

		// So, if we have also a value for the next component (product level), then it is a product LID
		String productName = lidMatcher.group(5);
		// Group 5 takes everything after the fourth component, colons included. A bundle LID also
		// returns true here, since it has no product part.
		if(productName != null && !productName.isEmpty()) {
			return false;
		}

		// If the product part is empty, then it this is a valid collection LID
		return true;
	}
}
