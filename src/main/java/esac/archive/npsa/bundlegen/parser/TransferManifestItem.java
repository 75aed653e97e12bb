/*
 * Represents one transfer manifest entry: a logical identifier, a label path resolved inside the
 * bundle directory, and a proprietary end date. The constructor normalises the path, rejects
 * labels outside the bundle directory, and builds a distribution path prefixed with the bundle
 * directory name. It classifies the entry as bundle, collection or product from its LID and sets
 * collection name and type for non-bundle entries. parseTransferManifest reads the
 * whitespace-separated manifest and reports format, read and date problems to the validator. It
 * returns the items sorted by label type, collection type and context type. getReleaseDate
 * supplies a date six months ahead when a line has no date column.
 */
package esac.archive.npsa.bundlegen.parser;

import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants.CollectionType;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants.ContextType;
import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.util.LabelUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator;
import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator.DeliveryValidationType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class TransferManifestItem {
    private static final Logger LOGGER = Logger.getLogger(TransferManifestItem.class);

    /**
     * Declaration order is the sort order used by parseTransferManifest: BUNDLE first, then
     * COLLECTION, then PRODUCT.
     */
    public enum LabelType {
        BUNDLE, COLLECTION, PRODUCT;
    }

    private File bundleDir;
    private String logicalIdentifier;
    private String labelPath;
    private String distributionPath;
    private File labelFile;
    private LabelType labelType;
    /**
     * Remains GENERIC for bundle items, because the constructor sets it only for non-bundle items.
     */
    private CollectionType collectionType = CollectionType.GENERIC;
    private String collectionName;
    private Date proprietaryEndDate;

    public TransferManifestItem(File bundleDir, String logicalIdentifier,
            String labelPath, Date proprietaryEndDate)
                    throws BundleGeneratorException {
        setBundleDir(bundleDir);
        setLogicalIdentifier(logicalIdentifier);
        setProprietaryEndDate(proprietaryEndDate);

        // Removes at most one prefix, checked in this order: "./", a leading "/", or the bundle
        // directory name followed by "/". With bundle directory "b1", "b1/data/x.xml" becomes
        // "data/x.xml", but "./b1/data/x.xml" becomes "b1/data/x.xml".
        if (labelPath.startsWith("./")) {
            setLabelPath(labelPath.substring(2));
        } else if (labelPath.startsWith("/")) {
            setLabelPath(labelPath.substring(1));
        } else if (labelPath.startsWith(bundleDir.getName() + "/")) {
            setLabelPath(labelPath.substring((bundleDir.getName() + "/").length()));
        } else {
            setLabelPath(labelPath);
        }

        // A label path containing ".." that normalises outside bundleDir is rejected here. The
        // error message shows the path as given, before any prefix was removed.
        setLabelFile(new File(bundleDir, this.labelPath));
        if (!isWithinDirectory(bundleDir, this.labelFile)) {
            throw ExceptionUtils.exception("The label path [" + labelPath
                    + "] is outside the bundle directory ["
                    + bundleDir.getAbsolutePath() + "].");
        }
        // For bundle directory "b1" and label path "data/x.xml" this gives "b1/data/x.xml".
        // Pds4LabelParser later strips the file name from the manifest label path.
        setDistributionPath(bundleDir.getName() + "/" + this.labelPath);

        if (LabelUtils.isBundleLid(logicalIdentifier)) {
            setLabelType(LabelType.BUNDLE);
        } else if (LabelUtils.isCollectionLid(logicalIdentifier)) {
            setLabelType(LabelType.COLLECTION);
        } else {
            setLabelType(LabelType.PRODUCT);
        }

        // Bundle items keep a null collection name.
        if (!labelType.equals(LabelType.BUNDLE)) {
            setCollectionName(LabelUtils.parseCollectionNameFromLid(logicalIdentifier));
            setCollectionType(CollectionType.parseType(getCollectionName()));
        }
    }

    /**
     * Makes both paths absolute and removes "." and ".." segments, then compares whole path
     * components. Symbolic links are not resolved.
     */
    private static boolean isWithinDirectory(File baseDir, File file) {
        return file.toPath().toAbsolutePath().normalize()
                .startsWith(baseDir.toPath().toAbsolutePath().normalize());
    }

    public File getBundleDir() {
        return bundleDir;
    }

    public void setBundleDir(File bundleDir) {
        this.bundleDir = bundleDir;
    }

    public String getLogicalIdentifier() {
        return logicalIdentifier;
    }

    public void setLogicalIdentifier(String logicalIdentifier) {
        this.logicalIdentifier = logicalIdentifier;
    }

    public String getLabelPath() {
        return labelPath;
    }

    public void setLabelPath(String labelPath) {
        this.labelPath = labelPath;
    }

    public String getDistributionPath() {
        return distributionPath;
    }

    public void setDistributionPath(String distributionPath) {
        this.distributionPath = distributionPath;
    }

    public File getLabelFile() {
        return labelFile;
    }

    public void setLabelFile(File labelFile) {
        this.labelFile = labelFile;
    }

    public LabelType getLabelType() {
        return labelType;
    }

    public void setLabelType(LabelType labelType) {
        this.labelType = labelType;
    }

    public CollectionType getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(CollectionType collectionType) {
        this.collectionType = collectionType;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public Date getProprietaryEndDate() {
        return proprietaryEndDate;
    }

    public void setProprietaryEndDate(Date proprietaryEndDate) {
        this.proprietaryEndDate = proprietaryEndDate;
    }

    /**
     * A missing manifest is logged to the validator and raised as FileNotFoundException. Blank
     * lines are skipped. The first line without two or three columns is logged, and the items read
     * so far are returned unsorted. IOException and ParseException are both logged and rethrown
     * wrapped in IOException. A BundleGeneratorException from the constructor propagates without a
     * validator entry.
     */
    public static List<TransferManifestItem> parseTransferManifest(
            File transferManifestFile, File dirToIngest, Pds4DeliveryValidator validator)
                    throws IOException, BundleGeneratorException {

        List<TransferManifestItem> transferManifestItems = new ArrayList<>();

        LOGGER.info("Dir to ingest: " + dirToIngest.getAbsolutePath());

        if (transferManifestFile.exists()) {

            BufferedReader rBuff = null;
            try {
                rBuff = new BufferedReader(
                        new FileReader(transferManifestFile));

                String in = "";
                while ((in = rBuff.readLine()) != null) {
                    // Together these tests skip both empty and whitespace-only lines.
                    if (in.matches("\\s+") || in.trim().isEmpty()) {
                        continue;
                    }
                    LOGGER.debug("IN: " + in);

                    //Each line has the format: "LIDVID\tdelivery path\trelease date"
                    String[] manifestSplit = in.split("\\s+");
                    LOGGER.debug("manifestSplit: " + manifestSplit.length + " "
                            + Arrays.asList(manifestSplit));
                    if (manifestSplit.length >= 2
                            && manifestSplit.length <= 3) {
                        // The first column is a LIDVID, or a LID alone.
                        String logicalIdentifier = manifestSplit[0].split("::")[0];
                        String deliveryPath = manifestSplit[1];

                        // Two columns mean no date was given, so the default of six months ahead
                        // is used.
                        Date releaseDate = (manifestSplit.length == 3 ? getReleaseDate(manifestSplit[2])
                                : getReleaseDate(null));
                        
                        transferManifestItems.add(new TransferManifestItem(dirToIngest,
                                logicalIdentifier, deliveryPath, releaseDate));
                    } else {
                        String errorString = "Transfer Manifest contents do not match the "
                                + "required format ["
                                + transferManifestFile.getAbsolutePath() + "].\n"
                                + "Expected two (or three) columns: " + ""
                                + "[1)logical identifier, "
                                + " 2)product delivery path and " + "3){optional}release date]."
                                + " Instead found (guilty line): "
                                + "[" + in + "].";

                        validator.addValidationErrorLogEntry(
                                DeliveryValidationType.TRANSFER_MANIFEST, errorString);

                        // Stops at the first bad line without reading further lines and without
                        // sorting.
                        return transferManifestItems;
                    }
                }
            } catch (IOException e) {
                validator.addValidationErrorLogEntry(DeliveryValidationType.TRANSFER_MANIFEST,
                        "IOException while trying to read the Transfer Manifest File ["
                                + transferManifestFile.getAbsolutePath() + "]."
                                + "\nException message: " + e.getMessage());
                throw new IOException(e);
            } catch (ParseException e) {
                validator.addValidationErrorLogEntry(DeliveryValidationType.TRANSFER_MANIFEST,
                        "ParseException while trying to read the release date from Transfer Manifest File ["
                                + transferManifestFile.getAbsolutePath() + "]."
                                + "\nException message: " + e.getMessage());
                throw new IOException(e);
            } finally {
                if (rBuff != null) {
                    rBuff.close();
                }
            }
        } else {
            validator.addValidationErrorLogEntry(
                    DeliveryValidationType.TRANSFER_MANIFEST,
                    "Transfer Manifest file not found ["
                            + transferManifestFile.getAbsolutePath() + "].");

            throw new FileNotFoundException("Transfer Manifest file not found ["
                    + transferManifestFile.getAbsolutePath() + "]");
        }

        // Collections.sort is stable, so items that compare equal keep their manifest order. Ties
        // on label type and collection type are broken by ContextType parsed from each LID.
        Collections.sort(transferManifestItems, new Comparator<TransferManifestItem>() {

            @Override
            public int compare(TransferManifestItem item1, TransferManifestItem item2) {
                int result = item1.getLabelType().compareTo(item2.getLabelType());
                if (result == 0) {
                    result = item1.getCollectionType().compareTo(item2.getCollectionType());
                    if (result == 0) {
                        result = ContextType.parseType(item1.getLogicalIdentifier())
                                .compareTo(ContextType
                                        .parseType(item2.getLogicalIdentifier()));
                    }
                }
                return result;
            }
        });

        return transferManifestItems;
    }

    /**
     * Parses the text with the format returned by getModificationDateFormat, and text that does
     * not match throws ParseException. For null, it returns the current UTC instant plus six
     * months. Calendar clamps the day of month, so 31 August plus six months gives the last day of
     * February.
     */
    public static Date getReleaseDate(String releaseDate) throws ParseException {
        
        if (releaseDate != null) {
            return BundleGeneratorConstants.getModificationDateFormat().parse(releaseDate);
        } else {

            //+6 months
            Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            today.add(Calendar.MONTH, 6);

            return today.getTime();
        }
    }
}
