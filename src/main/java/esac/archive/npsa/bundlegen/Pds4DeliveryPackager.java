/*
 * Pds4DeliveryPackager turns a bundle directory into a compressed, validated delivery package.
 * main reads paired command-line options, records the online flag in ServerProperties and opens a
 * database connection when it is set. It then calls createValidBundle and generate in that order,
 * and closes the connection in finally. generate exports the bundle with PdsBundlePackage,
 * archives the exported folder into the output directory and validates the exported folder. It
 * stores the archive in a field that getDeliveryPackage returns.
 */
package esac.archive.npsa.bundlegen;

import esac.archive.npsa.bundlegen.online.DatabaseConnection;
import esac.archive.npsa.bundlegen.util.CompressUtils;
import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.util.ServerProperties;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator;
import esac.archive.npsa.bundlegen.validation.Pds4ValidationException;
import esac.archive.npsa.pds4.packager.PdsBundlePackage;
import esac.archive.npsa.pds4.packager.updater.BundleUpdater;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

/**
 * Packages a bundle directory into a compressed and validated delivery package.
 */
public class Pds4DeliveryPackager {

   private static final Logger LOG = Logger.getLogger(Pds4DeliveryPackager.class);

   private final String inputBundleDir;
   private final String outputDirPath;

   /**
    * Set only by generate, after the export succeeds; getDeliveryPackage returns null before that
    * point.
    */
   private File archivedDeliveryPackage;

   public Pds4DeliveryPackager(String inputBundleDir, String outputDirPath) {
      this.inputBundleDir = inputBundleDir;
      this.outputDirPath = outputDirPath;
   }

   /**
    * Update the input bundle so that it is valid.
    *
    * @throws BundleGeneratorException
    *
    */
   public void createValidBundle() throws BundleGeneratorException {
      // Works on the input bundle directory itself; main runs this before generate, so the export
      // reads the updated bundle.
      BundleUpdater bundleUpdater = new BundleUpdater(new File(inputBundleDir));
      bundleUpdater.update();
   }

   /**
    * Package input.
    *
    * @throws BundleGeneratorException
    */
   public void generate() throws BundleGeneratorException, Pds4ValidationException {

      File deliveryPackageDir = new File(outputDirPath);

      PdsBundlePackage pdsBundlePackage = new PdsBundlePackage(inputBundleDir, outputDirPath);

      // Make an export package
      try {
         LOG.info("Exporting bundle to delivery package...");
         pdsBundlePackage.export();
      } catch (IOException | ParseException | JAXBException e) {
         // IO, parse and JAXB failures are wrapped, with the input path, into whatever
         // ExceptionUtils.exception returns, so callers do not see these three checked types.
         throw ExceptionUtils
               .exception("Exception exporting the bundle package for [" + inputBundleDir + "].", e);
      }

      // package the whole export package.
      LOG.info("Creating compressed delivery package file...");
      File packageFolder = pdsBundlePackage.getPackageFolder();
      // The archive is built from the folder inside the output directory that has the package
      // folder's name. It is written to the output directory's absolute path.
      String outputFolder = deliveryPackageDir.getAbsolutePath();
      // Save the compressed package in the output dir.
      archivedDeliveryPackage = CompressUtils
            .createArchive(new File(deliveryPackageDir, packageFolder.getName()), outputFolder);

      // Finally validate the final package.
      LOG.info("Validating generated delivery package...");
      Pds4DeliveryValidator deliveryValidator = new Pds4DeliveryValidator();
      // Validation checks the exported package folder, not the archive. When it fails, the archive
      // already exists and the field is set, but the method still throws with the validator's
      // details.
      if (!deliveryValidator.validateDeliveryContents(packageFolder)) {
         throw new Pds4ValidationException(deliveryValidator);
      }

      LOG.info("Delivery package created and valid: [" + archivedDeliveryPackage.getAbsolutePath()
            + "].");
   }

   public File getDeliveryPackage() {
      return archivedDeliveryPackage;
   }

