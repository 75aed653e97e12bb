/*
 * Adapts a JAXB FileAreaChecksumManifest to PdsFileAreaChecksumManifest, pairing the manifest's
 * File with its ChecksumManifest. Each getter wraps the current JAXB child in a new FileAdapter or
 * ChecksumManifestAdapter. Each setter unwraps its argument and casts it back, so all changes land
 * in the one wrapped object.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsChecksumManifest;
import esac.archive.npsa.pds4.model.PdsFile;
import esac.archive.npsa.pds4.model.PdsFileAreaChecksumManifest;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ChecksumManifest;
import esac.archive.npsa.pds4.model.schema1700.jaxb.File;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FileAreaChecksumManifest;

/**
 * Wraps a FileAreaChecksumManifest without copying it: the manifest file and the table it holds.
 */
class FileAreaChecksumManifestAdapter implements PdsFileAreaChecksumManifest {
    private final FileAreaChecksumManifest fileAreaChecksumManifest;

    FileAreaChecksumManifestAdapter() {
        this(new FileAreaChecksumManifest());
    }

    FileAreaChecksumManifestAdapter(FileAreaChecksumManifest fileAreaChecksumManifest) {
        this.fileAreaChecksumManifest = fileAreaChecksumManifest;
    }

    @Override
    public Object getJaxbObject() {
        return fileAreaChecksumManifest;
    }

    @Override
    public PdsFile getFile() {
        return new FileAdapter(fileAreaChecksumManifest.getFile());
    }

    @Override
    public void setFile(PdsFile file) {
        fileAreaChecksumManifest.setFile((File) file.asJaxb());
    }

    @Override
    public PdsChecksumManifest getChecksumManifest() {
        // The returned adapter writes through to the area's ChecksumManifest, so setting a name on
        // it needs no call to setChecksumManifest.
        return new ChecksumManifestAdapter(fileAreaChecksumManifest.getChecksumManifest());
    }

    @Override
    public void setChecksumManifest(PdsChecksumManifest checksumManifest) {
        fileAreaChecksumManifest.setChecksumManifest((ChecksumManifest) checksumManifest.asJaxb());
    }
}
