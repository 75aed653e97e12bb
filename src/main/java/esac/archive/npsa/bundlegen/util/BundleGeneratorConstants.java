package esac.archive.npsa.bundlegen.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * Constants used during the generation of PSA bundles
 */
public class BundleGeneratorConstants {

    /** The information model version used by the bundle generator */
    public static final String INFORMATION_MODEL_VERSION = "1.7.0.0";

    /** The Default "generated" label version */
    public static final String DEFAULT_GENERATED_LABEL_VERSION = "1.0";

    /** The Default "generated" label version for pre-release data */
    public static final String DEFAULT_GENERATED_LABEL_VERSION_PRERELEASE = "0.1";

    /** The mission metadata default version */
    public static final String MISSION_METADATA_VERSION = "1.0";

    /** The format for the modification date field in all labels */
    public static final String MODIFICATION_DATE_FORMAT = "yyyy-MM-dd";

    /** Private constructor to prevent instantiation */
    private BundleGeneratorConstants() {
    }

    /**
     * SimpleDateFormat is not thread-safe, so each call builds a new formatter instead of sharing
     * one static instance. The pattern gives a four-digit year, a two-digit month and a two-digit
     * day, joined by dashes.
     */
    public static SimpleDateFormat getModificationDateFormat() {
        return new SimpleDateFormat(MODIFICATION_DATE_FORMAT);
    }

    /**
     * Collection types, detected from the collection directory name.
     */
    public enum CollectionType {
        XML_SCHEMA,
        CONTEXT,
        DOCUMENT,
        DATA_RAW,
        DATA,
        GENERIC;

        /**
         * The match is a case-insensitive substring test, and the first test that hits wins, so
         * the order of the checks matters. "xml_schema" is tested first, and "data" together with
         * "raw" is tested before plain "data". For example, "Data_Raw" gives DATA_RAW,
         * "data_calibrated" gives DATA and "document_data" gives DOCUMENT. A null name throws
         * NullPointerException.
         */
        public static CollectionType parseType(String dirName) {
            CollectionType type = null;
            if (dirName.toLowerCase().contains("xml_schema")) {
                type = XML_SCHEMA;
            } else if (dirName.toLowerCase().contains("context")) {
                type = CONTEXT;
            } else if (dirName.toLowerCase().contains("document")) {
                type = DOCUMENT;
            } else if (dirName.toLowerCase().contains("data") && dirName.toLowerCase().contains("raw")) {
                type = DATA_RAW;
            } else if (dirName.toLowerCase().contains("data")) {
                type = DATA;
            } else {
                type = GENERIC;
            }

            // Never null: a name that contains none of the words falls back to GENERIC.
            return type;
        }
    }

    /**
     * Context product types, detected from the logical identifier.
     */
    public enum ContextType {
        INVESTIGATION,
        INSTRUMENT_HOST,
        INSTRUMENT,
        TARGET,
        GENERIC;

        /**
         * "instrument_host" must be tested before "instrument", because every instrument_host LID
         * also contains "instrument". Swapping the two would classify host LIDs as INSTRUMENT. The
         * test is case-insensitive over the whole LID, so the word counts in any component.
         */
        public static ContextType parseType(String lid) {
            ContextType type = null;
            if (lid.toLowerCase().contains("investigation")){
                type = INVESTIGATION;
            } else if (lid.toLowerCase().contains("instrument_host")) {
                type = INSTRUMENT_HOST;
            } else if (lid.toLowerCase().contains("instrument")){
                type = INSTRUMENT;
            } else if (lid.toLowerCase().contains("target")) {
                type = TARGET;
            } else {
                type = GENERIC;
            }

            // Never null: GENERIC when nothing matches.
            return type;
        }

    }

    /** The name of the serverProperties properties file */
    public static final String SERVER_PROPERTIES_FILE_NAME = "server.properties";

    /** The authority identifier to use in generated labels */
    public static final String AGENCY_URN = "agency.urn";

    // Properties for the connection to the PSA
    /** The host name of the PSA's database */
    public static final String SERVER_PROPERTY_PSA_HOST = "psa.host";
    /** The port on which the DB server on the PSA host listens */
    public static final String SERVER_PROPERTY_PSA_PORT = "psa.port";
    /** The login username for the PSA DB connection (optional) */
    public static final String SERVER_PROPERTY_PSA_USER = "psa.auth.user";
    /** The login password for the PSA DB connection (optional) */
    public static final String SERVER_PROPERTY_PSA_PASS = "psa.auth.pass";

