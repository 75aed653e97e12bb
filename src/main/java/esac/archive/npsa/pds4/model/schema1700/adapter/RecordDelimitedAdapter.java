/*
 * Describes a delimited record. RecordAdapter keeps the field and group counts, and this class
 * adds the maximum record length and the per-field descriptions.
 * Schema1700Factory.newRecordDelimited creates it around an empty JAXB object.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.absi.util.Utilities;
import esac.archive.npsa.pds4.model.Adapters;
import esac.archive.npsa.pds4.model.PdsFieldDelimited;
import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.PdsRecordDelimited;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FieldDelimited;
import esac.archive.npsa.pds4.model.schema1700.jaxb.MaximumRecordLength;
import esac.archive.npsa.pds4.model.schema1700.jaxb.RecordDelimited;

import java.util.List;

/* package-private */ class RecordDelimitedAdapter extends RecordAdapter implements PdsRecordDelimited {
    private final RecordDelimited recordDelimited;

    RecordDelimitedAdapter() {
        this(new RecordDelimited());
    }

    RecordDelimitedAdapter(RecordDelimited recordDelimited) {
        super(recordDelimited);
        this.recordDelimited = recordDelimited;
    }

    @Override
    public PdsFileSize getMaximumLength() {
        return new MaximumRecordLengthAdapter(recordDelimited.getMaximumRecordLength());
    }

    @Override
    public void setMaximumLength(PdsFileSize pdsFileSize) {
        // Accepts only an adapter whose asJaxb result is a MaximumRecordLength, such as the one
        // Schema1700Factory.newMaximumRecordLength gives; anything else throws ClassCastException.
        recordDelimited.setMaximumRecordLength((MaximumRecordLength) pdsFileSize.asJaxb());
    }

    @Override
    public List<PdsFieldDelimited> getFieldDelimitedList() {
        // The JAXB choice list is viewed through Utilities.cast as FieldDelimited elements, so
        // FieldDelimitedAdapter can wrap each one.
        List<FieldDelimited> fieldDelimitedList = Utilities.cast(recordDelimited.getFieldDelimitedOrGroupFieldDelimited());
        return Adapters.wrap(fieldDelimitedList, FieldDelimitedAdapter::new);
    }
}
