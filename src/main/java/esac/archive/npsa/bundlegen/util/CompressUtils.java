/*
 * Packs a folder and everything below it into a zip archive named after the folder, walking the
 * tree and writing one entry for each directory or file.
 */
package esac.archive.npsa.bundlegen.util;

import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Compression of delivery packages.
 */
public class CompressUtils {

    private CompressUtils() {
    }

    /**
     * Writes "<folder name>.zip" into the output folder. Entry names start with the folder name,
     * e.g. "delivery/bundle/bundle.xml", and directories end in "/".
     *
     * @return the archive file
     */
    public static File createArchive(File folder, String outputFolder) throws BundleGeneratorException {
        // An existing file with this name is overwritten by the FileOutputStream.
        File archive = new File(outputFolder, folder.getName() + ".zip");
        // Entries are made relative to the folder's parent, so "out/delivery/bundle/bundle.xml"
        // becomes "delivery/bundle/bundle.xml".
        Path base = folder.getAbsoluteFile().getParentFile().toPath();

        try (Stream<Path> walk = Files.walk(folder.toPath());
                ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            // Files.walk lists the folder itself first, so the first entry written is the folder's
            // own directory entry.
            List<Path> paths = walk.collect(Collectors.toList());
            for (Path path : paths) {
                // Zip entry names use '/', so a '\' separator, as on Windows, is replaced.
                String entryName = base.relativize(path.toAbsolutePath()).toString().replace(File.separatorChar, '/');
                if (Files.isDirectory(path)) {
                    zip.putNextEntry(new ZipEntry(entryName + "/"));
                } else {
                    zip.putNextEntry(new ZipEntry(entryName));
                    // The file's bytes go into the open entry; closeEntry ends each entry before
                    // the next one starts.
                    Files.copy(path, zip);
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw ExceptionUtils.exception("Could not create the archive [" + archive.getAbsolutePath() + "].", e);
        }
        return archive;
    }
}
