/*
 * Builds a delivery folder named after the bundle and the UTC time of export. export copies the
 * bundle directory into that folder and lists the regular files of the copy. It passes the .xml
 * files to PdsPackageTransfer for the transfer manifest and writes an MD5 checksum manifest of all
 * the files. The checksums of both manifests and a file area for the checksum manifest go into one
 * information package component. That component, with an identification area under the bundle's
 * LID, forms the Product_AIP label written beside the manifests. packageFolder is set by export
 * and read by writeChecksumManifest and getPackageFolder.
 */
package esac.archive.npsa.pds4.packager;

import esac.archive.npsa.bundlegen.generator.Checksum;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.pds4.model.PdsArchivalInformationPackage;
import esac.archive.npsa.pds4.model.PdsChecksumManifest;
import esac.archive.npsa.pds4.model.PdsFile;
import esac.archive.npsa.pds4.model.PdsFileAreaChecksumManifest;
import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.PdsIdentificationArea;
import esac.archive.npsa.pds4.model.PdsInformationPackageComponent;
import esac.archive.npsa.pds4.model.PdsObjectFactory;
import esac.archive.npsa.pds4.model.PdsProductAIP;
import esac.archive.npsa.pds4.model.PdsUnitsOfStorage;
import esac.archive.npsa.pds4.packager.util.ArchiveProductType;
import esac.archive.npsa.pds4.packager.util.FileUtils;
import esac.archive.npsa.pds4.packager.util.NamingConvention;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;

/**
 * Exports a bundle directory as a delivery folder: a copy of the bundle, its transfer and checksum
 * manifests and the Product_AIP label describing both manifests.
 */
public class PdsBundlePackage {
    private static final Logger LOG = Logger.getLogger(PdsBundlePackage.class);
    /**
     * Every label object built here comes from this factory, and its object factory class also
     * sets up the JAXB context that marshals the AIP, so objects and marshaller match one schema
     * version.
     */
    private final PdsObjectFactory factory = PdsObjectFactory.getCurrent();
    private final File bundleDir;
    private final String outputDirPath;

    /**
     * Null until export assigns it.
     */
    private File packageFolder;

    public PdsBundlePackage(String inputBundleDir, String outputDirPath) {
        this.bundleDir = new File(inputBundleDir);
        this.outputDirPath = outputDirPath;
    }

    /**
     * Writes the delivery folder inside the output directory. The bundle id is the bundle
     * directory's name.
     */
    public void export() throws IOException, ParseException, JAXBException, BundleGeneratorException {
        String bundleId = bundleDir.getName();
        // The one timestamp, e.g. 20240101T120000 in UTC, names every output of this package and
        // forms the AIP LID suffix, so all names of a package agree.
        SimpleDateFormat packageDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        packageDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = packageDateFormat.format(new Date());

        // Made absolute so the paths from walking bundleCopy are absolute too, which relativize in
        // writeChecksumManifest needs when it compares them against this folder.
        packageFolder = new File(outputDirPath,
                NamingConvention.getArchiveOutputName(bundleId, date, ArchiveProductType.PACKAGE)).getAbsoluteFile();
        File bundleCopy = new File(packageFolder, bundleId);
        LOG.info("Copying bundle to [" + bundleCopy.getPath() + "]");
        // Commons IO creates the missing destination directories, so this copy also creates the
        // delivery folder that the manifests and AIP are written into.
        org.apache.commons.io.FileUtils.copyDirectory(bundleDir, bundleCopy);

        List<Path> files;
        // try-with-resources closes the walk's directory handles. Only regular files are kept, so
        // directories are neither checksummed nor counted as records.
        try (Stream<Path> walk = Files.walk(bundleCopy.toPath())) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }

        // The transfer manifest lists the labels of the copy
        List<Path> labels = files.stream().filter(file -> file.toString().endsWith(".xml"))
                .collect(Collectors.toList());
        // Gets the delivery folder as its output location. Its MD5 checksum and tag feed the
        // information package component below.
        PdsPackageTransfer packageTransfer = new PdsPackageTransfer(bundleId, date, labels, packageFolder.getPath());
        packageTransfer.export();

        File checksumFile = new File(packageFolder,
                NamingConvention.getArchiveOutputName(bundleId, date, ArchiveProductType.CHECKSUM));
        // Covers every regular file of the copy, labels and data alike. The manifests themselves
        // lie outside the copy and are not listed.
        String checksumManifestChecksum = writeChecksumManifest(files, checksumFile);

        PdsInformationPackageComponent component = factory.newInformationPackageComponent();
        component.setChecksumType("MD5");
        component.setChecksumManifestChecksum(checksumManifestChecksum);
        component.setTransferManifestChecksum(packageTransfer.getMd5Checksum());
        // files.size() is the record count because the manifest has one line per file.
        component.setFileAreaChecksumManifest(
                newFileAreaChecksumManifest(checksumFile, files.size(), checksumManifestChecksum));
        component.setFileAreaTransferManifest(packageTransfer.getPdsTag());

