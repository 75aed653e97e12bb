/*
 * Exposes the File of a JAXB FileAreaXMLSchema as a PdsFileArea, forwarding reads and writes to
 * the wrapped area so that both share one File.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFile;
import esac.archive.npsa.pds4.model.PdsFileArea;
import esac.archive.npsa.pds4.model.schema1700.jaxb.File;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FileAreaXMLSchema;

/**
 * Wraps one FileAreaXMLSchema without copying it; only its file is used.
 */
class FileAreaXmlSchemaAdapter implements PdsFileArea {
    private final FileAreaXMLSchema fileAreaXmlSchema;

    FileAreaXmlSchemaAdapter(FileAreaXMLSchema fileAreaXmlSchema) {
        this.fileAreaXmlSchema = fileAreaXmlSchema;
    }

    @Override
    public Object getJaxbObject() {
        return fileAreaXmlSchema;
    }

    @Override
    public PdsFile getFile() {
        // A new FileAdapter per call; it edits the area's File directly, so no setFile call is
        // needed after changing its properties.
        return new FileAdapter(fileAreaXmlSchema.getFile());
    }

    @Override
    public void setFile(PdsFile file) {
        fileAreaXmlSchema.setFile((File) file.asJaxb());
    }
}
