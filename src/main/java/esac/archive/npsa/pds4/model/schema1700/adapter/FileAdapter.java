/*
 * Adapts a JAXB File to PdsFile by forwarding every property to the wrapped object. Scalars pass
 * through unchanged, including the creation time and checksum, which stay plain strings with no
 * parsing or format check. The size is handed out as a FileSizeAdapter and taken back by
 * unwrapping and casting.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFile;
import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.schema1700.jaxb.File;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FileSize;

import java.math.BigInteger;

/**
 * Wraps a File without copying it. The name is stored in the JAXB file name property and the
 * local id in the local identifier property.
 */
class FileAdapter implements PdsFile {
    private final File file;

    FileAdapter() {
        this(new File());
    }

    FileAdapter(File file) {
        this.file = file;
    }

    @Override
    public Object getJaxbObject() {
        return file;
    }

    @Override
    public String getName() {
        return file.getFileName();
    }

    @Override
    public void setName(String name) {
        file.setFileName(name);
    }

    @Override
    public String getComment() {
        return file.getComment();
    }

    @Override
    public void setComment(String comment) {
        file.setComment(comment);
    }

    @Override
    public String getLocalId() {
        return file.getLocalIdentifier();
    }

    @Override
    public void setLocalId(String localId) {
        file.setLocalIdentifier(localId);
    }

    @Override
    public String getCreationDateTime() {
        // Kept as the text stored in the label; no date parsing happens, so a malformed value
        // passes through both ways.
        return file.getCreationDateTime();
    }

    @Override
    public void setCreationDateTime(String creationDateTime) {
        file.setCreationDateTime(creationDateTime);
    }

    @Override
    public PdsFileSize getFileSize() {
        return new FileSizeAdapter(file.getFileSize());
    }

    @Override
    public void setFileSize(PdsFileSize fileSize) {
        // Only a FileSize adapter fits; an Offset or length adapter fails the cast.
        file.setFileSize((FileSize) fileSize.asJaxb());
    }

    @Override
    public BigInteger getRecords() {
        // A BigInteger, so any record count fits; it is not checked against the file size.
        return file.getRecords();
    }

    @Override
    public void setRecords(BigInteger records) {
        file.setRecords(records);
    }

    @Override
    public String getMd5Checksum() {
        return file.getMd5Checksum();
    }

    @Override
    public void setMd5Checksum(String md5Checksum) {
        // Stored as given; the adapter neither computes nor checks the checksum, so the value must
        // already match the file's bytes.
        file.setMd5Checksum(md5Checksum);
    }
}
