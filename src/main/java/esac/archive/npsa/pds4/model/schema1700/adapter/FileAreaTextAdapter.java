/*
 * Exposes the File inside a JAXB FileAreaText as a PdsFileArea, forwarding in both directions to
 * the wrapped area without copying the File.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFile;
import esac.archive.npsa.pds4.model.PdsFileArea;
import esac.archive.npsa.pds4.model.schema1700.jaxb.File;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FileAreaText;

/**
 * Wraps the FileAreaText of a bundle label without copying it; only its file is used.
 */
class FileAreaTextAdapter implements PdsFileArea {
    private final FileAreaText fileAreaText;

    FileAreaTextAdapter(FileAreaText fileAreaText) {
        this.fileAreaText = fileAreaText;
    }

    @Override
    public Object getJaxbObject() {
        return fileAreaText;
    }

    @Override
    public PdsFile getFile() {
        return new FileAdapter(fileAreaText.getFile());
    }

    @Override
    public void setFile(PdsFile file) {
        // The argument must unwrap to a JAXB File; anything else fails the cast, and null throws
        // NullPointerException.
        fileAreaText.setFile((File) file.asJaxb());
    }
}
