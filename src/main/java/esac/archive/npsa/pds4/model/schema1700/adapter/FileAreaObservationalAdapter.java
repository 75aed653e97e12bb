package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFile;
import esac.archive.npsa.pds4.model.PdsFileArea;
import esac.archive.npsa.pds4.model.schema1700.jaxb.File;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FileAreaObservational;

/**
 * Wraps one FileAreaObservational without copying it; only its file is used, the data objects beside it are not read.
 */
class FileAreaObservationalAdapter implements PdsFileArea {
    private final FileAreaObservational fileAreaObservational;

    FileAreaObservationalAdapter(FileAreaObservational fileAreaObservational) {
        this.fileAreaObservational = fileAreaObservational;
    }

    @Override
    public Object getJaxbObject() {
        return fileAreaObservational;
    }

    @Override
    public PdsFile getFile() {
        return new FileAdapter(fileAreaObservational.getFile());
    }

    @Override
    public void setFile(PdsFile file) {
        fileAreaObservational.setFile((File) file.asJaxb());
    }
}
