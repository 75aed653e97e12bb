/*
 * Tests the delivery packager on a temporary bundle whose collections hold one product each and no
 * labels. createValidBundle must write the missing collection labels, inventories and bundle
 * label, and generate must then produce the zipped delivery and its unpacked folder, whose
 * contents the validator accepts. Further tests rerun createValidBundle to check that it restores
 * a collection label stripped of its Inventory and leaves valid labels byte for byte unchanged.
 * Another checks that a missing bundle directory fails before any output is written. Each test
 * that calls generate calls createValidBundle first.
 */
package esac.archive.npsa.bundlegen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import esac.archive.npsa.bundlegen.parser.CollectionInventoryParser;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator;
import esac.archive.npsa.pds4.model.PdsBundleMemberEntry;
import esac.archive.npsa.pds4.model.PdsFieldCharacter;
import esac.archive.npsa.pds4.model.PdsObjectFactory;
import esac.archive.npsa.pds4.model.PdsProductAIP;
import esac.archive.npsa.pds4.model.PdsProductCollection;
import esac.archive.npsa.pds4.model.PdsTransferManifest;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Pds4DeliveryPackagerTest {

    private static final String BUNDLE_ID = "em16_tgo_cas";
    private static final String BUNDLE_LID = "urn:esa:psa:" + BUNDLE_ID;
    private static final String[] COLLECTIONS = {"browse", "data_raw"};

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * A bundle directory whose collections hold one product each, without any collection or
     * bundle label.
     */
    private File createBundle() throws Exception {
        File bundleDir = temporaryFolder.newFolder(BUNDLE_ID);
        for (String collection : COLLECTIONS) {
            File collectionDir = new File(bundleDir, collection);
            collectionDir.mkdir();
            Files.writeString(new File(collectionDir, "product.dat").toPath(), "data");
            // LIDs are the bundle LID, the collection name and 'product', so the inventory and
            // manifest checks below can rebuild them.
            Files.writeString(new File(collectionDir, "product.xml").toPath(),
                    "<Product_Observational xmlns=\"http://pds.nasa.gov/pds4/pds/v1\">"
                    + "<Identification_Area><logical_identifier>" + BUNDLE_LID + ":" + collection
                    + ":product</logical_identifier><version_id>1.0</version_id>"
                    + "<title>Product</title><information_model_version>1.7.0.0</information_model_version>"
                    + "<product_class>Product_Observational</product_class></Identification_Area>"
                    + "<File_Area_Observational><File><file_name>product.dat</file_name></File>"
                    + "</File_Area_Observational></Product_Observational>");
        }
        return bundleDir;
    }

    private static Object unmarshal(File label) throws Exception {
        return ((JAXBElement<?>) JAXBContext.newInstance(PdsObjectFactory.getCurrent().getObjectFactoryClass())
                .createUnmarshaller().unmarshal(label)).getValue();
    }

    @Test
    public void packagesBundleWithoutLabels() throws Exception {
        File bundleDir = createBundle();
        File outputDir = temporaryFolder.newFolder("output");

        Pds4DeliveryPackager packager = new Pds4DeliveryPackager(bundleDir.getPath(), outputDir.getPath());
        packager.createValidBundle();
        packager.generate();

        for (String collection : COLLECTIONS) {
            File collectionDir = new File(bundleDir, collection);
            // Each collection must get exactly one collection label, and its inventory must list
            // only that collection's single product, by LID.
            assertEquals(1, collectionDir.list(BundleGeneratorConstants.COLLECTION_LABEL_FILTER).length);
            File inventory = collectionDir.listFiles(BundleGeneratorConstants.INVENTORY_FILTER)[0];
            assertEquals(List.of(BUNDLE_LID + ":" + collection + ":product"),
                    List.copyOf(CollectionInventoryParser.parseInventory(inventory).keySet()));
        }

        File bundleLabel = bundleDir.listFiles(BundleGeneratorConstants.BUNDLE_LABEL_FILTER)[0];
        PdsObjectFactory factory = PdsObjectFactory.getCurrent();
        // Primary members are the collections the bundle holds; sorting makes the comparison
        // independent of entry order.
        List<String> primaryMembers = factory.toProductBundle(unmarshal(bundleLabel)).getMemberEntries().stream()
                .filter(entry -> entry.getMemberStatus().equalsIgnoreCase("primary"))
                .map(PdsBundleMemberEntry::getLidReference).sorted().collect(Collectors.toList());
        assertEquals(List.of(BUNDLE_LID + ":browse", BUNDLE_LID + ":data_raw"), primaryMembers);

        File archive = packager.getDeliveryPackage();
        // The delivery folder name is the zip name without its extension, and the bundle id must
        // be recoverable from it.
        String folderName = archive.getName().replace(".zip", "");
        assertEquals(outputDir, archive.getParentFile());
        assertEquals(BUNDLE_ID, Pds4DeliveryReader.extractBundleNameFromDelivery(folderName));
        try (ZipFile zip = new ZipFile(archive)) {
            // Zip entries sit under the delivery folder and then the bundle directory, so the data
            // file path carries both prefixes.
            assertNotNull(zip.getEntry(folderName + "/" + BUNDLE_ID + "/data_raw/product.dat"));
        }
        assertTrue(new Pds4DeliveryValidator().validateDeliveryContents(new File(outputDir, folderName)));

        // The transfer manifest holds fixed-length records, laid out as its label says.
        File deliveryDir = new File(outputDir, folderName);
        // The AIP label beside the manifest describes its layout: the first package component's
        // transfer manifest gives offset, delimiter, record length and field positions.
        PdsTransferManifest transferManifest = ((PdsProductAIP) factory.toProduct(
                unmarshal(new File(deliveryDir, folderName + "_aip.xml")))).getInformationPackageComponents().get(0)
                .getFileAreaTransferManifest().getTransferManifest();
        assertEquals(BigInteger.ZERO, transferManifest.getOffset().getValue());
        assertEquals("Carriage-Return Line-Feed", transferManifest.getRecordDelimiter());
        int recordLength = transferManifest.getRecordCharacter().getRecordLength().getValue().intValue();
        List<PdsFieldCharacter> fields = transferManifest.getRecordCharacter().getFieldCharacterList();
        // Splitting after each CRLF with a lookbehind keeps the delimiter on every record, so each
        // record's length, delimiter included, is compared with the declared record length.
        List<String> records = List.of(Files.readString(new File(deliveryDir, folderName + "_transfer_manifest.tab")
                .toPath()).split("(?<=\r\n)"));
        // Five records: the bundle, the two collections and the two products.
        assertEquals(5, records.size());
        for (String record : records) {
            assertEquals(record, recordLength, record.length());
        }
        String record = records.stream().filter(r -> r.contains(":data_raw:product")).findFirst().get();
        // Field locations are 1-based, hence the - 1; for example, a field at location 1 with
        // length 40 is record.substring(0, 40), then trimmed of padding.
        List<String> values = fields.stream().map(field -> record.substring(field.getFieldLocation().getValue().intValue() - 1,
                field.getFieldLocation().getValue().intValue() - 1 + field.getFieldLength().getValue().intValue()).trim())
                .collect(Collectors.toList());
        // The record has exactly two fields: the product's LIDVID and its label path relative to
        // the delivery folder.
        assertEquals(List.of(BUNDLE_LID + ":data_raw:product::1.0", BUNDLE_ID + "/data_raw/product.xml"), values);
    }

    @Test
    public void completesInventoryAreaWithoutInventory() throws Exception {
        File bundleDir = createBundle();
        Pds4DeliveryPackager packager = new Pds4DeliveryPackager(bundleDir.getPath(),
                temporaryFolder.newFolder("output").getPath());
        packager.createValidBundle();
        File collectionLabel = new File(bundleDir, "data_raw/collection_data_raw.xml");
        // Removes the whole Inventory element; (?s) lets .* cross line breaks, and being greedy it
        // runs to the last closing tag.
        Files.writeString(collectionLabel.toPath(), Files.readString(collectionLabel.toPath())
                .replaceAll("(?s)<Inventory>.*</Inventory>", ""));

        // The second run must restore the inventory area, and records is 1 because each collection
        // holds one product.
        packager.createValidBundle();

        PdsProductCollection collection = PdsObjectFactory.getCurrent().toProductCollection(unmarshal(collectionLabel));
        assertEquals(BigInteger.ONE, collection.getFileAreaInventory().getInventory().getRecords());
    }

    @Test
    public void leavesValidCollectionLabelsUnchanged() throws Exception {
        File bundleDir = createBundle();
        Pds4DeliveryPackager packager = new Pds4DeliveryPackager(bundleDir.getPath(),
                temporaryFolder.newFolder("output").getPath());
        packager.createValidBundle();
        File collectionLabel = new File(bundleDir, "data_raw/collection_data_raw.xml");
        // Bytes from the first run; the second run must leave the label byte for byte identical.
        byte[] firstRun = Files.readAllBytes(collectionLabel.toPath());

        packager.createValidBundle();

        assertArrayEquals(firstRun, Files.readAllBytes(collectionLabel.toPath()));
    }

    @Test
    public void refusesMissingBundleDirectory() throws Exception {
        File outputDir = temporaryFolder.newFolder("output");
        Pds4DeliveryPackager packager = new Pds4DeliveryPackager(
                new File(temporaryFolder.getRoot(), BUNDLE_ID).getPath(), outputDir.getPath());

        // Both calls sit in the lambda, so the test does not depend on which of the two raises the
        // error.
        BundleGeneratorException e = assertThrows(BundleGeneratorException.class, () -> {
            packager.createValidBundle();
            packager.generate();
        });

        assertTrue(e.getMessage().startsWith("Could not find bundle directory"));
        // The output directory must stay empty, so nothing is packaged before the check fails.
        assertEquals(0, outputDir.list().length);
        // and the program fails with it
        assertThrows(BundleGeneratorException.class, () -> Pds4DeliveryPackager.main(new String[] {
                "-b", new File(temporaryFolder.getRoot(), BUNDLE_ID).getPath(), "-o", outputDir.getPath()}));
    }
}
