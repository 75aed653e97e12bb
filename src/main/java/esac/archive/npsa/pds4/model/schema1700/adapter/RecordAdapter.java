/*
 * Holds the parts shared by character and delimited record descriptions, the field and group
 * counts, over one JAXB Record.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsRecord;
import esac.archive.npsa.pds4.model.schema1700.jaxb.Record;

import java.math.BigInteger;

/* package-private */ class RecordAdapter implements PdsRecord {
    private final Record record;

    RecordAdapter(Record record) {
        this.record = record;
    }

    @Override
    public Object getJaxbObject() {
        // Subclasses pass their own record object up, so through them this returns a
        // RecordCharacter or a RecordDelimited.
        return record;
    }

    @Override
    public BigInteger getFields() {
        return record.getFields();
    }

    @Override
    public void setFields(BigInteger fields) {
        record.setFields(fields);
    }

    @Override
    public BigInteger getGroups() {
        return record.getGroups();
    }

    @Override
    public void setGroups(BigInteger groups) {
        record.setGroups(groups);
    }
}
