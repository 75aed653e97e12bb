package esac.archive.npsa.bundlegen.parser;

import esac.archive.npsa.bundlegen.collections.Collections;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.LabelUtils;
import esac.archive.npsa.bundlegen.util.TemplateUtils;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.regex.Matcher;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.xml.sax.SAXException;

/**
 * The collections defined for the bundles of a mission, read from the shipped configuration
 * (missions/&lt;acronym&gt;/collections.xml), and the rules that relate collection names, LIDs and
 * multiplicities.
 */
public class CollectionsDefinition {

    private static final String COLLECTIONS_SCHEMA = "schema/collections.xsd";

    private CollectionsDefinition() {
    }

    /**
     * @param bundleId the bundle id, whose first part is the mission acronym
     * @return the collections defined for the bundle's mission, validated against the
     *         collection-definition schema
     * @throws FileNotFoundException if the mission has no collection definitions
     */
    public static Collections getDefinedCollections(String bundleId)
            throws FileNotFoundException, JAXBException, SAXException {

        String mission = LabelUtils.parseMissionFromBundleId(bundleId);
        String definitionsPath = "missions/" + mission + "/collections.xml";
        URL definitions = CollectionsDefinition.class.getClassLoader().getResource(definitionsPath);
        if (definitions == null) {
            throw new FileNotFoundException("No collection definitions [" + definitionsPath
                    + "] found for the mission [" + mission + "].");
        }

        URL schema = CollectionsDefinition.class.getClassLoader().getResource(COLLECTIONS_SCHEMA);
        Unmarshaller unmarshaller = JAXBContext.newInstance(Collections.class).createUnmarshaller();
        unmarshaller.setSchema(TemplateUtils.getSchemaFactoryInstance().newSchema(schema));
        return (Collections) unmarshaller.unmarshal(definitions);
    }

    /**
     * A collection is mandatory when the lower bound of its multiplicity is 1 or more, e.g. "1" or
     * "1..n"; "0..n" is optional. A multiplicity that does not match the pattern is optional.
     */
    public static boolean isCollectionMandatory(String multiplicity) {
        Matcher multiplicityMatcher = BundleGeneratorConstants.COLLECTION_MULTIPLICITY_PATTERN
                .matcher(multiplicity);
        return multiplicityMatcher.matches() && Integer.parseInt(multiplicityMatcher.group(1)) >= 1;
    }

    /**
     * Cuts the product part, e.g. "urn:esa:psa:b:data_raw:p1" gives "urn:esa:psa:b:data_raw".
     */
    public static String parseCollectionLidFromProduct(String productLid) {
        return productLid.substring(0, productLid.lastIndexOf(":"));
    }

    /**
     * The last part of the LID, e.g. "urn:esa:psa:b:data_raw" gives "data_raw" and the inherited
     * "urn:esa:psa:context" gives "context".
     */
    public static String parseCollectionNameFromLid(String lid) {
        return lid.substring(lid.lastIndexOf(":") + 1);
    }

    /**
     * Cuts the collection part, e.g. "urn:esa:psa:b:data_raw" gives "urn:esa:psa:b".
     */
    public static String parseBundleLidFromCollection(String collectionLid) {
        return collectionLid.substring(0, collectionLid.lastIndexOf(":"));
    }
}
