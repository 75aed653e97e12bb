/*
 * Entity for one mission row, keyed by acronym, carrying a name, a separate logical identifier
 * column and the instrument hosts that reference it. The hosts list is the inverse of
 * InstrumentHost.mission and comes back ordered by host acronym.
 */
package esac.archive.npsa.persistence.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * A mission of the archive, keyed by its acronym (the first part of its bundle ids), with its
 * instrument hosts.
 */
@Entity
@Table(name = "mission")
public class Mission {

    @Id
    @Column(name = "acronym")
    private String acronym;

    @Column(name = "name")
    private String name;

    /**
     * Mapped to the logical_identifier column under a different field name; the primary key is the
     * acronym, not this value.
     */
    @Column(name = "logical_identifier")
    private String missionLogicalIdentifier;

    @OneToMany(mappedBy = "mission")
    @OrderBy("acronym")
    private List<InstrumentHost> instrumentHosts = new ArrayList<>();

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

    public String getMissionLogicalIdentifier() {
        return missionLogicalIdentifier;
    }

    public void setMissionLogicalIdentifier(String missionLogicalIdentifier) {
        this.missionLogicalIdentifier = missionLogicalIdentifier;
    }

    public List<InstrumentHost> getInstrumentHosts() {
        return instrumentHosts;
    }
}
