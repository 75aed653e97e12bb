/*
 * Presents a JAXB ChecksumManifest through PdsChecksumManifest by forwarding each getter and
 * setter to the wrapped object, so reads and writes act on it directly. Offset and object length
 * are handed out as fresh size adapters over the wrapped values. They are stored back by
 * unwrapping the argument and casting it to the JAXB type the manifest expects.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsChecksumManifest;
import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ChecksumManifest;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ObjectLength;
import esac.archive.npsa.pds4.model.schema1700.jaxb.Offset;

/**
 * Wraps a ChecksumManifest without copying it. The local id is stored in the JAXB local
 * identifier property.
 */
class ChecksumManifestAdapter implements PdsChecksumManifest {
    /**
     * The single wrapped object that every accessor reads or writes, so changes show to anyone
     * else holding the same ChecksumManifest.
     */
    private final ChecksumManifest checksumManifest;

    /**
     * Wraps a newly created ChecksumManifest, which this adapter is the only holder of until
     * getJaxbObject hands it out.
     */
    ChecksumManifestAdapter() {
        this(new ChecksumManifest());
    }

    ChecksumManifestAdapter(ChecksumManifest checksumManifest) {
        this.checksumManifest = checksumManifest;
    }

    @Override
    public Object getJaxbObject() {
        return checksumManifest;
    }

    @Override
    public String getName() {
        return checksumManifest.getName();
    }

    @Override
    public void setName(String name) {
        checksumManifest.setName(name);
    }

    @Override
    public String getLocalId() {
        return checksumManifest.getLocalIdentifier();
    }

    @Override
    public void setLocalId(String localId) {
        checksumManifest.setLocalIdentifier(localId);
    }

    @Override
    public String getDescription() {
        return checksumManifest.getDescription();
    }

    @Override
    public void setDescription(String description) {
        checksumManifest.setDescription(description);
    }

    @Override
    public PdsFileSize getOffset() {
        // A new adapter is built on each call, so two calls give distinct objects over the same
        // Offset; setting a value on either changes the manifest.
        return new OffsetAdapter(checksumManifest.getOffset());
    }

    @Override
    public void setOffset(PdsFileSize offset) {
        // Only an Offset-backed argument fits; other PdsFileSize adapters fail the cast.
        checksumManifest.setOffset((Offset) offset.asJaxb());
    }

    @Override
    public PdsFileSize getObjectLength() {
        return new ObjectLengthAdapter(checksumManifest.getObjectLength());
    }

    @Override
    public void setObjectLength(PdsFileSize objectLength) {
        // A null argument throws NullPointerException before anything is stored, and an argument
        // whose JAXB object is not an ObjectLength throws ClassCastException.
        checksumManifest.setObjectLength((ObjectLength) objectLength.asJaxb());
    }

    @Override
    public String getParsingStandardId() {
        return checksumManifest.getParsingStandardId();
    }

    @Override
    public void setParsingStandardId(String parsingStandardId) {
        checksumManifest.setParsingStandardId(parsingStandardId);
    }

    @Override
    public String getRecordDelimiter() {
        return checksumManifest.getRecordDelimiter();
    }

    @Override
    public void setRecordDelimiter(String recordDelimiter) {
        checksumManifest.setRecordDelimiter(recordDelimiter);
    }
}