    // Properties for the connection to the local database
    /** The local DB server to bundle against*/
    public static final String SERVER_PROPERTY_DB_SERVER = "db.server";
    /** The local DB schema to bundle against*/
    public static final String SERVER_PROPERTY_DB_SCHEMA = "db.schema";
    /** The local DB name to bundle against*/
    public static final String SERVER_PROPERTY_DB_NAME = "db.name";
    /** The host name to bundle against*/
    public static final String SERVER_PROPERTY_DB_HOST = "db.host";
    /** The user to bundle against*/
    public static final String SERVER_PROPERTY_DB_USER = "db.user";
    /** The password for the local database to bundle against*/
    public static final String SERVER_PROPERTY_DB_PASS = "db.pass";

    /** Regular expression to get the bundle name based on the requirements from PDS*/
    public static final Pattern BUNDLE_ID_PATTERN = Pattern.compile("([a-zA-Z0-9]+)_?([a-zA-Z0-9]*)_?([a-zA-Z0-9]*)");

    /** Regular expression that matches PSA delivery file names against the PSA file naming conventions */
    public static final Pattern DELIVERY_NAMING_CONVENTION_PATTERN = Pattern.compile("(.+)(psa)-pds([3|4])-([D|P|d|p])([I|D|i|d])-([0|1])([0|1])-((psa|bc|em16).*)-(\\d{8}[T|t](\\d{9}|\\d{6}))\\.?(tar|zip|tar\\.gz)?");

    /** Regular expression for parsing PDS4 logical identifiers */
    public static final Pattern LOGICAL_IDENTIFIER_PATTERN = Pattern.compile("urn:([a-z]+):([a-z]+):([a-z0-9_]+):?([a-z0-9_]*):?(.*)");

    /** Regular expression for collection multiplicities */
    public static final Pattern COLLECTION_MULTIPLICITY_PATTERN = Pattern.compile("(\\d)(\\.{2}n)?");

    /** Key-values for accessing the collection and bundle labels within a GenerateMission object */
    public static final String PRIMARY_TAG = "primary";
    public static final String SECONDARY_TAG = "secondary";

    /** File filter that accepts only directories */
    public static final FileFilter IS_DIRECTORY_FILTER = (File f) -> f.isDirectory();

    /** File filter that accepts everything but directories */
    public static final FileFilter IS_NOT_DIRECTORY_FILTER = (File f) -> !f.isDirectory();

    /** File filter to filter out any file that is not readme.txt */
    public static final FilenameFilter README_FILTER = (File dir, String name) -> name.matches("readme.txt");

    /** File filter to filter out any file that is not transfer_manifest.tab */
    public static final FilenameFilter TRANSFER_MANIFEST_FILTER = (File dir, String name) -> name.endsWith("transfer_manifest.tab");

    /** File filter to filter out any file that is not checksum_manifest.tab */
    public static final FilenameFilter CHECKSUM_MANIFEST_FILTER = (File dir, String name) -> name.endsWith("checksum_manifest.tab");

    /** Filter for the bundle labels in a bundle directory */
    public static final FilenameFilter BUNDLE_LABEL_FILTER = (File dir, String name) -> name.toLowerCase().contains("bundle") && name.toLowerCase().endsWith(".xml");

    /** Filter for the collection labels in a collections directory */
    public static final FilenameFilter COLLECTION_LABEL_FILTER = (File dir, String name) -> name.toLowerCase().startsWith("collection_") && name.toLowerCase().endsWith(".xml");

    /** Filter for the collection inventory files, collection_xyz_inventory.[csv|tab] */
    public static final FilenameFilter INVENTORY_FILTER = (File dir, String name) -> {
        // Lower-casing first makes both the prefix test and the extension test case-insensitive.
        String lowerName = name.toLowerCase();
        // Any "collection_" file with these endings passes, not only inventories; collection
        // labels are kept out only by their ".xml" extension. The csv test has no leading dot, so
        // any name ending in "csv" qualifies.
        return lowerName.startsWith("collection_") && (lowerName.endsWith(".tab") || lowerName.endsWith("csv"));
    };

    /** Filter for XML labels in a collection directory */
    public static final FilenameFilter PRODUCTS_LABEL_FILTER = (File dir, String name) -> name.toLowerCase().endsWith(".xml");

    /** Filter that matches hidden files such as .DS_Store */
    public static final FilenameFilter HIDDEN_FILE_FILTER = (File dir, String name) -> name.toLowerCase().startsWith(".");
}
