package esac.archive.npsa.bundlegen.generator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * MD5 checksums of files, as written in labels and checksum manifests.
 */
public class Checksum
{
  private Checksum()
  {
  }

  /**
   * @return the MD5 checksum of the file's contents, in lowercase hexadecimal
   */
  public static String createMD5Checksum(File file) throws NoSuchAlgorithmException, IOException
  {
    MessageDigest digest = MessageDigest.getInstance("MD5");
    // The file is streamed through the digest rather than read into memory at once.
    try (InputStream in = new DigestInputStream(new FileInputStream(file), digest))
    {
      in.transferTo(OutputStream.nullOutputStream());
    }
    return HexFormat.of().formatHex(digest.digest());
  }
}