        // The AIP is identified under the bundle's LID
        File bundleLabel = bundleCopy.listFiles(BundleGeneratorConstants.BUNDLE_LABEL_FILTER)[0];
        String bundleLid = FileUtils.parseLidVidFromFile(bundleLabel)[0];
        PdsIdentificationArea identificationArea = factory.newIdentificationArea();
        // For example, LID <lid> and date 20240101T120000 give <lid>:aip_20240101t120000, since
        // the whole date, including its T, is lower-cased.
        identificationArea.setLogicalId(bundleLid + ":aip_" + date.toLowerCase());
        identificationArea.setVersionId(BundleGeneratorConstants.DEFAULT_GENERATED_LABEL_VERSION);
        identificationArea.setTitle("Archival Information Package of the bundle " + bundleId);
        identificationArea.setInformationModelVersion(BundleGeneratorConstants.INFORMATION_MODEL_VERSION);
        identificationArea.setProductClass("Product_AIP");

        PdsArchivalInformationPackage archivalInformationPackage = factory.newArchivalInformationPackage();
        archivalInformationPackage.setDescription("Delivery package of the bundle " + bundleId);

        PdsProductAIP productAip = factory.newProductAIP();
        productAip.setIdentificationArea(identificationArea);
        productAip.getInformationPackageComponents().add(component);
        productAip.setArchivalInformationPackage(archivalInformationPackage);

        File aipLabel = new File(packageFolder,
                NamingConvention.getArchiveOutputName(bundleId, date, ArchiveProductType.AIP));
        Marshaller marshaller = JAXBContext.newInstance(factory.getObjectFactoryClass()).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        // toJaxbElement gives the root element, which the marshaller needs for a type without its
        // own root declaration, and formatted output indents the written XML.
        marshaller.marshal(factory.toJaxbElement(productAip), aipLabel);
        LOG.info("Delivery package exported: [" + packageFolder.getPath() + "]");
    }

    /**
     * Writes one "<md5>  <path relative to the delivery folder>" line per file.
     *
     * @return the MD5 checksum of the manifest
     */
    private String writeChecksumManifest(List<Path> files, File checksumFile)
            throws IOException, BundleGeneratorException {
        // Each line is the checksum, two spaces, the path and CRLF, matching the record delimiter
        // declared in newFileAreaChecksumManifest. The path is relative to packageFolder, so it
        // starts with the bundle id, e.g. bundleId/bundle.xml, using the platform separator.
        StringBuilder content = new StringBuilder();
        try {
            for (Path file : files) {
                content.append(Checksum.createMD5Checksum(file.toFile())).append("  ")
                        .append(packageFolder.toPath().relativize(file)).append("\r\n");
            }
            // Files.writeString writes UTF-8, the same encoding getMd5Checksum hashes, so the
            // returned checksum matches the bytes of the written file.
            Files.writeString(checksumFile.toPath(), content);
            return FileUtils.getMd5Checksum(content.toString());
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 algorithm is rethrown as the method's declared
            // BundleGeneratorException, naming the delivery folder.
            throw ExceptionUtils.exception("Could not compute the checksums of [" + packageFolder.getPath() + "].", e);
        }
    }

    /**
     * The checksum file must already be written, because its length is read for both the file size
     * and the object length.
     */
    private PdsFileAreaChecksumManifest newFileAreaChecksumManifest(File checksumFile, int records, String md5Checksum) {
        // One byte unit object is shared by the file size, the offset and the object length.
        PdsUnitsOfStorage byteUnits = factory.newUnitsOfStorage(PdsUnitsOfStorage.BYTE);

        PdsFile file = factory.newFile();
        file.setName(checksumFile.getName());
        file.setCreationDateTime(FileUtils.CREATION_DATE_FORMAT.format(new Date()));
        PdsFileSize fileSize = factory.newFileSize();
        fileSize.setValue(BigInteger.valueOf(checksumFile.length()));
        fileSize.setUnit(byteUnits);
        file.setFileSize(fileSize);
        file.setRecords(BigInteger.valueOf(records));
        file.setMd5Checksum(md5Checksum);

        PdsChecksumManifest checksumManifest = factory.newChecksumManifest();
        PdsFileSize offset = factory.newOffset();
        // The manifest table starts at byte 0 and spans the whole file, so offset plus object
        // length equals the file size.
        offset.setValue(BigInteger.ZERO);
        offset.setUnit(byteUnits);
        checksumManifest.setOffset(offset);
        PdsFileSize objectLength = factory.newObjectLength();
        objectLength.setValue(BigInteger.valueOf(checksumFile.length()));
        objectLength.setUnit(byteUnits);
        checksumManifest.setObjectLength(objectLength);
        checksumManifest.setParsingStandardId("MD5Deep 4.n");
        checksumManifest.setRecordDelimiter("Carriage-Return Line-Feed");

        PdsFileAreaChecksumManifest fileAreaChecksumManifest = factory.newFileAreaChecksumManifest();
        fileAreaChecksumManifest.setFile(file);
        fileAreaChecksumManifest.setChecksumManifest(checksumManifest);
        return fileAreaChecksumManifest;
    }

    /**
     * The delivery folder, set by export().
     */
    public File getPackageFolder() {
        // Returns null before export runs.
        return packageFolder;
    }
}
