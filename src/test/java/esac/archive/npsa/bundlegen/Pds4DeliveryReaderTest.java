/*
 * Tests the delivery reader, which builds a complete bundle from either a bare bundle directory or
 * a delivery folder with transfer and checksum manifests. Helpers write three products in two
 * collections with no collection or bundle labels. assertBundle then checks the generated
 * inventories, collection labels, product placement and bundle member references. The same check
 * runs on a plain directory, a hand-written delivery and a delivery made by the packager, so the
 * reader must accept the packager's output. Other tests cover mission-level observing systems,
 * manifest path stripping and refusal of a mismatching checksum.
 */
package esac.archive.npsa.bundlegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import esac.archive.npsa.bundlegen.generator.Checksum;
import esac.archive.npsa.bundlegen.parser.TransferManifestItem;
import esac.archive.npsa.bundlegen.validation.Pds4ValidationException;
import esac.archive.npsa.pds4.model.PdsIdentificationArea;
import esac.archive.npsa.pds4.model.PdsObjectFactory;
import esac.archive.npsa.pds4.model.PdsObservingSystemComponent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Pds4DeliveryReaderTest {

    private static final String BUNDLE_ID = "em16_tgo_cas";
    private static final String BUNDLE_LID = "urn:esa:psa:" + BUNDLE_ID;
    private static final String DELIVERY = "esa-psa-pds4-pi-01-" + BUNDLE_ID + "-20261217T120000";
    /** The products, by label path in the bundle; each has a data file of the same name. */
    private static final String[] PRODUCTS = {"data_raw/raw_001", "data_raw/sol_0001/raw_002",
            "data_calibrated/cal_001"};

    private final PdsObjectFactory factory = PdsObjectFactory.getCurrent();

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * Builds a product LID from its path: the first segment is the collection, the last is the
     * product name, and directories between are dropped; for example, 'data_raw/sol_0001/raw_002'
     * gives BUNDLE_LID + ':data_raw:raw_002'.
     */
    private static String lid(String product) {
        String[] parts = product.split("/");
        return BUNDLE_LID + ":" + parts[0] + ":" + parts[parts.length - 1];
    }

    /**
     * Writes the products (labels and data files, no collection or bundle label) into the bundle
     * directory, under the LIDs of the bundle that the directory names.
     */
    private static File writeBundle(File bundleDir) throws Exception {
        for (String product : PRODUCTS) {
            File label = new File(bundleDir, product + ".xml");
            label.getParentFile().mkdirs();
            String name = label.getName().replace(".xml", "");
            Files.writeString(new File(label.getParentFile(), name + ".dat").toPath(), "data of " + name);
            Files.writeString(label.toPath(),
                    "<Product_Observational xmlns=\"http://pds.nasa.gov/pds4/pds/v1\">"
                    + "<Identification_Area><logical_identifier>" + lid(product).replace(BUNDLE_ID, bundleDir.getName())
                    + "</logical_identifier><version_id>1.0</version_id><title>" + name + "</title>"
                    + "<information_model_version>1.7.0.0</information_model_version>"
                    + "<product_class>Product_Observational</product_class></Identification_Area>"
                    + "<File_Area_Observational><File><file_name>" + name + ".dat</file_name></File>"
                    + "</File_Area_Observational></Product_Observational>");
        }
        return bundleDir;
    }

    /**
     * Writes a delivery holding the bundle and its manifests; the checksum of the first data file
     * is replaced by the given one when not null.
     */
    private File writeDelivery(String firstChecksum) throws Exception {
        File deliveryDir = temporaryFolder.newFolder(DELIVERY);
        writeBundle(new File(deliveryDir, BUNDLE_ID));
        StringBuilder transferManifest = new StringBuilder();
        StringBuilder checksumManifest = new StringBuilder();
        for (String product : PRODUCTS) {
            String path = BUNDLE_ID + "/" + product;
            // Each manifest line is the LID, a tab, then the label path under the bundle
            // directory; this path is what places raw_002 in sol_0001 in the generated bundle.
            transferManifest.append(lid(product)).append('\t').append(path).append(".xml\n");
            for (String extension : new String[] {".dat", ".xml"}) {
                String checksum = Checksum.createMD5Checksum(new File(deliveryDir, path + extension));
                // checksumManifest is empty only before the first line, so only raw_001.dat, whose
                // .dat line is written before its .xml, takes the replacement.
                if (firstChecksum != null && checksumManifest.length() == 0) {
                    checksum = firstChecksum;
                }
                // Checksum, two spaces and the path, one line per data file and per label.
                checksumManifest.append(checksum).append("  ").append(path).append(extension).append('\n');
            }
        }
        // Manifest file names start with the bundle id; these records end in plain newlines and
        // are not padded to a fixed length.
        Files.writeString(new File(deliveryDir, BUNDLE_ID + "_transfer_manifest.tab").toPath(), transferManifest);
        Files.writeString(new File(deliveryDir, BUNDLE_ID + "_checksum_manifest.tab").toPath(), checksumManifest);
        return deliveryDir;
    }

    private Object readLabel(File label) throws Exception {
        return ((JAXBElement<?>) JAXBContext.newInstance(factory.getObjectFactoryClass())
                .createUnmarshaller().unmarshal(label)).getValue();
    }

    /**
     * Checks the generated bundle; the product in a subdirectory is expected under subdirectory.
     */
    private void assertBundle(File bundleDir, String subdirectory) throws Exception {
        for (String collection : new String[] {"data_raw", "data_calibrated"}) {
            File collectionDir = new File(bundleDir, collection);
            String inventory = Files.readString(new File(collectionDir, "collection_" + collection + ".csv").toPath());
            // Expected rows are 'P,' plus the LIDVID at version 1.0 for each product whose path
            // starts with the collection; sorting both sides ignores row order.
            List<String> expected = Arrays.stream(PRODUCTS).filter(p -> p.startsWith(collection + "/"))
                    .map(p -> "P," + lid(p) + "::1.0").sorted().collect(Collectors.toList());
            // Checked on its own, since the split below yields the same rows whether or not the
            // last one ends with CRLF.
            assertTrue(inventory.endsWith("\r\n"));
            assertEquals(expected, Arrays.stream(inventory.split("\r\n")).sorted().collect(Collectors.toList()));

            PdsIdentificationArea identificationArea = factory.toProductCollection(
                    readLabel(new File(collectionDir, "collection_" + collection + ".xml"))).getIdentificationArea();
            // Generated collections start at 1.0, and so does their first history entry.
            assertEquals("1.0", identificationArea.getVersionId());
            assertEquals("1.0", identificationArea.getModificationHistory().get(0).getVersionId());
        }
        // subdirectory is '' or 'sol_0001/', so this checks whether raw_002 kept the directory
        // given by the transfer manifest.
        for (String path : new String[] {"data_raw/raw_001", "data_raw/" + subdirectory + "raw_002",
                "data_calibrated/cal_001"}) {
            assertTrue(path, new File(bundleDir, path + ".xml").isFile());
            assertTrue(path, new File(bundleDir, path + ".dat").isFile());
        }

        // The collections that the bundle holds are referenced by LIDVID, the secondary ones by LID.
        List<String> members = factory.toProductBundle(readLabel(new File(bundleDir, "bundle_" + BUNDLE_ID + ".xml")))
                .getMemberEntries().stream()
                .map(entry -> entry.getLidvidReference() != null ? entry.getLidvidReference() : entry.getLidReference())
                .sorted().collect(Collectors.toList());
        // Four members in all; the lexical sort puts the context reference first and the
        // xml_schema one last.
        assertEquals(List.of("urn:esa:psa:context", BUNDLE_LID + ":data_calibrated::1.0", BUNDLE_LID + ":data_raw::1.0",
                "urn:esa:psa:xml_schema"), members);
    }

    @Test
    public void generatesBundleFromBundleDirectory() throws Exception {
        File bundleDir = writeBundle(temporaryFolder.newFolder(BUNDLE_ID));
        File outputDir = new File(temporaryFolder.getRoot(), "output");

        Pds4DeliveryReader reader = new Pds4DeliveryReader(bundleDir, outputDir);

        // The generated bundle goes into a directory named after the bundle under the output
        // directory, which does not exist beforehand.
        assertEquals(new File(outputDir, BUNDLE_ID), reader.getGeneratedBundleDir());
        // Without a transfer manifest, products are placed at the root of their collection.
        assertBundle(reader.getGeneratedBundleDir(), "");
    }

    @Test
    public void generatesBundleFromDelivery() throws Exception {
        File outputDir = new File(temporaryFolder.getRoot(), "output");

        // writeDelivery(null) keeps every computed checksum, so the manifests match the files.
        Pds4DeliveryReader reader = new Pds4DeliveryReader(writeDelivery(null), outputDir);

        assertBundle(reader.getGeneratedBundleDir(), "sol_0001/");
    }

    @Test
    public void generatesBundleFromPackagedDelivery() throws Exception {
        File packageDir = temporaryFolder.newFolder("package");
        Pds4DeliveryPackager packager = new Pds4DeliveryPackager(
                writeBundle(temporaryFolder.newFolder(BUNDLE_ID)).getPath(), packageDir.getPath());
        packager.createValidBundle();
        packager.generate();
        // The packager leaves an unpacked delivery folder beside the zip, named like the zip
        // without its extension, and the reader is given that folder.
        File deliveryDir = new File(packageDir, packager.getDeliveryPackage().getName().replace(".zip", ""));

        Pds4DeliveryReader reader = new Pds4DeliveryReader(deliveryDir, new File(temporaryFolder.getRoot(), "output"));

        assertBundle(reader.getGeneratedBundleDir(), "sol_0001/");
        // The delivered bundle and collection labels are not taken as products.
        assertEquals(PRODUCTS.length + 3,
                FileUtils.listFiles(reader.getGeneratedBundleDir(), new String[] {"xml"}, true).size());
    }

    @Test
    public void generatesMissionBundleWithAllItsObservingSystems() throws Exception {
        // The bundle directory is named after the mission acronym alone, so the product LIDs and
        // the generated bundle label are em16's.
        File bundleDir = writeBundle(temporaryFolder.newFolder("em16"));

        Pds4DeliveryReader reader = new Pds4DeliveryReader(bundleDir, new File(temporaryFolder.getRoot(), "output"));

        List<String> components = factory.toProductBundle(readLabel(new File(reader.getGeneratedBundleDir(), "bundle_em16.xml")))
                .getContextArea().getObservingSystems().stream().flatMap(system -> system.getComponents().stream())
                .map(PdsObservingSystemComponent::getName).collect(Collectors.toList());
        assertEquals(List.of("ExoMars Trace Gas Orbiter", "Colour and Stereo Surface Imaging System",
                "Nadir and Occultation for Mars Discovery"), components);
    }

    @Test
    public void stripsOnlyTheBundleDirectoryFromManifestPaths() throws Exception {
        File bundleDir = temporaryFolder.newFolder(BUNDLE_ID);
        String lid = lid(PRODUCTS[0]);

        // Only a leading bundle directory followed by '/' is stripped; a path that merely starts
        // with the bundle id, such as the one ending in '_raw/raw_001.xml', is kept whole.
        assertEquals("data_raw/raw_001.xml",
                new TransferManifestItem(bundleDir, lid, BUNDLE_ID + "/data_raw/raw_001.xml", null).getLabelPath());
        assertEquals(BUNDLE_ID + "_raw/raw_001.xml",
                new TransferManifestItem(bundleDir, lid, BUNDLE_ID + "_raw/raw_001.xml", null).getLabelPath());
    }

    @Test
    public void refusesDeliveryWithWrongChecksum() throws Exception {
        // Replaces the checksum of data_raw/raw_001.dat, the first line written, and the reader is
        // expected to reject that file.
        File deliveryDir = writeDelivery("00000000000000000000000000000000");
        File outputDir = new File(temporaryFolder.getRoot(), "output");

        Pds4ValidationException e = assertThrows(Pds4ValidationException.class,
                () -> new Pds4DeliveryReader(deliveryDir, outputDir));

        assertTrue(e.getMessage(), e.getMessage().contains(
                "CHECKSUM_MANIFEST: The MD5 checksum of [" + BUNDLE_ID + "/data_raw/raw_001.dat]"));
        // The output directory is never created, so the check fails before any generation starts.
        assertFalse(outputDir.exists());
        // and the program fails with it
        assertThrows(Pds4ValidationException.class, () -> Pds4DeliveryReader.main(
                new String[] {"-d", deliveryDir.getPath(), "-o", outputDir.getPath()}));
    }
}
