/*
 * Checks the static helpers that read a collection's cardinality and split a PDS4 logical
 * identifier into its product, collection and bundle parts. It also checks the version comparison
 * that the delivery validator uses.
 */
package esac.archive.npsa.bundlegen.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator;

import org.junit.Test;

public class CollectionsDefinitionTest {

    @Test
    public void mandatoryWhenLowerBoundIsOneOrMore() {
        assertTrue(CollectionsDefinition.isCollectionMandatory("1"));
        assertTrue(CollectionsDefinition.isCollectionMandatory("1..n"));
        // A lower bound of zero makes the collection optional.
        assertFalse(CollectionsDefinition.isCollectionMandatory("0..n"));
    }

    @Test
    public void parsesLidParts() {
        String collectionLid = "urn:esa:psa:em16_tgo_cas:data_raw";
        // Dropping the last colon-separated field of a product LID gives its collection LID.
        assertEquals(collectionLid, CollectionsDefinition.parseCollectionLidFromProduct(collectionLid + ":raw_001"));
        assertEquals("data_raw", CollectionsDefinition.parseCollectionNameFromLid(collectionLid));
        // A LID with only four fields still yields its last field as the name.
        assertEquals("context", CollectionsDefinition.parseCollectionNameFromLid("urn:esa:psa:context"));
        assertEquals("urn:esa:psa:em16_tgo_cas", CollectionsDefinition.parseBundleLidFromCollection(collectionLid));
    }

    @Test
    public void comparesMajorBeforeMinor() {
        // A missing minor part compares equal to zero, so "1" equals "1.0".
        assertEquals(0, Pds4DeliveryValidator.compareVersion("1", "1.0"));
        // The major part decides first, so major 2 outranks major 1 even though the minors are 0
        // against 12.
        assertTrue(Pds4DeliveryValidator.compareVersion("2.0", "1.12") > 0);
        assertTrue(Pds4DeliveryValidator.compareVersion("0.3", "1.0") < 0);
    }
}
