/*
 * Tests the generator's online mode against a PostgreSQL archive. Each test seeds rows for an
 * archived version 1.0 of a bundle, two collections and two products. It then switches on the
 * program's shared online flag and database connection and runs a reader, label generator, query
 * or packager, checking that archived versions advance to 2.0 and that archived products are kept.
 * goOnline must run after any files are written and before the code under test, since it opens the
 * shared connection. After each test, goOffline closes that connection and deletes the seeded rows
 * in reverse order, so link rows go before the rows they name.
 */
package esac.archive.npsa.bundlegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import esac.archive.npsa.bundlegen.generator.Pds4BundleGenerator;
import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.online.DatabaseConnection;
import esac.archive.npsa.bundlegen.parser.CollectionInventoryParser;
import esac.archive.npsa.bundlegen.parser.MissionPopulatorDb;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.ServerProperties;
import esac.archive.npsa.pds4.model.PdsBundleMemberEntry;
import esac.archive.npsa.pds4.model.PdsIdentificationArea;
import esac.archive.npsa.pds4.model.PdsModificationDetail;
import esac.archive.npsa.pds4.model.PdsObjectFactory;
import esac.archive.npsa.pds4.model.PdsProductBundle;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OnlineModeTest {

    private static final String BUNDLE_ID = "em16_tgo_cas";
    /**
     * The collection LID adds the collection directory name to the bundle LID, and writeProduct
     * builds product LIDs the same way.
     */
    private static final String BUNDLE_LID = "urn:esa:psa:" + BUNDLE_ID;
    private static final String COLLECTION_LID = BUNDLE_LID + ":data_raw";

    /**
     * Archive rows: table, the columns of its key, then the row's values, the key's first. The
     * archived bundle was modified in an earlier month, so a new delivery advances it to 2.0. The
     * mission em16 is in the archive already (src/main/resources/db/em16.sql).
     */
    private static final String[][] ARCHIVE = {
        {"bundle", "logical_identifier, version_id", BUNDLE_LID, "1.0", LocalDate.now().minusMonths(1).toString()},
        {"collection", "logical_identifier, version_id", COLLECTION_LID, "1.0", "1.7.0.0", "CaSSIS Raw Data Collection"},
        {"collection", "logical_identifier, version_id", "urn:esa:psa:context", "1.0", "1.7.0.0", "Context Collection"},
        {"bundle_collection", "bundle_lid, bundle_vid, collection_lid, collection_vid",
            BUNDLE_LID, "1.0", COLLECTION_LID, "1.0"},
        {"bundle_collection", "bundle_lid, bundle_vid, collection_lid, collection_vid",
            BUNDLE_LID, "1.0", "urn:esa:psa:context", "1.0"},
        {"observational_product", "logical_identifier, version_id", COLLECTION_LID + ":archived_1", "1.0"},
        {"observational_product", "logical_identifier, version_id", COLLECTION_LID + ":archived_2", "1.0"},
        {"collection_observational_product", "collection_lid, collection_vid, product_lid, product_vid",
            COLLECTION_LID, "1.0", COLLECTION_LID + ":archived_1", "1.0"},
        {"collection_observational_product", "collection_lid, collection_vid, product_lid, product_vid",
            COLLECTION_LID, "1.0", COLLECTION_LID + ":archived_2", "1.0"},
    };

    /** The archive rows that this test inserted, removed again after it. */
    private final List<String[]> inserted = new ArrayList<>();

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /** Inserts the archive rows and opens the database connection in online mode, as the mains do. */
    private void goOnline() throws Exception {
        try (Connection connection = connectArchive()) {
            for (String[] row : ARCHIVE) {
                // Values start at index 2, so there are row.length - 2 placeholders; for example,
                // the bundle row has five entries and gets three. The insert names no columns, so
                // it follows the table's column order.
                String parameters = String.join(", ", Collections.nCopies(row.length - 2, "?"));
                execute(connection, "INSERT INTO " + row[0] + " VALUES (" + parameters + ")",
                        Arrays.copyOfRange(row, 2, row.length));
                // A row is recorded only after its insert succeeds, so goOffline deletes only rows
                // that exist.
                inserted.add(row);
            }
        }
        // The flag is set first, then the shared connection is opened. goOffline undoes both only
        // when the flag is set, so a test that never went online skips the close.
        ServerProperties.setOnlineMode(true);
        DatabaseConnection.getInstance().openConnection();
    }

    @After
    public void goOffline() throws Exception {
        if (ServerProperties.isOnlineMode()) {
            ServerProperties.setOnlineMode(false);
            DatabaseConnection.getInstance().closeConnection();
        }
        try (Connection connection = connectArchive()) {
            // Reverse order deletes the link rows, which were inserted last, before the bundle,
            // collection and product rows they name.
            for (int i = inserted.size() - 1; i >= 0; i--) {
                String[] row = inserted.get(i);
                // Counts the key columns in the ', '-separated list; for example, 'bundle_lid,
                // bundle_vid, collection_lid, collection_vid' gives 4, so the first four values
                // fill the row-value comparison in the WHERE clause.
                int keyLength = row[1].split(", ").length;
                execute(connection, "DELETE FROM " + row[0] + " WHERE (" + row[1] + ") = ("
                        + String.join(", ", Collections.nCopies(keyLength, "?")) + ")",
                        Arrays.copyOfRange(row, 2, 2 + keyLength));
            }
        }
    }

    private static Connection connectArchive() throws Exception {
        // Opens a separate JDBC connection from the program's own properties.
        // stringtype=unspecified makes the server type each string parameter from its target
        // column rather than as text.
        return DriverManager.getConnection("jdbc:postgresql://" + ServerProperties.getProperty("db.host") + "/"
                + ServerProperties.getProperty("db.name") + "?stringtype=unspecified&currentSchema="
                + ServerProperties.getProperty("db.schema"),
                ServerProperties.getProperty("db.user"), ServerProperties.getProperty("db.pass"));
    }

    private static void execute(Connection connection, String sql, String... values) throws Exception {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters are 1-based, hence i + 1.
                statement.setString(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    /**
     * Writes a data file and a minimal PDS4 observational label at version 1.0, whose LID is the
     * collection LID plus the name and whose file entry points at that data file.
     */
    private static void writeProduct(File collectionDir, String name) throws Exception {
        collectionDir.mkdirs();
        Files.writeString(new File(collectionDir, name + ".dat").toPath(), "data");
        Files.writeString(new File(collectionDir, name + ".xml").toPath(),
                "<Product_Observational xmlns=\"http://pds.nasa.gov/pds4/pds/v1\">"
                + "<Identification_Area><logical_identifier>" + COLLECTION_LID + ":" + name
                + "</logical_identifier><version_id>1.0</version_id>"
                + "<title>Product</title><information_model_version>1.7.0.0</information_model_version>"
                + "<product_class>Product_Observational</product_class></Identification_Area>"
                + "<File_Area_Observational><File><file_name>" + name + ".dat</file_name></File>"
                + "</File_Area_Observational></Product_Observational>");
    }

    private static Object unmarshal(File label) throws Exception {
        PdsObjectFactory factory = PdsObjectFactory.getCurrent();
        // Builds a context from the current factory's object factory class and unwraps the
        // JAXBElement to the label's root object.
        return ((JAXBElement<?>) JAXBContext.newInstance(factory.getObjectFactoryClass()).createUnmarshaller()
                .unmarshal(label)).getValue();
    }

    /**
     * Returns the version ids of the modification history entries, in label order.
     */
    private static List<String> historyVersions(PdsIdentificationArea identificationArea) {
        return identificationArea.getModificationHistory().stream().map(PdsModificationDetail::getVersionId)
                .collect(Collectors.toList());
    }

    @Test
    public void readerAdvancesArchivedVersionsAndKeepsArchivedProducts() throws Exception {
        File bundleDir = temporaryFolder.newFolder(BUNDLE_ID);
        // The bundle directory holds only new_1; archived_1 and archived_2 exist only in the
        // database, yet the inventory check below expects all three.
        writeProduct(new File(bundleDir, "data_raw"), "new_1");
        goOnline();

        File generatedDir = new Pds4DeliveryReader(bundleDir, temporaryFolder.newFolder("output"))
                .getGeneratedBundleDir();

        PdsObjectFactory factory = PdsObjectFactory.getCurrent();
        PdsProductBundle bundle = factory.toProductBundle(
                unmarshal(new File(generatedDir, "bundle_" + BUNDLE_ID + ".xml")));
        PdsIdentificationArea bundleArea = bundle.getIdentificationArea();
        assertEquals("2.0", bundleArea.getVersionId());
        // The history lists the archived 1.0 entry before the new 2.0 one.
        assertEquals(List.of("1.0", "2.0"), historyVersions(bundleArea));
        // the archived version of the inherited context collection is carried over
        // and the entry of the advanced collection references the version that the bundle holds
        List<String> memberLidvids = bundle.getMemberEntries().stream()
                .map(PdsBundleMemberEntry::getLidvidReference).collect(Collectors.toList());
        assertTrue(memberLidvids.contains("urn:esa:psa:context::1.0"));
        assertTrue(memberLidvids.toString(), memberLidvids.contains(COLLECTION_LID + "::2.0"));
        File collectionDir = new File(generatedDir, "data_raw");
        PdsIdentificationArea collectionArea = factory.toProductCollection(
                unmarshal(new File(collectionDir, "collection_data_raw.xml"))).getIdentificationArea();
        assertEquals("2.0", collectionArea.getVersionId());
        List<String> collectionVersions = historyVersions(collectionArea);
        // Only the newest history entry is pinned to 2.0; how many entries come before it is left
        // open.
        assertEquals("2.0", collectionVersions.get(collectionVersions.size() - 1));
        // Inventory keys are LIDs, so the two archived products from the database and the one on
        // disk appear side by side.
        assertEquals(Set.of(COLLECTION_LID + ":archived_1", COLLECTION_LID + ":archived_2", COLLECTION_LID + ":new_1"),
                CollectionInventoryParser.parseInventory(new File(collectionDir, "collection_data_raw.csv")).keySet());
        // Archived products are listed in the inventory but not copied as files; only the new
        // product and the collection's label and inventory are written.
        assertEquals(Set.of("collection_data_raw.xml", "collection_data_raw.csv", "new_1.xml", "new_1.dat"),
                Set.of(collectionDir.list()));
    }

    @Test
    public void bundleLabelWithoutVersionAdvancesArchivedVersion() throws Exception {
        goOnline();
        // Built with a database-backed mission populator for em16 and no version set here; the
        // test expects the archived 1.0 to come out as 2.0.
        BundleLabelObject bundle = new BundleLabelObject(BUNDLE_ID, new MissionPopulatorDb("em16"));

        File label = Pds4BundleGenerator.createBundleLabel(temporaryFolder.newFile("bundle.xml"), bundle);

        assertEquals("2.0", PdsObjectFactory.getCurrent().toProductBundle(unmarshal(label))
                .getIdentificationArea().getVersionId());
    }

    @Test
    public void findsNoProductsOfUnarchivedCollection() throws Exception {
        goOnline();

        // The browse collection has no archive rows, so the product query for its LID must return
        // an empty result rather than fail.
        assertTrue(DatabaseConnection.getInstance().queryProductLabelObjects(BUNDLE_LID + ":browse").isEmpty());
    }

    @Test
    public void packagerLeavesArchivedLabelsOutOfTransferManifest() throws Exception {
        File bundleDir = temporaryFolder.newFolder(BUNDLE_ID);
        // archived_1 is both on disk and in the archive, while new_1 is only on disk.
        writeProduct(new File(bundleDir, "data_raw"), "archived_1");
        writeProduct(new File(bundleDir, "data_raw"), "new_1");
        File outputDir = temporaryFolder.newFolder("output");
        goOnline();

        Pds4DeliveryPackager packager = new Pds4DeliveryPackager(bundleDir.getPath(), outputDir.getPath());
        packager.createValidBundle();
        packager.generate();

        File deliveryDir = new File(outputDir, packager.getDeliveryPackage().getName().replace(".zip", ""));
        // Reads the first file in the unpacked delivery directory that the transfer manifest
        // filter accepts.
        File manifest = deliveryDir.listFiles(BundleGeneratorConstants.TRANSFER_MANIFEST_FILTER)[0];
        // The first tab-separated field of each line, trimmed of its fixed-width padding, is the
        // LIDVID; sorting makes the check independent of the manifest's order.
        List<String> lidvids = Files.readAllLines(manifest.toPath()).stream().map(line -> line.split("\t")[0].trim())
                .sorted().collect(Collectors.toList());
        // archived_1 is absent: an archived label stays out of the manifest even when it is
        // present on disk.
        assertEquals(List.of(BUNDLE_LID + "::2.0", COLLECTION_LID + "::2.0", COLLECTION_LID + ":new_1::1.0"), lidvids);
        // archived_1, on disk and archived, is listed once
        assertEquals(3, Files.readAllLines(new File(bundleDir, "data_raw/collection_data_raw.csv").toPath()).size());
    }
}
