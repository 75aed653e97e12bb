/*
 * Describes a fixed-width character record. RecordAdapter keeps the field and group counts, and
 * this class adds the record length and the per-field descriptions.
 * TransferManifestAdapter.getRecordCharacter wraps an existing object with it, and
 * Schema1700Factory.newRecordCharacter creates an empty one.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.absi.util.Utilities;
import esac.archive.npsa.pds4.model.Adapters;
import esac.archive.npsa.pds4.model.PdsFieldCharacter;
import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.PdsRecordCharacter;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FieldCharacter;
import esac.archive.npsa.pds4.model.schema1700.jaxb.RecordCharacter;
import esac.archive.npsa.pds4.model.schema1700.jaxb.RecordLength;

import java.util.List;

/* package-private */ class RecordCharacterAdapter extends RecordAdapter implements PdsRecordCharacter {
    private final RecordCharacter recordCharacter;

    RecordCharacterAdapter() {
        this(new RecordCharacter());
    }

    RecordCharacterAdapter(RecordCharacter recordCharacter) {
        super(recordCharacter);
        this.recordCharacter = recordCharacter;
    }

    @Override
    public PdsFileSize getRecordLength() {
        return new RecordLengthAdapter(recordCharacter.getRecordLength());
    }

    @Override
    public void setRecordLength(PdsFileSize pdsFileSize) {
        // Needs an adapter whose asJaxb result is a RecordLength, such as the one from
        // Schema1700Factory.newRecordLength.
        recordCharacter.setRecordLength(((RecordLength) pdsFileSize.asJaxb()));
    }

    @Override
    public List<PdsFieldCharacter> getFieldCharacterList() {
        // The JAXB choice list is viewed through Utilities.cast as FieldCharacter elements, so
        // FieldCharacterAdapter can wrap each one.
        List<FieldCharacter> fieldCharacterList = Utilities.cast(recordCharacter.getFieldCharacterOrGroupFieldCharacter());
        return Adapters.wrap(fieldCharacterList, FieldCharacterAdapter::new);
    }
}