   /**
    * The main method.
    *
    * @param args the input arguments
    * @throws Exception when packaging fails, so that the process exits with an error status
    */
   public static void main(String[] args) throws Exception {

      // list classpath:
      for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
         LOG.debug(entry);
      }

      // Diagnostic only: resolves this jar path against the working directory and logs whether it
      // exists.
      File runLoc = new File("lib/log4j-1.2.16.jar");
      LOG.debug("RunLoc: " + runLoc.getAbsolutePath());
      LOG.debug("Exists: " + runLoc.exists());

      int nArgs = args.length;

      // User-specified values:
      String inputBundleDir;
      String outputDirPath;

      // Options come as "-key value" pairs, so an odd count is rejected before any parsing; for
      // example "-b dir -o" has 3 arguments and fails here.
      if (nArgs % 2 != 0) {
         LOG.error("Specified arguments not in the correct format!");
         LOG.error("Please write input with the following arguments:");
         LOG.error("-b <path_to_bundle_to_package> " + "-o <output_path>[optional - default: ./"
               + "generated_package" + "] "
               + "-online <true|false>[optional - default: false");
         throw new IllegalArgumentException("Specified arguments not in the correct format!");
      }

      Map<String, String> argumentMap = new HashMap<String, String>();

      // For a "-key value" pair, i advances twice: once by ++i and once by i++. A "--name"
      // argument advances it once; it is length-checked but never stored.
      for (int i = 0; i < nArgs; ) {
         String arg = args[i];

         switch (arg.charAt(0)) {
         case '-':

            if (arg.length() < 2) { throw new IllegalArgumentException(
                  "Not a valid argument: " + arg); }

            if (arg.charAt(1) == '-') {
               if (arg.length() < 3) { throw new IllegalArgumentException(
                     "Not a valid argument: " + arg); }
            } else {
               if ((args.length - 1) == i) { throw new IllegalArgumentException(
                     "Expected arg after: " + args[i]); }
               // If a key is repeated, the last value wins; ++i consumes the value so the loop
               // skips it.
               argumentMap.put(arg, args[++i]);
            }
            i++;
            break;

         default:
            throw new IllegalArgumentException("Unexpected argument at: " + args[i]);

         }
      }

      /* We have the map - now let's get the values: */
      if (argumentMap.containsKey("-b")) {
         inputBundleDir = argumentMap.get("-b");
      } else {
         throw new IllegalArgumentException("No input directory was specified");
      }

      if (argumentMap.containsKey("-o")) {
         // A relative path here, like the default, is resolved against the working directory.
         outputDirPath = argumentMap.get("-o");
      } else {
         // If no output path was specified, set it to the defaults in the same dir.
         outputDirPath = "generated_package";
      }

      boolean onlineMode = false;
      if (argumentMap.containsKey("-online")) {
         // parseBoolean yields true only for "true", ignoring case; any other value, such as
         // "yes", leaves the tool offline.
         onlineMode = Boolean.parseBoolean(argumentMap.get("-online"));
      }
      // Set user input in config
      ServerProperties.setOnlineMode(onlineMode);

      try {

         // The connection is opened inside try, so finally still runs if opening it fails. finally
         // tests the same local flag, so only an online run tries to close a connection.
         if (onlineMode) {
            DatabaseConnection.getInstance().openConnection();
         }

         LOG.info("Input directory [" + inputBundleDir + "], output directory [" + outputDirPath
               + "]");
         Pds4DeliveryPackager packager = new Pds4DeliveryPackager(inputBundleDir, outputDirPath);
         packager.createValidBundle();
         packager.generate();
      } catch (Exception e) {
         // Failures are logged and propagate, like the argument errors raised above the try.
         LOG.error(e.getMessage(), e);
         // Rethrown after logging so the process exits with an error status.
         throw e;
      } finally {
         if (onlineMode) {
            try {
               DatabaseConnection.getInstance().closeConnection();
            } catch (SQLException e) {
               // A close failure is only logged, so it never replaces an exception already thrown
               // from the try block.
               LOG.error(e.getMessage(), e);
            }
         }
      }

   }
}
