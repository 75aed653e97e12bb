/*
 * Sets up one Hibernate session factory over a PostgreSQL data source with seven entities mapped,
 * and hands out DAOs built on it. The constructor reads the connection settings from system
 * properties, so they must be set before an instance is created. Each DAO getter returns a new DAO
 * on every call. All of them share this factory, and so they share the calling thread's current
 * session.
 */
package esac.archive.npsa.persistence;

import esac.archive.absi.persistence.DAOService;
import esac.archive.npsa.persistence.dao.IAuxiliaryProductDAO;
import esac.archive.npsa.persistence.dao.IBundleDAO;
import esac.archive.npsa.persistence.dao.ICollectionDAO;
import esac.archive.npsa.persistence.dao.IMissionDAO;
import esac.archive.npsa.persistence.dao.IObservationalProductDAO;
import esac.archive.npsa.persistence.dao.impl.AuxiliaryProductDAO;
import esac.archive.npsa.persistence.dao.impl.BundleDAO;
import esac.archive.npsa.persistence.dao.impl.CollectionDAO;
import esac.archive.npsa.persistence.dao.impl.MissionDAO;
import esac.archive.npsa.persistence.dao.impl.ObservationalProductDAO;
import esac.archive.npsa.persistence.model.AuxiliaryProduct;
import esac.archive.npsa.persistence.model.Bundle;
import esac.archive.npsa.persistence.model.Collection;
import esac.archive.npsa.persistence.model.Instrument;
import esac.archive.npsa.persistence.model.InstrumentHost;
import esac.archive.npsa.persistence.model.Mission;
import esac.archive.npsa.persistence.model.ObservationalProduct;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.PostgreSQL10Dialect;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * The DAO service of the archive database: a Hibernate session factory for PostgreSQL, built from
 * the hibernate_* system properties that DatabaseConnection sets, and the DAOs that query through
 * it. The current session is bound to the thread, so the session whose transaction the
 * TransactionManager begins is the one the DAOs use.
 */
public class NpsaDaoServiceImpl implements DAOService {

    private final SessionFactory sessionFactory;

    public NpsaDaoServiceImpl() {
        // The driver's own data source, without a pool: DatabaseConnection closes the session's
        // JDBC connection itself.
        PGSimpleDataSource dataSource = new PGSimpleDataSource();
        dataSource.setURL("jdbc:postgresql://" + System.getProperty("hibernate_db_host") + "/"
                + System.getProperty("hibernate_db_name"));
        dataSource.setUser(System.getProperty("hibernate_username"));
        dataSource.setPassword(System.getProperty("hibernate_password"));

        // With the thread context, getCurrentSession gives the session bound to the calling
        // thread, so DAO queries need a transaction already begun on that thread. Only the listed
        // entities are mapped, and HQL names them by class, e.g. from Bundle.
        Configuration configuration = new Configuration()
                .setProperty(AvailableSettings.DEFAULT_SCHEMA, System.getProperty("hibernate_db_default_schema"))
                .setProperty(AvailableSettings.DIALECT, PostgreSQL10Dialect.class.getName())
                .setProperty(AvailableSettings.CURRENT_SESSION_CONTEXT_CLASS, "thread")
                .addAnnotatedClass(Mission.class)
                .addAnnotatedClass(InstrumentHost.class)
                .addAnnotatedClass(Instrument.class)
                .addAnnotatedClass(Bundle.class)
                .addAnnotatedClass(Collection.class)
                .addAnnotatedClass(ObservationalProduct.class)
                .addAnnotatedClass(AuxiliaryProduct.class);
        // The data source object goes straight into the properties map because setProperty accepts
        // only strings.
        configuration.getProperties().put(AvailableSettings.DATASOURCE, dataSource);
        // Built once for each service instance; every DAO handed out below shares it.
        sessionFactory = configuration.buildSessionFactory();
    }

    @Override
    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public IBundleDAO getBundleDAO() {
        // A new DAO on each call; it holds nothing but the factory, so callers may keep it or
        // discard it.
        return new BundleDAO(sessionFactory);
    }

    public ICollectionDAO getCollectionDAO() {
        return new CollectionDAO(sessionFactory);
    }

    public IObservationalProductDAO getObservationalProductDAO() {
        return new ObservationalProductDAO(sessionFactory);
    }

    public IAuxiliaryProductDAO getAuxiliaryProductDAO() {
        return new AuxiliaryProductDAO(sessionFactory);
    }

    public IMissionDAO getMissionDAO() {
        return new MissionDAO(sessionFactory);
    }
}
