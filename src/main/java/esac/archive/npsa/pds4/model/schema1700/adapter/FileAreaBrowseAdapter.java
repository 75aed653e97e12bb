package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFile;
import esac.archive.npsa.pds4.model.PdsFileArea;
import esac.archive.npsa.pds4.model.schema1700.jaxb.File;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FileAreaBrowse;

/**
 * Wraps one FileAreaBrowse without copying it; only its file is used, the data objects beside it are not read.
 */
class FileAreaBrowseAdapter implements PdsFileArea {
    private final FileAreaBrowse fileAreaBrowse;

    FileAreaBrowseAdapter(FileAreaBrowse fileAreaBrowse) {
        this.fileAreaBrowse = fileAreaBrowse;
    }

    @Override
    public Object getJaxbObject() {
        return fileAreaBrowse;
    }

    @Override
    public PdsFile getFile() {
        return new FileAdapter(fileAreaBrowse.getFile());
    }

    @Override
    public void setFile(PdsFile file) {
        fileAreaBrowse.setFile((File) file.asJaxb());
    }
}
