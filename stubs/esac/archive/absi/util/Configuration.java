/*
 * Stand-in for the archive framework library (esac.archive.absi), which no registry serves:
 * only the members that this program calls.
 */
package esac.archive.absi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Process-wide properties, loaded from named properties files.
 */
public class Configuration {

    private static final Properties PROPERTIES = new Properties();

    private Configuration() {
    }

    /**
     * Loads each named file, looked up in the working directory first, then on the class path. A
     * file found in neither place is skipped.
     */
    public static synchronized void setProperties(String[] fileNames) {
        for (String fileName : fileNames) {
            File file = new File(fileName);
            try (InputStream in = file.isFile() ? new FileInputStream(file)
                    : Configuration.class.getClassLoader().getResourceAsStream(fileName)) {
                if (in != null) {
                    PROPERTIES.load(in);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read properties file [" + fileName + "].", e);
            }
        }
    }

    /**
     * @return the value, or null when the property is not set
     */
    public static String getProperty(String name) {
        return PROPERTIES.getProperty(name);
    }

    public static void setProperty(String name, String value) {
        PROPERTIES.setProperty(name, value);
    }
}
