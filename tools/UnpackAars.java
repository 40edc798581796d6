/*
 * Walks each AAR directory's AARs in sorted path order, so which copy of a duplicated class-path
 * entry wins depends only on the paths. A per-directory owner map records the first AAR to supply
 * each entry name.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;

/** java UnpackAars.java (AAR_DIR WORK_DIR CLASSES_DIR)...: every *.aar under AAR_DIR is unpacked into WORK_DIR/(its path
 *  without .aar), except classes.jar and libs/*.jar, whose entries go into CLASSES_DIR (first one wins, as on a class
 *  path; a duplicate .class or .kotlin_module is reported). One JVM for all AARs: a `jar xf` each was ~20 s slower. */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        // Arguments are taken in triples and any leftover is ignored: with 7 arguments i runs 0
        // and 3, and at i=6 the test 8<7 fails.
        for (int i = 0; i + 2 < args.length; i += 3) unpack(Paths.get(args[i]), Paths.get(args[i + 1]), Paths.get(args[i + 2]));
    }

    static void unpack(Path src, Path work, Path classes) throws IOException {
        // A missing AAR directory is skipped rather than failing the whole run.
        if (!Files.isDirectory(src)) return;
        List<Path> aars;
        try (Stream<Path> s = Files.walk(src)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        // Created per call, so duplicates are only detected within one AAR directory, not across
        // triples.
        Map<String, Path> owner = new HashMap<>();
        for (Path aar : aars) {
            Path dest = work.resolve(src.relativize(aar).toString().replaceAll("\\.aar$", ""));
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    // matches() needs the whole name to fit, so a jar under another folder, such
                    // as jni/a.jar, is copied as a plain file.
                    if (!e.getName().matches("classes\\.jar|libs/.*\\.jar")) { copy(zip.getInputStream(e), dest, e.getName()); continue; }
                    ZipInputStream in = new ZipInputStream(zip.getInputStream(e));
                    for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                        String n = c.getName();
                        if (c.isDirectory() || n.equals("META-INF/MANIFEST.MF")) continue;
                        // Returns null only for the first AAR that offers a name; later copies are
                        // skipped, and only class or kotlin_module duplicates are reported.
                        Path prev = owner.putIfAbsent(n, aar);
                        if (prev == null) copy(in, classes, n);
                        else if (n.matches(".*\\.(class|kotlin_module)")) System.out.println("WARNING: " + n + " is in " + prev + " and " + aar);
                    }
                }
            }
        }
        System.out.println("unpacked " + aars.size() + " AARs from " + src);
    }

    static void copy(InputStream in, Path root, String name) throws IOException {
        Path r = root.toAbsolutePath().normalize();
        Path p = r.resolve(name).normalize();
        // An entry name with ../ that would resolve outside root is rejected with an IOException,
        // which ends the run.
        if (!p.startsWith(r)) throw new IOException("bad entry " + name);
        Files.createDirectories(p.getParent());
        Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
    }
}
