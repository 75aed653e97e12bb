/*
 * Writes a transfer manifest text file listing the LIDVID and relative path of the XML labels in a
 * delivery, then describes that file as a PDS4 file-area object. export drives the whole run.
 * generate filters the given paths, keeping only labels whose version is not already in the
 * archive when online. It builds padded fixed-length records and keeps the record count and the
 * two field widths in instance fields. export then writes the text and takes its MD5 checksum,
 * size and UTC creation time, and generatePdsTag turns all of these into the object returned by
 * getPdsTag.
 */
package esac.archive.npsa.pds4.packager;

import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.online.OnlineConnection;
import esac.archive.npsa.bundlegen.util.ServerProperties;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.pds4.model.Identified;
import esac.archive.npsa.pds4.model.PdsFieldCharacter;
import esac.archive.npsa.pds4.model.PdsFile;
import esac.archive.npsa.pds4.model.PdsFileAreaTransferManifest;
import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.PdsObjectFactory;
import esac.archive.npsa.pds4.model.PdsRecordCharacter;
import esac.archive.npsa.pds4.model.PdsTransferManifest;
import esac.archive.npsa.pds4.model.PdsUnitsOfStorage;
import esac.archive.npsa.pds4.packager.util.ArchiveProductType;
import esac.archive.npsa.pds4.packager.util.FileUtils;
import esac.archive.npsa.pds4.packager.util.NamingConvention;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang3.StringUtils;

/**
 * Generate a file area transfer manifest file
 * 
 */
public class PdsPackageTransfer {
    private static final Logger LOG = Logger.getLogger(PdsPackageTransfer.class.getName());
    private final PdsObjectFactory factory = PdsObjectFactory.getCurrent();
    private final String packageId;
    private final String date;
    private final String outputFolder;
    /**
     * Paths to list. Only those whose name ends in "xml" are parsed as labels; all others are
     * skipped.
     */
    private final List<Path> files;

    private Date creationDate;
    private long size;
    private String md5Checksum;
    /**
     * The record count and the two field widths are filled by generate and read by generatePdsTag
     * to describe the record layout.
     */
    private int records;
    private int lidVidLength;
    private int fileSpecificationLength;

    /**
     * Built by generatePdsTag at the end of a successful export; stays null until then.
     */
    private PdsFileAreaTransferManifest fileAreaTransferManifest;
    private File transferFile;

    public PdsPackageTransfer(String packageId, String date, List<Path> files, String outputFolder) {
        this.packageId = packageId;
        this.date = date;
        this.files = files;
        this.outputFolder = outputFolder;
    }

