/*
 * Runs the label parser on small PDS4 labels written to a temporary folder. The tests check that
 * it reads the identifier and version, resolves each data file against the label's directory,
 * gives no files for a document product, and refuses a product class it does not support. Each
 * test builds its label with writeLabel, so every label shares one Identification_Area and differs
 * only in its root element and the areas after it.
 */
package esac.archive.npsa.bundlegen.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Pds4LabelParserTest {

    /**
     * The rule gives each test a fresh folder and deletes it afterwards, so labels named after
     * their product class cannot clash across tests.
     */
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /** Writes a label whose root element is the given product class, holding the given areas. */
    private File writeLabel(String productClass, String areas) throws Exception {
        // The file name comes from the lower-cased class, so each class can be written only once
        // per test, since newFile fails when the name already exists.
        File label = temporaryFolder.newFile(productClass.toLowerCase() + ".xml");
        // The default namespace is the PDS4 one, and product_class repeats the root element so the
        // two agree.
        Files.writeString(label.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<" + productClass + " xmlns=\"http://pds.nasa.gov/pds4/pds/v1\">"
                + "<Identification_Area><logical_identifier>urn:esa:psa:em16_tgo_cas:data_raw:img_001"
                + "</logical_identifier><version_id>1.2</version_id><title>Image</title>"
                + "<information_model_version>1.7.0.0</information_model_version>"
                + "<product_class>" + productClass + "</product_class></Identification_Area>"
                + areas + "</" + productClass + ">");
        return label;
    }

    @Test
    public void observationalLabelGivesItsIdentityAndEveryDataFile() throws Exception {
        // Elements outside the program's subset of the schema (times, targets, arrays) are skipped.
        File label = writeLabel("Product_Observational", "<Observation_Area><Time_Coordinates>"
                + "<start_date_time>2017-01-01T00:00:00Z</start_date_time></Time_Coordinates>"
                + "<Investigation_Area><name>ExoMars 2016</name><type>Mission</type><Internal_Reference>"
                + "<lid_reference>urn:esa:psa:context:investigation:mission.em16</lid_reference>"
                + "<reference_type>data_to_investigation</reference_type></Internal_Reference>"
                + "</Investigation_Area></Observation_Area>"
                + "<File_Area_Observational><File><file_name>img_001.dat</file_name></File>"
                + "<Array_2D_Image><offset unit=\"byte\">0</offset></Array_2D_Image></File_Area_Observational>"
                + "<File_Area_Observational><File><file_name>img_001.tab</file_name></File>"
                + "</File_Area_Observational>");

        // Every test here passes null as the second argument.
        ProductLabelObject product = Pds4LabelParser.parseProductLabelObject(label, null);

        assertEquals("urn:esa:psa:em16_tgo_cas:data_raw:img_001", product.getLogicalId());
        assertEquals("1.2", product.getVersionId());
        File dir = label.getParentFile();
        // File names are resolved against the label's own directory, in the order their file areas
        // appear; the Array_2D_Image in the first area adds no entry.
        assertEquals(Arrays.asList(new File(dir, "img_001.dat"), new File(dir, "img_001.tab")),
                product.getProductFiles());
    }

    @Test
    public void documentLabelGivesNoDataFile() throws Exception {
        File label = writeLabel("Product_Document", "<Document><publication_date>2017-01-01"
                + "</publication_date></Document>");

        // A document label has no file area, and the parser returns an empty list rather than
        // null.
        assertTrue(Pds4LabelParser.parseProductLabelObject(label, null).getProductFiles().isEmpty());
    }

    @Test
    public void labelOfAnUnlistedProductClassIsRefused() throws Exception {
        // Product_AIP lies outside the set of classes the parser accepts, so parsing must throw.
        File label = writeLabel("Product_AIP", "<Archival_Information_Package>"
                + "<description>Delivery</description></Archival_Information_Package>");

        BundleGeneratorException e = assertThrows(BundleGeneratorException.class,
                () -> Pds4LabelParser.parseProductLabelObject(label, null));
        // Only the start and end of the message are checked, so any text between them may change;
        // the message also serves as the assertion's failure text.
        assertTrue(e.getMessage(), e.getMessage().startsWith("The product class [Product_AIP]")
                && e.getMessage().endsWith("is not supported."));
    }
}
