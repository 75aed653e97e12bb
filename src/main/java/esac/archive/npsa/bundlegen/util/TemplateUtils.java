package esac.archive.npsa.bundlegen.util;

import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.util.Calendar;

import javax.xml.XMLConstants;
import javax.xml.validation.SchemaFactory;

import org.apache.log4j.Logger;

/**
 * General-purpose utilities for working with templates. Methods here generally handle the task of acting on/for variable
 * labels in one way or another.
 */
public class TemplateUtils {

    private static final Logger LOGGER = Logger.getLogger(TemplateUtils.class);

    /**
     * Private constructor to prevent instantiating
     */
    private TemplateUtils() {

    }

    /**
     * Return a default schema factory instance, used throughout the generator
     * 
     * @return A schema factory instance
     */
    public static SchemaFactory getSchemaFactoryInstance() {
        // A new factory is returned on each call because SchemaFactory is not thread-safe.
        return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
    }

    /**
     * Reads and returns the contents of an XML file as a String
     * 
     * @param file The file to read
     * @return The contents of the file as a String
     * @throws IOException
     *             If the file could not be found or if a problem occurred when reading the file
     */
    public static String readXMLFile(File file) throws IOException {

        // A null file is reported as FileNotFoundException, not NullPointerException.
        if (file == null) {
            throw new FileNotFoundException("No file was specified. File object is null.");
        }

        // The overload closes this stream through its reader.
        return readXMLFile(new FileInputStream(file));
    }

    /**
     * Reads and returns the contents of an XML file as a String
     * 
     * @param is The InputStream to be read
     * @return The contents of the stream as a String
     * @throws IOException
     *             If the file could not be found or if a problem occurred when reading the file
     */
    public static String readXMLFile(InputStream is) throws IOException {

        StringBuilder sBuff = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        try {
            // Bytes are decoded with the platform default charset. Closing the reader in finally
            // also closes the caller's stream, even on failure.
            inputStreamReader = new InputStreamReader(is);

            int in = 0;
            // read() returns -1 at end of stream; an empty stream yields "".
            while ((in = inputStreamReader.read()) != -1) {
                sBuff.append((char) in);
            }
        } catch (IOException e) {
            LOGGER.error("IOException when attempting to read XML file.", e);
            // Rethrown after logging so that the caller still sees the failure.
            throw e;
        } finally {
            if (inputStreamReader != null)
                inputStreamReader.close();
        }

        return sBuff.toString();
    }

    /**
     * Writes the given contents to a given file
     * 
     * @param outputFile The file to write to
     * @param contents The string contents to write
     * @return The File that was written to
     * @throws IOException
     *             , FileNotFoundException
     */
    public static File writeXMLFile(File outputFile, String contents) throws IOException {
        OutputStreamWriter outputStreamWriter = null;

        if (outputFile == null) {
            throw new FileNotFoundException("No output file has been specified.");
        }

        try {
            // The parent directory must already exist; a missing one makes createNewFile throw
            // IOException.
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }
            // FileOutputStream truncates an existing file, so its old contents are replaced, not
            // appended to.
            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(outputFile));