    /**
     * The steps must run in this order. The content must exist before its checksum is taken, and
     * the file must be written before its size and creation time are read, because generatePdsTag
     * uses all of them. Any I/O, checksum, XML or generator error is only logged, so callers get
     * no exception and getPdsTag stays null.
     */
    public void export() {
        String transferFilename = NamingConvention.getArchiveOutputName(this.packageId, this.date,
                ArchiveProductType.TRANSFER);

        String content = null;
        this.transferFile = new File(outputFolder, transferFilename);

        try {
            content = generate();

            // The checksum is taken from the string in memory before it is written, not by reading
            // the file back.
            this.md5Checksum = FileUtils.getMd5Checksum(content);

            PrintWriter out = new PrintWriter(this.transferFile);

            out.write(content);
            out.close();

            // Creation time is taken in UTC after the writer is closed. The size is read from
            // disk, so it reflects the bytes actually written.
            this.creationDate = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
            this.size = Files.size(this.transferFile.toPath());

            generatePdsTag();

            LOG.info("Package transfer file created: " + this.transferFile.getAbsolutePath());

        } catch (IOException | NoSuchAlgorithmException | JAXBException | BundleGeneratorException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);

        }

    }

    /**
     * Builds one fixed-length record per accepted label as "<lidvid>\t<relative path>\r\n", each
     * field padded with spaces to its longest value. For example, with output folder /out and file
     * /out/a/b.xml, the record is "<lidvid>\ta/b.xml". Each accepted record also increments
     * records.
     */
    private String generate() throws IOException, JAXBException, BundleGeneratorException {
        StringBuilder output = new StringBuilder();
        Path pathBase = Paths.get(this.outputFolder).toAbsolutePath();
        List<String[]> rows = new ArrayList<>();

        for (Path file : this.files) {
            LOG.info("Adding to transfer manifest: " + file.toFile().getName());

            // Only the ending of the file name is checked, so any name ending in xml is parsed as
            // a label.
            if (file.toFile().getName().endsWith("xml")) {

                // Index 0 is used as the LID and index 1 as the VID in everything below.
                String[] lidvid = FileUtils.parseLidVidFromFile(file.toFile());

                if (isValidLabelVersion(lidvid[0], lidvid[1])) {

                    String[] row = {lidvid[0] + "::" + lidvid[1],
                            pathBase.relativize(file.toAbsolutePath()).toString()};
                    rows.add(row);
                    // Widths are maxima over accepted rows only, which is why rows are collected
                    // first and padded in a second pass.
                    this.lidVidLength = Math.max(this.lidVidLength, row[0].length());
                    this.fileSpecificationLength = Math.max(this.fileSpecificationLength, row[1].length());

                    this.records++;
                }
            }
        }

        for (String[] row : rows) {
            // Padding gives every record the same length. With LIDVIDs of 10 and 12 characters,
            // the shorter one gets two trailing spaces, so the tab always sits at byte
            // lidVidLength + 1.
            output.append(StringUtils.rightPad(row[0], this.lidVidLength));
            output.append("\t");
            output.append(StringUtils.rightPad(row[1], this.fileSpecificationLength));
            output.append("\r\n");
        }

        return output.toString();
    }

    /**
     * Returns false when the archive already holds a label with this LID whose latest version
     * equals vid, so those labels are left out of the manifest. Product, bundle and collection
     * lookups run in that order and stop at the first match. In offline mode no lookup is made and
     * every label is accepted.
     */
    private boolean isValidLabelVersion(String lid, String vid) throws IOException, BundleGeneratorException {
        LOG.info("Checking whether LIDVID is valid for transfer manifest: [" + lid + "::" + vid + "]");

        if (ServerProperties.isOnlineMode()) {
            OnlineConnection connection = ServerProperties.getOnlineConnection();

            ProductLabelObject product = connection.queryLatestExistingProduct(lid);

            if (exists("Product", product, vid)) {
                return false;
            } else {

                BundleLabelObject bundleLabelObject = connection.queryLatestExistingBundle(lid);

                if (exists("Bundle", bundleLabelObject, vid)) {
                    return false;
                } else {

                    CollectionLabelObject collectionLabelObject = connection.queryLatestExistingCollection(lid);

                    if (exists("Collection", collectionLabelObject, vid)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * vid must not be null. A null identifiable, meaning no archived label for the LID, counts as
     * not existing.
     */
    private boolean exists(String what, Identified identifiable, String vid) {
        if (identifiable != null && vid.equals(identifiable.getVersionId())) {

            LOG.info(what + " exists with this version: [" + identifiable.getLidVid() + "].");
            return true;
        }
        return false;
    }

    private void generatePdsTag() {

        this.fileAreaTransferManifest = this.factory.newFileAreaTransferManifest();
        PdsUnitsOfStorage byteUnits = this.factory.newUnitsOfStorage(PdsUnitsOfStorage.BYTE);

        // ** Transfer Manifest
        PdsTransferManifest transferManifest = this.factory.newTransferManifest();
        transferManifest.setLocalId("Delivery Transfer Manifest");
        transferManifest.setDescription("Delivery Transfer Manifest");
        transferManifest.setName("Delivery Transfer Manifest");

        PdsFileSize offset = this.factory.newOffset();
        // The manifest table starts at byte 0 of the file.
        offset.setValue(BigInteger.ZERO);
        offset.setUnit(byteUnits);
        transferManifest.setOffset(offset);

        transferManifest.setRecordDelimiter("Carriage-Return Line-Feed");

        // Same count as the lines written by generate, one per accepted label.
        transferManifest.setRecords(BigInteger.valueOf(getRecords()));

        PdsRecordCharacter recordCharacter = this.factory.newRecordCharacter();
        // Two fields per record, matching the two columns written by generate(): LIDVID first,
        // then the tab and the file path. Field locations count from 1.
        recordCharacter.setFields(BigInteger.valueOf(2));
        recordCharacter.setGroups(BigInteger.ZERO);

        PdsFileSize recordLength = this.factory.newRecordLength();
        // Record length covers both fields, the tab and the two-byte CRLF. A LIDVID width of 30
        // and a path width of 20 give 30 + 1 + 20 + 2 = 53 bytes.
        recordLength.setValue(BigInteger.valueOf(this.lidVidLength + 1 + this.fileSpecificationLength + 2));
        recordLength.setUnit(byteUnits);

        recordCharacter.setRecordLength(recordLength);

        PdsFieldCharacter fieldCharacterLidVid = this.factory.newFieldCharacter();
        fieldCharacterLidVid.setName("LIDVID");

        PdsFileSize fieldLocationLidVid = this.factory.newFieldLocation();
        fieldLocationLidVid.setValue(BigInteger.ONE);
        fieldLocationLidVid.setUnit(byteUnits);
        fieldCharacterLidVid.setFieldLocation(fieldLocationLidVid);

        fieldCharacterLidVid.setDataType("ASCII_String");

        PdsFileSize fieldLength = this.factory.newFieldLength();
        fieldLength.setValue(BigInteger.valueOf(this.lidVidLength));
        fieldLength.setUnit(byteUnits);
        fieldCharacterLidVid.setFieldLength(fieldLength);

        recordCharacter.getFieldCharacterList().add(fieldCharacterLidVid);

        PdsFieldCharacter fieldCharacterFileSpec = this.factory.newFieldCharacter();
        fieldCharacterFileSpec.setName("File Specification Name");

        PdsFileSize fieldLocationFileSpec = this.factory.newFieldLocation();
        // The LIDVID fills bytes 1 to lidVidLength and the tab takes the next byte, so the path
        // starts at lidVidLength + 2. With a width of 30 it starts at byte 32.
        fieldLocationFileSpec.setValue(BigInteger.valueOf(this.lidVidLength + 2));
        fieldLocationFileSpec.setUnit(byteUnits);
        fieldCharacterFileSpec.setFieldLocation(fieldLocationFileSpec);

        fieldCharacterFileSpec.setDataType("ASCII_String");

        PdsFileSize fieldLengthFileSpec = this.factory.newFieldLength();
        fieldLengthFileSpec.setValue(BigInteger.valueOf(this.fileSpecificationLength));
        fieldLengthFileSpec.setUnit(byteUnits);
        fieldCharacterFileSpec.setFieldLength(fieldLengthFileSpec);

        recordCharacter.getFieldCharacterList().add(fieldCharacterFileSpec);

        transferManifest.setRecordCharacter(recordCharacter);

        this.fileAreaTransferManifest.setTransferManifest(transferManifest);

        // ** File
        PdsFile file = this.factory.newFile();
        file.setLocalId("DeliveryTransferManifest");
        // Describes the manifest file itself, using the name, size, checksum and UTC time captured
        // by export.
        file.setName(this.transferFile.getName());
        PdsFileSize fileSize = this.factory.newFileSize();
        fileSize.setValue(BigInteger.valueOf(getSize()));
        fileSize.setUnit(byteUnits);
        file.setFileSize(fileSize);

        file.setComment("Delivery Transfer Manifest");
        file.setMd5Checksum(getMd5Checksum());
        file.setCreationDateTime(getCreationDate());
        file.setRecords(BigInteger.valueOf(getRecords()));

        this.fileAreaTransferManifest.setFile(file);
    }

    public PdsFileAreaTransferManifest getPdsTag() {
        return this.fileAreaTransferManifest;
    }

    /**
     * Needs creationDate, which is set only by a successful export.
     */
    public String getCreationDate() {
        return FileUtils.CREATION_DATE_FORMAT.format(this.creationDate);
    }

    public long getSize() {
        return size;
    }

    public String getMd5Checksum() {
        return md5Checksum;
    }

    public int getRecords() {
        return this.records;
    }
}
