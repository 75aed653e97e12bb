package esac.archive.npsa.bundlegen.parser;

import esac.archive.absi.persistence.DAOServiceProvider;
import esac.archive.npsa.bundlegen.online.DatabaseConnection;
import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.persistence.NpsaDaoServiceImpl;
import esac.archive.npsa.persistence.model.Mission;

import java.sql.SQLException;

/**
 * Reads the mission, its instrument hosts and their instruments from the archive database (online
 * mode).
 */
public class MissionPopulatorDb extends MissionPopulator {

    private final Mission mission;

    /**
     * Reads the mission through the open database connection, or through one opened and closed
     * here when none is open.
     *
     * @throws BundleGeneratorException if the database cannot be read or holds no such mission
     */
    public MissionPopulatorDb(String missionAcronym) throws BundleGeneratorException {
        super(missionAcronym);
        DatabaseConnection connection = DatabaseConnection.getInstance();
        boolean isSingleTransaction = false;
        try {
            if (!connection.isConnectionOpen()) {
                connection.openConnection();
                isSingleTransaction = true;
            }
            NpsaDaoServiceImpl daoService = (NpsaDaoServiceImpl) DAOServiceProvider.getDaoService();
            mission = daoService.getMissionDAO().findByAcronym(missionAcronym);
        } catch (SQLException e) {
            throw new BundleGeneratorException("Exception opening connection to the database.", e);
        } finally {
            if (isSingleTransaction) {
                try {
                    connection.closeConnection();
                } catch (SQLException e) {
                    throw new BundleGeneratorException("Exception closing connection to the database.", e);
                }
            }
        }
        if (mission == null) {
            throw ExceptionUtils.exception("The mission [" + missionAcronym + "] is not defined in the database.");
        }
    }

    @Override
    protected Mission getMission() {
        return mission;
    }
}
