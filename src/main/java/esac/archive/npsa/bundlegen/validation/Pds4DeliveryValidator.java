package esac.archive.npsa.bundlegen.validation;

import esac.archive.npsa.bundlegen.Pds4DeliveryReader;
import esac.archive.npsa.bundlegen.generator.Checksum;
import esac.archive.npsa.bundlegen.parser.TransferManifestItem;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.util.TemplateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Checks the layout of a delivery folder: its name, its bundle directory, its transfer manifest
 * (each listed label present) and its checksum manifest (each listed file present with that MD5).
 * Each failure is kept as an entry of the validation error log.
 */
public class Pds4DeliveryValidator {

    private static final Logger LOG = Logger.getLogger(Pds4DeliveryValidator.class);

    /**
     * The check that an entry of the validation error log comes from.
     */
    public enum DeliveryValidationType {
        DELIVERY_NAME, BUNDLE_DIRECTORY, TRANSFER_MANIFEST, CHECKSUM_MANIFEST;
    }

    private final List<String> validationErrorLog = new ArrayList<>();

    private List<TransferManifestItem> transferItems;

    /**
     * @param deliveryDir the delivery folder
     * @return true only when no check failed
     * @throws BundleGeneratorException if a transfer manifest item cannot be built (a bad LID, a
     *             label outside the bundle directory) or the checksum manifest cannot be read
     */
    public boolean validateDeliveryContents(File deliveryDir) throws BundleGeneratorException {

        String deliveryName = deliveryDir.getName();
        if (!BundleGeneratorConstants.DELIVERY_NAMING_CONVENTION_PATTERN.matcher(deliveryName).matches()) {
            addValidationErrorLogEntry(DeliveryValidationType.DELIVERY_NAME, "The delivery name ["
                    + deliveryName + "] does not match the naming convention.");
            return false;
        }

        File bundleDir = new File(deliveryDir, Pds4DeliveryReader.extractBundleNameFromDelivery(deliveryName));
        if (!bundleDir.isDirectory()) {
            addValidationErrorLogEntry(DeliveryValidationType.BUNDLE_DIRECTORY, "The bundle directory ["
                    + bundleDir.getAbsolutePath() + "] does not exist.");
            return false;
        }

        File transferManifest = getManifest(deliveryDir, BundleGeneratorConstants.TRANSFER_MANIFEST_FILTER,
                DeliveryValidationType.TRANSFER_MANIFEST);
        if (transferManifest != null) {
            try {
                transferItems = TransferManifestItem.parseTransferManifest(transferManifest, bundleDir, this);
                for (TransferManifestItem item : transferItems) {
                    if (!item.getLabelFile().isFile()) {
                        addValidationErrorLogEntry(DeliveryValidationType.TRANSFER_MANIFEST, "The label ["
                                + item.getLabelPath() + "] of [" + item.getLogicalIdentifier()
                                + "] is not in the bundle directory.");
                    }
                }
            } catch (IOException e) {
                // parseTransferManifest has already recorded the failure.
                LOG.error(e.getMessage(), e);
            }
        }

        File checksumManifest = getManifest(deliveryDir, BundleGeneratorConstants.CHECKSUM_MANIFEST_FILTER,
                DeliveryValidationType.CHECKSUM_MANIFEST);
        if (checksumManifest != null) {
            validateChecksumManifest(deliveryDir, checksumManifest);
        }

        return validationErrorLog.isEmpty();
    }

    /**
     * @return the single manifest of that type in the delivery folder, or null (with an entry) when
     *         there is none or more than one
     */
    private File getManifest(File deliveryDir, FilenameFilter manifestFilter, DeliveryValidationType manifestType) {
        File[] manifests = deliveryDir.listFiles(manifestFilter);
        if (manifests.length != 1) {
            addValidationErrorLogEntry(manifestType, "Expected one " + manifestType + " file in the delivery ["
                    + deliveryDir.getAbsolutePath() + "], found " + manifests.length + ".");
            return null;
        }
        return manifests[0];
    }

    /**
     * Each line is "&lt;md5&gt;  &lt;path relative to the delivery folder&gt;".
     */
    private void validateChecksumManifest(File deliveryDir, File checksumManifest) throws BundleGeneratorException {
        try (BufferedReader reader = new BufferedReader(new FileReader(checksumManifest))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] columns = line.trim().split("\\s+", 2);
                if (columns.length != 2) {
                    addValidationErrorLogEntry(DeliveryValidationType.CHECKSUM_MANIFEST,
                            "Expected an MD5 checksum and a path, found [" + line + "].");
                    continue;
                }
                File file = new File(deliveryDir, columns[1]);
                if (!file.isFile()) {
                    addValidationErrorLogEntry(DeliveryValidationType.CHECKSUM_MANIFEST, "The file ["
                            + columns[1] + "] is not in the delivery.");
                } else if (!columns[0].equalsIgnoreCase(Checksum.createMD5Checksum(file))) {
                    addValidationErrorLogEntry(DeliveryValidationType.CHECKSUM_MANIFEST, "The MD5 checksum of ["
                            + columns[1] + "] is not " + columns[0] + ".");
                }
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            throw ExceptionUtils.exception("Exception reading the checksum manifest ["
                    + checksumManifest.getAbsolutePath() + "].", e);
        }
    }

    /**
     * Records a failed check.
     */
    public void addValidationErrorLogEntry(DeliveryValidationType validationType, String message) {
        LOG.error(validationType + ": " + message);
        validationErrorLog.add(validationType + ": " + message);
    }

    public List<String> getValidationErrorLog() {
        return validationErrorLog;
    }

    /**
     * @return the items of the transfer manifest, or null when it was not read
     */
    public List<TransferManifestItem> getTransferItems() {
        return transferItems;
    }

    /**
     * Compares two "x.y" version ids as numbers, so "1.10" is greater than "1.9".
     *
     * @return a negative number, zero or a positive number as version1 is lower than, equal to or
     *         greater than version2
     */
    public static int compareVersion(String version1, String version2) {
        int[] majorMinor1 = TemplateUtils.splitMajorMinorVersion(version1);
        int[] majorMinor2 = TemplateUtils.splitMajorMinorVersion(version2);
        if (majorMinor1[0] != majorMinor2[0]) {
            return Integer.compare(majorMinor1[0], majorMinor2[0]);
        }
        return Integer.compare(majorMinor1[1], majorMinor2[1]);
    }
}
