/*
 * Stand-in for the archive framework library (esac.archive.absi), which no registry serves:
 * only the members that this program calls.
 */
package esac.archive.absi.persistence.transaction;

import esac.archive.absi.persistence.DAOServiceProvider;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Begins and commits transactions on the current session of the registered DAO service's session
 * factory, the same session that the DAOs use. The service is looked up at each call, since the
 * manager may be created before any service is registered.
 */
public class TransactionManager {

    public Session beginTransaction() {
        Session session = getSessionFactory().getCurrentSession();
        session.beginTransaction();
        return session;
    }

    public void commitTransaction() {
        getSessionFactory().getCurrentSession().getTransaction().commit();
    }

    private static SessionFactory getSessionFactory() {
        return DAOServiceProvider.getDaoService().getSessionFactory();
    }
}
