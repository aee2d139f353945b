/*
 * Copies the contents of every .aar file in the source directory into one destination class
 * directory. For each AAR it opens classes.jar and any jar under libs/ as nested zip streams and
 * hands each stream to explode. explode writes each file entry of the nested jar under the
 * destination. The destination directory is created before anything else.
 */
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/** Usage: java ExplodeAars.java <dir-with-.aar-files> <dest-classes-dir>
 *  Extracts classes.jar (and libs/*.jar) of every AAR into the destination directory,
 *  since Maven puts no AAR on a class path. */
public class ExplodeAars {
  public static void main(String[] args) throws IOException {
    Path src = Paths.get(args[0]), dest = Paths.get(args[1]);
    Files.createDirectories(dest);
    // When the source directory is missing, the tool stops here, leaving only the empty
    // destination.
    if (!Files.isDirectory(src)) return;
    try (DirectoryStream<Path> aars = Files.newDirectoryStream(src, "*.aar")) {
      for (Path aar : aars) {
        try (ZipFile zf = new ZipFile(aar.toFile())) {
          for (ZipEntry e : java.util.Collections.list(zf.entries())) {
            String n = e.getName();
            // Only the top-level classes.jar and jars under libs/ are read; resources and other
            // AAR content are ignored.
            if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
              // The nested jar is read straight from the AAR's entry stream, so no temporary jar
              // file is written.
              try (ZipInputStream in = new ZipInputStream(zf.getInputStream(e))) { explode(in, dest); }
            }
          }
        }
      }
    }
  }

  static void explode(ZipInputStream in, Path dest) throws IOException {
    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
      String n = e.getName();
      // Jar metadata and module-info.class are skipped, so signatures and manifests of the AARs
      // never mix in dest.
      if (e.isDirectory() || n.startsWith("META-INF/") || n.equals("module-info.class")) continue;
      Path out = dest.resolve(n).normalize();
      // Entries whose normalized path lands outside dest, such as "../x.class", are skipped.
      if (!out.startsWith(dest)) continue;
      Files.createDirectories(out.getParent());
      // When two jars hold the same path, the one read later overwrites the earlier file.
      Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
    }
  }
}
