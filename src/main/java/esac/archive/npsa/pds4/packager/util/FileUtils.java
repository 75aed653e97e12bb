package esac.archive.npsa.pds4.packager.util;

import esac.archive.npsa.bundlegen.parser.Pds4LabelParser;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.pds4.model.PdsIdentificationArea;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.HexFormat;
import java.util.TimeZone;

/**
 * File helpers for the delivery package.
 */
public class FileUtils {

    /** PDS4 UTC date-time of file creation, e.g. 2024-01-01T12:00:00Z */
    public static final SimpleDateFormat CREATION_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    static {
        CREATION_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private FileUtils() {
    }

    /**
     * The lower-case hexadecimal MD5 of the content's UTF-8 bytes.
     */
    public static String getMd5Checksum(String content) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
        return HexFormat.of().formatHex(digest);
    }

    /**
     * @return the label's LID at index 0 and its VID at index 1
     */
    public static String[] parseLidVidFromFile(File labelFile) throws BundleGeneratorException {
        PdsIdentificationArea identificationArea = Pds4LabelParser.parseProductFromLabel(labelFile)
                .getIdentificationArea();
        return new String[] {identificationArea.getLogicalId(), identificationArea.getVersionId()};
    }
}
