/*
 * Entity for one instrument host row, keyed by logical identifier and linked many-to-one to a
 * mission through the mission_acronym column. It also holds the instruments that point back at it.
 * That list is the inverse side, filled from Instrument.instrumentHost and sorted by instrument
 * acronym, so a new instrument is stored under a host only when its own host field is set.
 */
package esac.archive.npsa.persistence.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * An instrument host (spacecraft) of a mission, with its instruments.
 */
@Entity
@Table(name = "instrument_host")
public class InstrumentHost {

    @Id
    @Column(name = "logical_identifier")
    private String logicalIdentifier;

    @Column(name = "acronym")
    private String acronym;

    @Column(name = "name")
    private String name;

    /**
     * Owning side of the mission's instrumentHosts list; the column holds the mission's acronym,
     * which is Mission's key.
     */
    @ManyToOne
    @JoinColumn(name = "mission_acronym")
    private Mission mission;

    @OneToMany(mappedBy = "instrumentHost")
    @OrderBy("acronym")
    private List<Instrument> instruments = new ArrayList<>();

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

    public void setMission(Mission mission) {
        this.mission = mission;
    }

    public List<Instrument> getInstruments() {
        return instruments;
    }
}
