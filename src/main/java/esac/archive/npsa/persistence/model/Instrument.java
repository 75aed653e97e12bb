/*
 * Entity for one instrument row, keyed by its logical identifier, with an acronym, a name and a
 * many-to-one link to the instrument host that carries it. The instrument_host_lid column stores
 * that link, and this side owns it, while the host's instruments list is only its inverse. So
 * setInstrumentHost is the call that changes the stored relation.
 */
package esac.archive.npsa.persistence.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * An instrument on board an instrument host.
 */
@Entity
@Table(name = "instrument")
public class Instrument {

    /**
     * No generated value is declared, so the logical identifier must be set before the entity is
     * persisted.
     */
    @Id
    @Column(name = "logical_identifier")
    private String logicalIdentifier;

    @Column(name = "acronym")
    private String acronym;

    @Column(name = "name")
    private String name;

    @ManyToOne
    @JoinColumn(name = "instrument_host_lid")
    private InstrumentHost instrumentHost;

    public String getLogicalIdentifier() {
        return logicalIdentifier;
    }

    public void setLogicalIdentifier(String logicalIdentifier) {
        this.logicalIdentifier = logicalIdentifier;
    }

    public String getAcronym() {
        return acronym;
    }

    public void setAcronym(String acronym) {
        this.acronym = acronym;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInstrumentHost(InstrumentHost instrumentHost) {
        this.instrumentHost = instrumentHost;
    }
}
