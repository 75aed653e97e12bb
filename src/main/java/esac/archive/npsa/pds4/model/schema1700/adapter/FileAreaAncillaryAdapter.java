package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFile;
import esac.archive.npsa.pds4.model.PdsFileArea;
import esac.archive.npsa.pds4.model.schema1700.jaxb.File;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FileAreaAncillary;

/**
 * Wraps one FileAreaAncillary without copying it; only its file is used, the data objects beside it are not read.
 */
class FileAreaAncillaryAdapter implements PdsFileArea {
    private final FileAreaAncillary fileAreaAncillary;

    FileAreaAncillaryAdapter(FileAreaAncillary fileAreaAncillary) {
        this.fileAreaAncillary = fileAreaAncillary;
    }

    @Override
    public Object getJaxbObject() {
        return fileAreaAncillary;
    }

    @Override
    public PdsFile getFile() {
        return new FileAdapter(fileAreaAncillary.getFile());
    }

    @Override
    public void setFile(PdsFile file) {
        fileAreaAncillary.setFile((File) file.asJaxb());
    }
}
