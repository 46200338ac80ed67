// The build's own resource step (run as `java AndroidResources.java <basedir> <target> <framework-res.apk>`):
// unpacks the AARs, rewrites their resources for aapt 1, merges manifests and assets, runs aapt and writes R
// for the app and for every library package.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Everything runs from main on static state: base and target are set first and read by every
 * helper, and frameworkAttrs must be filled by loadFrameworkAttrs before rewriteRes, rewriteXml
 * and clean run, because all three keep or drop android attributes by it.
 */
public class AndroidResources {
    /**
     * Used as the package of the R that aapt generates, as the value put in place of
     * ${applicationId} in library manifests, and as the package that gets no extending R of its
     * own.
     */
    static final String APP = "com.talrira.dimsnepal";
    /**
     * These are namespace URIs, matched with getAttributeNS. That only works because parse makes
     * its builders namespace aware.
     */
    static final String A = "http://schemas.android.com/apk/res/android";
    static final String T = "http://schemas.android.com/tools";
    static Path base, target;
    /**
     * Holds the local names listed as android:attr/NAME in the framework apk's resource dump.
     * Library attributes in the android namespace that are not in this set are dropped from
     * resources and from manifests.
     */
    static Set<String> frameworkAttrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        String framework = args[2];
        // A test AAR that is also a runtime AAR is removed from the test list. Each such AAR is
        // then unpacked once, and its jars go into classes only.
        List<Path> runtime = list(target.resolve("aars-runtime.txt"));
        List<Path> test = new ArrayList<>(list(target.resolve("aars-test.txt")));
        test.removeAll(runtime);

        Path unpacked = target.resolve("aars");
        // The stamp is the hash code of the two lists' text, so adding, removing or reordering an
        // AAR changes it and forces a fresh unpack. Without a change, the unpacked tree and the
        // rewritten res are reused.
        String stamp = String.valueOf((runtime.toString() + test).hashCode());
        boolean fresh = !stamp.equals(read(unpacked.resolve(".stamp")));
        if (fresh) {
            deleteTree(unpacked);
            deleteTree(target.resolve("aars-res"));
            for (Path aar : runtime) unpack(aar, unpacked, target.resolve("classes"));
            for (Path aar : test) unpack(aar, unpacked, target.resolve("test-classes"));
            Files.writeString(unpacked.resolve(".stamp"), stamp);
        }
        // This must come before the loop below, because rewriteRes filters against frameworkAttrs
        // and mergeManifests calls clean.
        loadFrameworkAttrs(framework);

