package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFile;
import esac.archive.npsa.pds4.model.PdsFileAreaInventory;
import esac.archive.npsa.pds4.model.PdsInventory;
import esac.archive.npsa.pds4.model.schema1700.jaxb.File;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FileAreaInventory;
import esac.archive.npsa.pds4.model.schema1700.jaxb.Inventory;

/**
 * Wraps a FileAreaInventory without copying it: the inventory file and the table it holds.
 */
class FileAreaInventoryAdapter implements PdsFileAreaInventory {
    private final FileAreaInventory fileAreaInventory;

    FileAreaInventoryAdapter() {
        this(new FileAreaInventory());
    }

    FileAreaInventoryAdapter(FileAreaInventory fileAreaInventory) {
        this.fileAreaInventory = fileAreaInventory;
    }

    @Override
    public Object getJaxbObject() {
        return fileAreaInventory;
    }

    @Override
    public PdsFile getFile() {
        return new FileAdapter(fileAreaInventory.getFile());
    }

    @Override
    public void setFile(PdsFile file) {
        fileAreaInventory.setFile((File) file.asJaxb());
    }

    @Override
    public PdsInventory getInventory() {
        // Null when the area has no inventory, so that callers can tell it is missing.
        Inventory inventory = fileAreaInventory.getInventory();
        return inventory == null ? null : new InventoryAdapter(inventory);
    }

    @Override
    public void setInventory(PdsInventory inventory) {
        fileAreaInventory.setInventory((Inventory) inventory.asJaxb());
    }
}
