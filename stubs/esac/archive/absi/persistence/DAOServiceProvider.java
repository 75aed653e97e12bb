/*
 * Stand-in for the archive framework library (esac.archive.absi), which no registry serves:
 * only the members that this program calls.
 */
package esac.archive.absi.persistence;

/**
 * Holds the DAO service registered for the process.
 */
public class DAOServiceProvider {

    private static volatile DAOService daoService;

    private DAOServiceProvider() {
    }

    public static void setDaoService(DAOService service) {
        daoService = service;
    }

    /**
     * @return the registered service, or null when none is registered
     */
    public static DAOService getDaoService() {
        return daoService;
    }
}