        List<Path> resDirs = new ArrayList<>();
        resDirs.add(base.resolve("src/main/res"));
        List<Document> libManifests = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (Path aar : runtime) {
            Path dir = unpacked.resolve(name(aar));
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                Path out = target.resolve("aars-res").resolve(name(aar));
                // A rewritten copy is built once per unpack. Later runs reuse it for as long as
                // the output folder exists.
                if (fresh || !Files.exists(out)) rewriteRes(res, out);
                resDirs.add(out);
            }
            Path mf = dir.resolve("AndroidManifest.xml");
            if (Files.exists(mf)) {
                Document d = parse(mf);
                libManifests.add(d);
                String p = d.getDocumentElement().getAttribute("package");
                // The TreeSet gives each library package exactly one R, in sorted order. The app's
                // own package is left out, since aapt writes that R itself.
                if (!p.isEmpty() && !p.equals(APP)) packages.add(p);
            }
        }

        Path merged = target.resolve("merged");
        Files.createDirectories(merged);
        Files.createDirectories(target.resolve("jni")); // gcc writes native-lib there
        Path manifest = merged.resolve("AndroidManifest.xml");
        mergeManifests(parse(base.resolve("src/main/AndroidManifest.xml")), libManifests, manifest);

        Path assets = merged.resolve("assets");
        // Assets are rebuilt from scratch each run. Because copyTree replaces existing files, an
        // AAR asset overwrites a generated asset of the same path, and a generated asset
        // overwrites one from src/main/assets.
        deleteTree(assets);
        copyTree(base.resolve("src/main/assets"), assets);
        copyTree(target.resolve("generated-assets"), assets);
        for (Path aar : runtime) copyTree(unpacked.resolve(name(aar)).resolve("assets"), assets);

        Path gen = target.resolve("generated-sources/r");
        // Clearing gen removes the R of any library package that is no longer present.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path symbols = target.resolve("aapt");
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--no-crunch", "-M", manifest.toString(), "-I", framework,
                "-A", assets.toString(), "-J", gen.toString(), "--output-text-symbols", symbols.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // Only existing directories are passed. The app's own res directory comes first, followed
        // by the rewritten AAR folders in runtime order.
        for (Path r : resDirs) if (Files.isDirectory(r)) { cmd.add("-S"); cmd.add(r.toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build before any R file is touched.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The app's R with open nested classes; each library's R extends them, so its fields resolve.
        Path appR = gen.resolve(APP.replace('.', '/')).resolve("R.java");
        // The nested classes lose final so that the library R classes below can extend them. The
        // plain text replace relies on aapt spelling the declaration exactly this way.
        String r = Files.readString(appR).replace("public static final class", "public static class");
        Files.writeString(appR, r);
        // For example, if the app R nests attr, id and layout, each library package gets an R
        // whose nested id extends the app's R.id, and likewise for attr and layout. Library code
        // that reads R.id.x then finds the inherited static field.
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(r);
        List<String> nested = new ArrayList<>();
        while (m.find()) nested.add(m.group(1));
        for (String pkg : packages) {
            StringBuilder sb = new StringBuilder("package " + pkg + ";\npublic final class R {\n");
            for (String n : nested) sb.append("  public static class ").append(n).append(" extends ")
                    .append(APP).append(".R.").append(n).append(" {}\n");
            Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.append("}\n").toString());
        }
    }

    /**
     * The file holds paths joined by the platform path separator. A missing file or one holding
     * only whitespace gives an empty list.
     */
    static List<Path> list(Path f) throws IOException {
        String s = Files.exists(f) ? Files.readString(f).trim() : "";
        if (s.isEmpty()) return List.of();
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    /**
     * For example, core-1.0.aar becomes core-1.0. That name is the folder under both aars and
     * aars-res.
     */
    static String name(Path aar) { return aar.getFileName().toString().replaceAll("\\.aar$", ""); }

    static String read(Path f) throws IOException { return Files.exists(f) ? Files.readString(f) : ""; }

    static void unpack(Path aar, Path unpacked, Path classes) throws IOException {
        Path dir = unpacked.resolve(name(aar));
        unzip(Files.newInputStream(aar), dir, null);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(x -> x.toString().endsWith(".jar")).forEach(jars::add); }
        // Jars from different AARs land in one tree, so for a class path present in several jars,
        // the later jar's copy wins.
        for (Path jar : jars) unzip(Files.newInputStream(jar), classes, "META-INF/");
    }

    // Unzips; with a prefix to guard, files under it are appended (services) or skipped (signatures).
    static void unzip(InputStream in, Path dir, String meta) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                // An entry whose normalized path leaves dir, such as ../x, is skipped, so nothing
                // is written outside the target folder.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                if (meta != null && e.getName().startsWith(meta)) {
                    // Service files are appended, not replaced, so the providers of every jar
                    // accumulate in one file. The trim plus newline keeps one jar's last line from
                    // running into the next jar's first line.
                    if (e.getName().startsWith("META-INF/services/")) {
                        byte[] b = z.readAllBytes();
                        Files.write(out, (new String(b, StandardCharsets.UTF_8).trim() + "\n").getBytes(StandardCharsets.UTF_8),
                                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                        continue;
                    }
                    // Under the guarded prefix, only .kotlin_module files are copied as they are.
                    // Manifests, signatures and other META-INF files are skipped.
                    if (!e.getName().endsWith(".kotlin_module")) continue;
                }
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * The dump runs once and its names are cached in framework-attrs.txt. For example, a dump line
     * holding android:attr/layout_width: adds layout_width.
     */
    static void loadFrameworkAttrs(String framework) throws Exception {
        Path cache = target.resolve("framework-attrs.txt");
        if (!Files.exists(cache)) {
            Process p = new ProcessBuilder("aapt", "dump", "resources", framework).start();
            Set<String> names = new TreeSet<>();
            // All of stdout is read before waitFor, so the process cannot stall on a full output
            // pipe.
            Matcher m = Pattern.compile("android:attr/(\\w+):").matcher(new String(p.getInputStream().readAllBytes()));
            while (m.find()) names.add(m.group(1));
            p.waitFor();
            Files.write(cache, names);
        }
        frameworkAttrs.addAll(Files.readAllLines(cache));
    }

    /**
     * For example, values-v31 and drawable-v31-ldrtl give 31, while values-night gives no match.
     */
    static final Pattern VERSION = Pattern.compile("-v(\\d+)(-|$)");

    static void rewriteRes(Path res, Path out) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            Matcher v = VERSION.matcher(folder);
            if (v.find() && Integer.parseInt(v.group(1)) > 29) continue; // newer than the framework aapt links
            // The path is made relative to res, so the folder layout is kept under out.
            Path o = out.resolve(res.relativize(f).toString());
            Files.createDirectories(o.getParent());
            // Files other than XML, such as images, are copied byte for byte.
            if (!f.toString().endsWith(".xml")) { Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING); continue; }
            // Any folder starting with values, such as values-night-v21, gets the values rewrites
            // as well as the attribute filter.
            Files.writeString(o, rewriteXml(Files.readString(f), folder.startsWith("values")));
        }
    }

    static String rewriteXml(String s, boolean values) {
        if (values) {
            // Both the self-closing form and the empty-body form of an id declaration become an
            // item of type id.
            s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // framework attributes inside declare-styleable: no format; unknown ones dropped (lStar kept locally)
            Matcher m = Pattern.compile("<attr\\s[^>]*?name=\"android:(\\w+)\"[^>]*?/>").matcher(s);
            StringBuilder sb = new StringBuilder();
            // For example, a self-closing attr named android:lStar becomes a local android_lStar
            // with a format unless the framework knows lStar; a known framework attribute loses
            // its format; an unknown one vanishes.
            while (m.find()) {
                String n = m.group(1), rep;
                if (frameworkAttrs.contains(n)) rep = "<attr name=\"android:" + n + "\"/>";
                else if (n.equals("lStar")) rep = "<attr name=\"android_lStar\" format=\"reference|float\"/>";
                else rep = "";
                // quoteReplacement keeps a $ or a backslash in the replacement literal instead of
                // treating it as a group reference.
                m.appendReplacement(sb, Matcher.quoteReplacement(rep));
            }
            m.appendTail(sb);
            s = sb.toString();
            // The first alternative matches an item with a body and the second a self-closing
            // item, so exactly one of groups 1 and 2 is set for each match.
            m = Pattern.compile("<item\\s+name=\"android:(\\w+)\"[^>]*>[^<]*</item>|<item\\s+name=\"android:(\\w+)\"[^>]*/>").matcher(s);
            sb = new StringBuilder();
            while (m.find()) {
                String n = m.group(1) != null ? m.group(1) : m.group(2);
                // A style item for a framework attribute that is not in the set is removed whole,
                // together with its value.
                m.appendReplacement(sb, Matcher.quoteReplacement(frameworkAttrs.contains(n) ? m.group() : ""));
            }
            m.appendTail(sb);
            s = sb.toString();
        } else {
            // In files outside values, every @id/ reference becomes @+id/, so aapt creates the id
            // even where no file declares it.
            s = s.replaceAll("\"@id/", "\"@+id/");
        }
        // This runs for every XML file. Any android:NAME="..." attribute with an unknown name is
        // removed together with its leading whitespace, and a known one is kept verbatim.
        Matcher m = Pattern.compile("\\sandroid:(\\w+)=\"[^\"]*\"").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(frameworkAttrs.contains(m.group(1)) ? m.group() : ""));
        m.appendTail(sb);
        return sb.toString();
    }

    static Document parse(Path f) throws Exception {
        DocumentBuilderFactory f1 = DocumentBuilderFactory.newInstance();
        f1.setNamespaceAware(true);
        return f1.newDocumentBuilder().parse(f.toFile());
    }

    /**
     * The app document is edited in place and written to out. Components are keyed as
     * tag|android:name, permissions are kept once each, and libraries are applied in list order.
     */
    static void mergeManifests(Document app, List<Document> libs, Path out) throws Exception {
        Element root = app.getDocumentElement();
        Element application = (Element) root.getElementsByTagName("application").item(0);
        Map<String, Element> components = new HashMap<>();
        Set<String> permissions = new HashSet<>();
        for (Element e : children(application)) components.put(e.getTagName() + "|" + e.getAttributeNS(A, "name"), e);
        for (Element e : children(root)) if (e.getTagName().equals("uses-permission")) permissions.add(e.getAttributeNS(A, "name"));
        Set<String> removed = new HashSet<>();
        for (Document lib : libs) {
            Element lroot = lib.getDocumentElement();
            String pkg = lroot.getAttribute("package");
            for (Element e : children(lroot)) {
                if (!e.getTagName().equals("uses-permission")) continue;
                String n = e.getAttributeNS(A, "name").replace("${applicationId}", APP);
                // Set.add returns false for a name that is already present, so each permission is
                // inserted once, just before application.
                if (permissions.add(n)) {
                    Element c = app.createElement("uses-permission");
                    c.setAttributeNS(A, "android:name", n);
                    root.insertBefore(c, application);
                }
            }
            NodeList apps = lroot.getElementsByTagName("application");
            if (apps.getLength() == 0) continue;
            for (Element e : children((Element) apps.item(0))) {
                String n = e.getAttributeNS(A, "name");
                // For example, in library package a.b the name .Sync becomes a.b.Sync. This
                // matches what clean writes into the copy.
                if (n.startsWith(".")) n = pkg + n;
                String key = e.getTagName() + "|" + n;
                // A tools:node="remove" component is only noted here. Removal happens after all
                // libraries are merged, so it also catches a component that a later library adds.
                if ("remove".equals(e.getAttributeNS(T, "node"))) { removed.add(key); continue; }
                // importNode makes a deep copy owned by the app document, so the library document
                // stays untouched.
                Element copy = (Element) app.importNode(e, true);
                clean(copy, pkg);
                Element have = components.get(key);
                // The first occurrence of a key is added whole and indexed, so a later library
                // with the same key only adds children.
                if (have == null) { application.appendChild(copy); components.put(key, copy); continue; }
                // For an existing component, only child elements with a new tag|name key are
                // appended, and its attributes are left as they are. For example, an intent-filter
                // has no android:name, so its key is intent-filter| and only the first one is
                // kept.
                Set<String> names = new HashSet<>();
                for (Element c : children(have)) names.add(c.getTagName() + "|" + c.getAttributeNS(A, "name"));
                for (Element c : children(copy))
                    if (names.add(c.getTagName() + "|" + c.getAttributeNS(A, "name"))) have.appendChild(c.cloneNode(true));
            }
        }
        // A noted key with no merged component is ignored.
        for (String k : removed) { Element e = components.get(k); if (e != null) application.removeChild(e); }
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.transform(new DOMSource(app), new StreamResult(out.toFile()));
    }

    static void clean(Element e, String pkg) {
        NamedNodeMap attrs = e.getAttributes();
        // The loop walks backward because removing an attribute shifts the indexes of the ones
        // after it in the map.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            // Every tools attribute goes, and so does any android attribute the framework does not
            // define.
            if (T.equals(a.getNamespaceURI()) || (A.equals(a.getNamespaceURI()) && !frameworkAttrs.contains(a.getLocalName()))) {
                e.removeAttributeNode(a);
                continue;
            }
            String v = a.getValue().replace("${applicationId}", APP);
            // Only an attribute named name with a leading dot is expanded to the library package.
            if (a.getLocalName().equals("name") && v.startsWith(".")) v = pkg + v;
            a.setValue(v);
        }
        for (Element c : children(e)) clean(c, pkg);
    }

    /**
     * The list holds only element children, as a snapshot. Callers can therefore append or remove
     * nodes while they loop over it.
     */
    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    /**
     * A missing source folder copies nothing. Existing files are replaced, so the later of several
     * calls wins on a shared path.
     */
    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Path o = to.resolve(from.relativize(f).toString());
                Files.createDirectories(o.getParent());
                Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts each path after its parent, so files and subfolders are deleted
            // before the folder that holds them.
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