            // Encoded with the platform default charset.
            outputStreamWriter.write(contents);
            outputStreamWriter.flush();
            outputStreamWriter.close();
        } catch (FileNotFoundException e) {
            LOGGER.error("File not found [" + outputFile.getAbsolutePath() + "].", e);
            throw e;
        } catch (IOException e) {
            LOGGER.error("IOException writing to XML file [" + outputFile.getAbsolutePath() + "].", e);
            throw e;
        } finally {
            if (outputStreamWriter != null)
                outputStreamWriter.close();

        }

        return outputFile;
    }

    /**
     * Increment the version_id given the release date of a delivery. If an existing version and modification date
     * are given, the version is computed by
     * {@link #incrementVersionId(String, String, String, boolean)}; otherwise the default version is returned
     * ("0.1" for pre-release data, "1.0" otherwise).
     * 
     * @param bundleLabelObject bundle label object to be validated
     * @param existingVersionId latest PSA version version_id
     * @param existingModificationDateString modification date of the latest version in PSA as per label
     * @return the new version_id of the bundle
     * @throws ParseException If a modification date cannot be parsed
     */
    public static String incrementVersionId(BundleLabelObject bundleLabelObject, String existingVersionId, String existingModificationDateString) throws ParseException {

        boolean preReleaseData = false;

        if (bundleLabelObject == null) {
            throw new IllegalArgumentException("BundleLabelObject cannot be null when attempting to increase the version ID.");
        }

        if (bundleLabelObject.getVersionId() != null) {
            // The label counts as pre-release when compareVersion ranks its version below "1.0".
            preReleaseData = Pds4DeliveryValidator.compareVersion(bundleLabelObject.getVersionId(), BundleGeneratorConstants.DEFAULT_GENERATED_LABEL_VERSION) < 0;
        }
 
        for (CollectionLabelObject collection : bundleLabelObject.getReferencedCollections()) {
            for (ProductLabelObject product : collection.getProducts().values()) {
                preReleaseData = preReleaseData || Pds4DeliveryValidator.compareVersion(product.getVersionId(), BundleGeneratorConstants.DEFAULT_GENERATED_LABEL_VERSION) < 0;
            }
        }

        // Both existing values are needed to increment; otherwise this is the first version, "0.1"
        // for pre-release data and "1.0" otherwise.
        if (existingVersionId != null && existingModificationDateString != null) {
           return incrementVersionId(bundleLabelObject.getModificationDate(), existingVersionId, existingModificationDateString, preReleaseData);
        } else {
            if (preReleaseData) {
                return BundleGeneratorConstants.DEFAULT_GENERATED_LABEL_VERSION_PRERELEASE;
            } else {
                return BundleGeneratorConstants.DEFAULT_GENERATED_LABEL_VERSION;
            }
        }

    }

    /**
     * Increment the version_id given the release date of a delivery. The possible scenarios:<br>
     * <p>
     * <b>A. If the data is not pre-release and the release happens in a later month than the latest version</b>
     * <ol>
     * <li>return: {x.y} is incremented to {x+1.0}</li>
     * </ol>
     * For example {1.2} is incremented to {2.0}. Similarly is incremented {2.3} to {3.0}.
     * <p>
     * <b>B. Otherwise, if the release happens in a different week of the year than the latest version</b>
     * <ol>
     * <li>return: {x.y} is incremented to {x.y+1}</li>
     * </ol>
     * For example {1.0} is incremented to {1.1}. Similarly is incremented {2.3} to {2.4}.
     * <p>
     * <b>C. Otherwise</b> the version_id is returned unchanged.
     * 
     * @param modifiedDate modification date as stated in the label, or null to use the current date
     * @param existingVersionId latest PSA version version_id
     * @param existingModificationDateString modification date of the latest version in PSA as per label
     * @param preReleaseData true if the delivered data is pre-release data
     * @return the new version_id of the bundle
     * @throws ParseException If a modification date cannot be parsed
     */
    public static String incrementVersionId(String modifiedDate, String existingVersionId, String existingModificationDateString, boolean preReleaseData) throws ParseException {

        Calendar existingModificationDate = Calendar.getInstance();
        // A date that is not in yyyy-MM-dd form throws ParseException. SimpleDateFormat is lenient
        // by default, so an out-of-range month rolls over into the next year.
        existingModificationDate.setTime(BundleGeneratorConstants.getModificationDateFormat().parse(existingModificationDateString));

        Calendar now = Calendar.getInstance();
        // A null date keeps the current time, including the time of day.
        if (modifiedDate != null) {
            now.setTime(BundleGeneratorConstants.getModificationDateFormat().parse(modifiedDate));
        }

        String versionId;

        int[] majorMinorVersion = splitMajorMinorVersion(existingVersionId);

        // if we are not in preReleaseData, scenario A as described above
        if (!preReleaseData && (existingModificationDate.get(Calendar.MONTH) != now.get(Calendar.MONTH) || existingModificationDate.get(Calendar.YEAR) != now.get(Calendar.YEAR)) && (existingModificationDate.compareTo(now) < 0)) {
            // Example: "1.2" last modified in March and released in April, or in March of a later
            // year, becomes "2.0". Pre-release data never takes this branch.
            versionId = new StringBuilder().append(majorMinorVersion[0] + 1).append(".").append(0).toString();
        }
        // different week of the year, scenario B as described above
        else if (existingModificationDate.get(Calendar.WEEK_OF_YEAR) != now.get(Calendar.WEEK_OF_YEAR) || existingModificationDate.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            // Example: "1.3" becomes "1.4", and pre-release "0.1" becomes "0.2". Weeks are
            // compared together with the year and follow the default locale's week rules. A
            // release dated before the existing one also increments the minor version. The minor
            // version has no cap, so "1.9" becomes "1.10".
            versionId = majorMinorVersion[0] + "." + (majorMinorVersion[1] + 1);
        }
        // if release falls in the same week, do not change version_id
        else {
            // Same week, e.g. "1.3" stays "1.3"; the original string is returned unparsed.
            versionId = existingVersionId;
        }

        return versionId;
    }

    /**
     * Utility method for splitting a version ID by major and minor version values
     * 
     * @param versionId The number to split "x.y"
     * @return An integer array containing major version and minor version
     */
    public static int[] splitMajorMinorVersion(String versionId) {
        int[] majorMinorVersion = new int[2];

        // versionId can be a simple number like 1 which is valid
        // therefore we have to consider a case where there is no ".", i.e. minorVersion = 0
        if (!versionId.contains(".")) {
            // Example: "1" gives {1, 0}.
            majorMinorVersion[0] = Integer.parseInt(versionId);
            majorMinorVersion[1] = 0;
            return majorMinorVersion;
        }

        String[] majorMinorString = versionId.split("\\.");

        // Example: "2.3" gives {2, 3}. Parts after the second are ignored, so "1.2.3" gives {1,
        // 2}.
        majorMinorVersion[0] = Integer.parseInt(majorMinorString[0]);
        majorMinorVersion[1] = Integer.parseInt(majorMinorString[1]);

        return majorMinorVersion;
    }

}
