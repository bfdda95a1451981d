// Maven-only Android build helper (JDK 17 single-file program; no SDK, no Gradle).
//
//   java tools/AndroidPrep.java prepare   (run by tools/mvn-android / tools/android-prep.sh BEFORE mvn)
//       1. `mvn dependency:tree` (collects poms only) -> every node of the resolved graph
//       2. nodes whose pom says <packaging>aar</packaging> are AARs; their .aar files are fetched by
//          `mvn dependency:resolve` on a generated pom (build/android/fetch, own empty .mvn/)
//       3. each AAR's classes.jar (+ libs/*.jar merged in) is written to the local repository as
//          <g>/<a>/<v>/<a>-<v>.jar, so that Maven resolves AAR coordinates as ordinary jars
//          (type jar directly; type aar through .mvn/aar-handler, see .mvn/maven.config)
//       4. res/, R.txt, assets/, AndroidManifest.xml of each AAR go to build/android/aars/<n>/ (not under
//          target/, so that `mvn clean` keeps them); skipped when pom.xml is unchanged and the jars exist
//   java tools/AndroidPrep.java sources   (run by Maven, phase initialize)
//       mirrors src/main/java less the files named in the lists in tools/excluded/ to target/app-src
//   java tools/AndroidPrep.java aapt      (run by Maven, phase generate-sources)
//       merged AndroidManifest.xml (app + libraries) -> target/android/AndroidManifest.xml
//       aapt package (app res + all library res as overlays) -> target/android/resources.ap_,
//       app R.java + R.txt, and one R.java per library package built from the library's R.txt
//       with the final ids -> target/generated-sources/android-r
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

public class AndroidPrep {
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  static final String TOOLS_NS = "http://schemas.android.com/tools";
  static Path base = Paths.get("").toAbsolutePath();
  static Path deps = base.resolve("build/android");   // prep output: survives `mvn clean`
  static Path out = base.resolve("target/android");    // aapt output

  public static void main(String[] args) throws Exception {
    String mode = args.length > 0 ? args[0] : "prepare";
    Properties cfg = new Properties();
    try (Reader r = Files.newBufferedReader(base.resolve("tools/android.properties"))) { cfg.load(r); }
    switch (mode) {
      case "prepare" -> prepare(cfg);
      case "aapt" -> aapt(cfg);
      case "sources" -> sources(cfg);
      default -> throw new IllegalArgumentException(mode);
    }
  }

  static String mvn() { return System.getProperty("os.name").startsWith("Windows") ? "mvn.cmd" : "mvn"; }

  static String run(Path dir, List<String> cmd) throws Exception {
    ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true);
    Process p = pb.start();
    String text = new String(p.getInputStream().readAllBytes());
    if (p.waitFor() != 0) throw new RuntimeException("failed: " + cmd + "\n" + text);
    return text;
  }

  record Node(String g, String a, String v, String type, String scope) {
    String dir() { return g + "__" + a; }
  }

  static String stamp() throws Exception {
    var md = java.security.MessageDigest.getInstance("SHA-256");
    for (String f : List.of("pom.xml", "tools/android.properties", "tools/AndroidPrep.java")) md.update(Files.readAllBytes(base.resolve(f)));
    return HexFormat.of().formatHex(md.digest());
  }

  static void prepare(Properties cfg) throws Exception {
    Path stampFile = deps.resolve("stamp");
    if (Files.exists(stampFile) && Files.exists(deps.resolve("jars.txt"))
        && Files.readString(stampFile).equals(stamp())
        && Files.readAllLines(deps.resolve("jars.txt")).stream().allMatch(j -> Files.exists(Paths.get(j)))) {
      System.out.println("android-prep: up to date");
      return;
    }
    Files.createDirectories(deps);
    // one Maven run: local repository path (stdout) + collected dependency tree (file)
    String repoOut = run(base, List.of(mvn(), "-q", "-B", "-Dstyle.color=never", "help:evaluate", "-Dexpression=settings.localRepository",
        "-DforceStdout", "dependency:tree", "-DoutputFile=" + deps.resolve("tree.txt")));
    Path repo = Paths.get(repoOut.replaceAll("\u001B\\[[0-9;]*m", "").trim().replaceAll("(?s).*\n", ""));
    List<Node> aars = new ArrayList<>();
    Pattern p = Pattern.compile("([^\\s:|+\\\\]+):([^\\s:]+):([^\\s:]+):(?:([^\\s:]+):)?([^\\s:]+):(compile|runtime|test|provided|system)");
    for (String line : Files.readAllLines(deps.resolve("tree.txt"))) {
      Matcher m = p.matcher(line);
      if (!m.find()) continue;
      Node n = new Node(m.group(1), m.group(2), m.group(5), m.group(3), m.group(6));
      Path pom = gav(repo, n, "pom");
      if (!Files.exists(pom) && !n.scope.equals("provided"))
        throw new IllegalStateException("no pom for " + n + " in the repositories (dependency:tree only warns)");
      boolean aar = n.type.equals("aar") || (Files.exists(pom) && Files.readString(pom).contains("<packaging>aar</packaging>"));
      if (aar && !n.scope.equals("provided")) aars.add(n);
    }
    // fetch the .aar files (a pom of its own, outside the aar-handler's reach: own .mvn/ dir)
    Path fetch = deps.resolve("fetch");
    Files.createDirectories(fetch.resolve(".mvn"));
    StringBuilder pom = new StringBuilder("<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion>"
        + "<groupId>local.android</groupId><artifactId>aar-fetch</artifactId><version>1</version><dependencies>\n");
    for (Node n : aars)
      pom.append("<dependency><groupId>").append(n.g).append("</groupId><artifactId>").append(n.a).append("</artifactId><version>")
         .append(n.v).append("</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n");
    pom.append("</dependencies></project>\n");
    Files.writeString(fetch.resolve("pom.xml"), pom);
    boolean missing = aars.stream().anyMatch(n -> !Files.exists(gav(repo, n, "aar")));
    if (missing) run(fetch, List.of(mvn(), "-q", "-B", "-f", fetch.resolve("pom.xml").toString(), "dependency:resolve"));

    Path aarDir = deps.resolve("aars");
    deleteTree(aarDir);
    Files.createDirectories(aarDir);
    StringBuilder libs = new StringBuilder(), jars = new StringBuilder();
    for (Node n : aars) {
      Path aarFile = gav(repo, n, "aar");
      Path jar = gav(repo, n, "jar");
      Path dest = aarDir.resolve(n.dir());
      Files.createDirectories(dest);
      List<byte[]> extraJars = new ArrayList<>();
      byte[] classes = null;
      try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aarFile))) {
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
          String name = e.getName();
          if (e.isDirectory()) continue;
          if (name.equals("classes.jar")) classes = zin.readAllBytes();
          else if (name.startsWith("libs/") && name.endsWith(".jar")) extraJars.add(zin.readAllBytes());
          else if (name.startsWith("res/") || name.startsWith("assets/") || name.equals("R.txt") || name.equals("AndroidManifest.xml")) {
            Path t = dest.resolve(name);
            Files.createDirectories(t.getParent());
            Files.write(t, zin.readAllBytes());
          }
        }
      }
      if (classes == null) classes = emptyJar();
      if (!extraJars.isEmpty()) classes = mergeJars(classes, extraJars);
      if (!Files.exists(jar) || Files.getLastModifiedTime(jar).compareTo(Files.getLastModifiedTime(aarFile)) < 0
          || Files.size(jar) != classes.length) {
        Files.write(jar, classes);
      }
      jars.append(jar).append('\n');
      String pkg = "";
      Path man = dest.resolve("AndroidManifest.xml");
      if (Files.exists(man)) pkg = parse(man).getDocumentElement().getAttribute("package");
      libs.append(n.dir()).append('\t').append(pkg).append('\t').append(n.g).append(':').append(n.a).append(':').append(n.v).append('\n');
    }
    Files.writeString(deps.resolve("libraries.txt"), libs);
    Files.writeString(deps.resolve("jars.txt"), jars);
    Files.writeString(stampFile, stamp());
    System.out.println("android-prep: " + aars.size() + " AARs -> classes jars in " + repo + ", res in " + aarDir);
  }

  static Path gav(Path repo, Node n, String ext) {
    return repo.resolve(n.g.replace('.', '/')).resolve(n.a).resolve(n.v).resolve(n.a + "-" + n.v + "." + ext);
  }

  static byte[] emptyJar() throws IOException {
    ByteArrayOutputStream bo = new ByteArrayOutputStream();
    try (ZipOutputStream z = new ZipOutputStream(bo)) { z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF")); z.write("Manifest-Version: 1.0\n".getBytes()); }
    return bo.toByteArray();
  }

  static byte[] mergeJars(byte[] first, List<byte[]> more) throws IOException {
    ByteArrayOutputStream bo = new ByteArrayOutputStream();
    Set<String> seen = new HashSet<>();
    try (ZipOutputStream z = new ZipOutputStream(bo)) {
      List<byte[]> all = new ArrayList<>(); all.add(first); all.addAll(more);
      for (byte[] j : all)
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(j))) {
          for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || !seen.add(e.getName())) continue;
            z.putNextEntry(new ZipEntry(e.getName())); z.write(zin.readAllBytes());
          }
        }
    }
    return bo.toByteArray();
  }

  static Document parse(Path f) throws Exception {
    DocumentBuilderFactory f1 = DocumentBuilderFactory.newInstance();
    f1.setNamespaceAware(true);
    return f1.newDocumentBuilder().parse(f.toFile());
  }

  /** Minimal manifest merger: library <manifest> children (permissions, queries...) and <application>
   *  children (activities, services, receivers, providers, meta-data) are added unless the app already
   *  declares the same tag+android:name; same-named elements get their meta-data children merged
   *  (androidx.startup's InitializationProvider is declared by several libraries). */
  static void mergeManifests(Properties cfg, List<String[]> libs) throws Exception {
    String appPkg = cfg.getProperty("package");
    Document app = parse(base.resolve(cfg.getProperty("manifest")));
    Element appRoot = app.getDocumentElement();
    Element appApp = child(appRoot, "application");
    for (String[] l : libs) {
      Path man = deps.resolve("aars").resolve(l[0]).resolve("AndroidManifest.xml");
      if (!Files.exists(man)) continue;
      String text = Files.readString(man).replace("${applicationId}", appPkg);
      Path tmp = Files.createTempFile("m", ".xml"); Files.writeString(tmp, text);
      Element lib = parse(tmp).getDocumentElement(); Files.delete(tmp);
      for (Element e : children(lib)) {
        String tag = e.getTagName();
        if (tag.equals("uses-sdk")) continue;
        if (tag.equals("application")) {
          for (Element c : children(e)) mergeInto(app, appApp, c);
        } else mergeInto(app, appRoot, e);
      }
    }
    stripTools(appRoot);
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    Files.createDirectories(out);
    t.transform(new DOMSource(app), new StreamResult(out.resolve("AndroidManifest.xml").toFile()));
  }

  static void mergeInto(Document doc, Element parent, Element c) {
    String name = c.getAttributeNS(ANDROID_NS, "name");
    if (c.getTagName().equals("queries")) name = "";
    for (Element existing : children(parent)) {
      if (existing.getTagName().equals(c.getTagName()) && existing.getAttributeNS(ANDROID_NS, "name").equals(name)) {
        if ("remove".equals(existing.getAttributeNS(TOOLS_NS, "node"))) return;
        for (Element cc : children(c)) mergeInto(doc, existing, cc);
        return;
      }
    }
    parent.appendChild(doc.importNode(c, true));
  }

  static void stripTools(Element e) {
    if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node"))) { e.getParentNode().removeChild(e); return; }
    NamedNodeMap attrs = e.getAttributes();
    for (int i = attrs.getLength() - 1; i >= 0; i--) {
      Attr a = (Attr) attrs.item(i);
      if (TOOLS_NS.equals(a.getNamespaceURI()) || (a.getName().equals("xmlns:tools"))) e.removeAttributeNode(a);
    }
    for (Element c : children(e)) stripTools(c);
  }

  static Element child(Element e, String tag) {
    for (Element c : children(e)) if (c.getTagName().equals(tag)) return c;
    throw new IllegalStateException("no <" + tag + ">");
  }

  static List<Element> children(Element e) {
    List<Element> l = new ArrayList<>();
    for (org.w3c.dom.Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element el) l.add(el);
    return l;
  }

  // ---------------------------------------------------------------- aapt
  static void aapt(Properties cfg) throws Exception {
    String appPkg = cfg.getProperty("package");
    Path gen = base.resolve("target/generated-sources/android-r");
    deleteTree(gen);
    Files.createDirectories(gen);
    Path symbols = out.resolve("symbols");
    Files.createDirectories(symbols);
    Path libsFile = deps.resolve("libraries.txt");
    if (!Files.exists(libsFile) || !Files.readString(deps.resolve("stamp")).equals(stamp()))
      throw new IllegalStateException("AAR dependencies not prepared for this pom.xml: run tools/android-prep.sh first");
    List<String[]> libs = new ArrayList<>();
    for (String l : Files.readAllLines(libsFile)) if (!l.isBlank()) libs.add(l.split("\t", -1));
    mergeManifests(cfg, libs);
    List<String> cmd = new ArrayList<>(List.of(cfg.getProperty("aapt", "aapt"), "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", out.resolve("AndroidManifest.xml").toString(),
        "-I", cfg.getProperty("framework", "/usr/share/android-framework-res/framework-res.apk"),
        "-J", gen.toString(), "--output-text-symbols", symbols.toString(),
        "-F", out.resolve("resources.ap_").toString(),
        "--min-sdk-version", cfg.getProperty("minSdk", "24"), "--target-sdk-version", cfg.getProperty("targetSdk", "35")));
    Path appRes = base.resolve(cfg.getProperty("res"));
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    Path appAssets = base.resolve(cfg.getProperty("assets", "src/main/assets"));
    if (Files.isDirectory(appAssets)) { cmd.add("-A"); cmd.add(appAssets.toString()); }
    Set<String> fwAttrs = frameworkAttrs(cfg);
    Set<String> placeholders = new TreeSet<>();
    List<String> libRes = new ArrayList<>();
    for (String[] l : libs) {
      Path res = deps.resolve("aars").resolve(l[0]).resolve("res");
      if (Files.isDirectory(res)) { libRes.add("-S"); libRes.add(sanitize(res, fwAttrs, placeholders).toString()); }
    }
    if (!placeholders.isEmpty()) {
      Path compat = out.resolve("res/_compat/values/attrs.xml");
      Files.createDirectories(compat.getParent());
      StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
      for (String a : placeholders) sb.append("  <attr name=\"compat_android_").append(a)
          .append("\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n");
      Files.writeString(compat, sb.append("</resources>\n"));
      cmd.add("-S"); cmd.add(out.resolve("res/_compat").toString());
    }
    cmd.addAll(libRes);
    for (String[] l : libs) {   // library assets/ (aapt merges several -A directories)
      Path assets = deps.resolve("aars").resolve(l[0]).resolve("assets");
      if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    }
    run(base, cmd);
    // app R.txt (final ids) -> one R class per library package, with only the library's own symbols
    Map<String, String> ids = new HashMap<>();
    for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
      String[] f = line.split(" ", 4);
      if (f.length == 4) ids.put(f[1] + " " + f[2], line);
    }
    Map<String, Map<String, TreeMap<String, String>>> byPkg = new TreeMap<>();   // pkg -> type -> name -> decl
    for (String[] l : libs) {
      String pkg = l[1];
      Path rtxt = deps.resolve("aars").resolve(l[0]).resolve("R.txt");
      if (pkg.isEmpty() || pkg.equals(appPkg) || !Files.exists(rtxt)) continue;
      for (String line : Files.readAllLines(rtxt)) {
        String[] f = line.split(" ", 4);
        if (f.length < 4) continue;
        String fin = ids.get(f[1] + " " + f[2]);
        if (fin == null && f[1].equals("styleable") && f[2].contains("_android_")) {   // placeholder (see sanitize)
          String ph = ids.get(f[1] + " " + f[2].replace("_android_", "_compat_android_"));
          if (ph != null) { String[] pp = ph.split(" ", 4); fin = pp[0] + " " + pp[1] + " " + f[2] + " " + pp[3]; }
        }
        String[] ff = fin != null ? fin.split(" ", 4) : f;   // not in the final table: keep the library's value
        String decl = "public static final " + ff[0] + " " + ff[2] + " = " + ff[3] + ";";
        byPkg.computeIfAbsent(pkg, k -> new TreeMap<>()).computeIfAbsent(ff[1], k -> new TreeMap<>()).put(ff[2], decl);
      }
    }
    // the app's R, written again into every package that the code imports R from
    String appR = Files.readString(gen.resolve(appPkg.replace('.', '/')).resolve("R.java"));
    for (String pkg : cfg.getProperty("rPackages", "").split(",")) {
      if (pkg.isBlank()) continue;
      Path f = gen.resolve(pkg.trim().replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, appR.replaceFirst("package " + Pattern.quote(appPkg) + ";", "package " + pkg.trim() + ";"));
    }
    for (var pk : byPkg.entrySet()) {
      StringBuilder sb = new StringBuilder("package " + pk.getKey() + ";\n\npublic final class R {\n");
      for (var e : pk.getValue().entrySet()) {
        sb.append("  public static final class ").append(e.getKey()).append(" {\n");
        for (String d : e.getValue().values()) sb.append("    ").append(d).append('\n');
        sb.append("  }\n");
      }
      sb.append("}\n");
      Path f = gen.resolve(pk.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, sb);
    }
  }

  static void sources(Properties cfg) throws Exception {
    Path src = base.resolve("src/main/java"), dest = base.resolve("target/app-src");
    Set<String> excluded = new HashSet<>();
    try (var lists = Files.list(base.resolve(cfg.getProperty("excluded")))) {
      for (Path list : (Iterable<Path>) lists.sorted()::iterator)
        for (String l : Files.readAllLines(list)) {
          l = l.replaceAll("#.*", "").trim();
          if (!l.isEmpty()) excluded.add(l);
        }
    }
    deleteTree(dest);
    int n = 0;
    try (var s = Files.walk(src)) {
      for (Path f : (Iterable<Path>) s::iterator) {
        String rel = src.relativize(f).toString().replace('\\', '/');
        if (Files.isDirectory(f) || excluded.contains(rel)) continue;
        Path t = dest.resolve(rel);
        Files.createDirectories(t.getParent());
        Files.copy(f, t);
        n++;
      }
    }
    System.out.println("sources: " + n + " files in the build, " + excluded.size() + " left out (" + cfg.getProperty("excluded") + ")");
  }

  /** Library resources are compiled by AAPT2 in Gradle builds; aapt (v1, Android 10) and the API-29
   *  framework-res.apk need a few rewrites. The rewritten copy goes to target/android/res/<lib>:
   *  - values: aapt2-only <id name=".."/>  ->  <item type="id" name=".."/>
   *  - framework attributes newer than API 29 (e.g. android:lStar, API 31):
   *      in <declare-styleable>: <attr name="android:X"/> -> <attr name="compat_android_X"/> (an app attr
   *        declared in target/android/res/_compat), so the styleable keeps its length and the library's
   *        R.styleable.S_android_X field gets the index of the placeholder (never set -> hasValue() false);
   *      <item name="android:X"> in styles and android:X="..." in other xml files are dropped. */
  static Path sanitize(Path res, Set<String> fwAttrs, Set<String> placeholders) throws IOException {
    Path dest = out.resolve("res").resolve(res.getParent().getFileName().toString());
    deleteTree(dest);
    Pattern styleableAttr = Pattern.compile("<attr name=\"android:(\\w+)\"\\s*/>");
    Pattern styleItem = Pattern.compile("\\s*<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>");
    Pattern xmlAttr = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"");
    // aapt2-only <macro name="m">value</macro>: references @macro/m are replaced by the value, the macros dropped
    Map<String, String> macros = new HashMap<>();
    Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    try (var s = Files.walk(res)) {
      for (Path f : (Iterable<Path>) s::iterator)
        if (f.toString().endsWith(".xml")) { Matcher m = macro.matcher(Files.readString(f)); while (m.find()) macros.put(m.group(1), m.group(2).trim()); }
    }
    try (var s = Files.walk(res)) {
      for (Path f : (Iterable<Path>) s::iterator) {
        Path t = dest.resolve(res.relativize(f).toString());
        // resources for API 30 and later name framework resources that the API-29 framework-res lacks
        Matcher v = Pattern.compile("-v(\\d+)").matcher(res.relativize(f).toString().split("[/\\\\]")[0]);
        // except Glance's own layout-v31/-v33 (its widgets draw with them on SDK 35; they compile here)
        if (v.find() && Integer.parseInt(v.group(1)) >= 30 && !(res.toString().contains("glance") && res.relativize(f).toString().startsWith("layout-v3"))) continue;
        if (Files.isDirectory(f)) { Files.createDirectories(t); continue; }
        if (!f.toString().endsWith(".xml")) { Files.copy(f, t); continue; }
        String x = Files.readString(f);
        if (!macros.isEmpty()) {
          x = macro.matcher(x).replaceAll("");
          x = replace(x, Pattern.compile("@macro/([\\w.]+)"), m -> macros.getOrDefault(m.group(1), m.group()));
        }
        if (f.getParent().getFileName().toString().startsWith("values")) {
          // a framework attribute given again with a format inside a styleable (aapt: "already defined")
          x = x.replaceAll("<attr format=\"[^\"]*\" name=\"android:(\\w+)\"\\s*/>", "<attr name=\"android:$1\"/>");
          // a percentage dimen (aapt: "Fraction types not allowed") becomes the same share as a float dimen
          x = replace(x, Pattern.compile("<dimen name=\"([^\"]+)\">([0-9.]+)%</dimen>"), m -> "<item name=\"" + m.group(1)
              + "\" type=\"dimen\" format=\"float\">" + Double.parseDouble(m.group(2)) / 100 + "</item>");
          x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
          x = replace(x, styleableAttr, m -> { if (fwAttrs.contains(m.group(1))) return m.group();
              placeholders.add(m.group(1)); return "<attr name=\"compat_android_" + m.group(1) + "\"/>"; });
          x = replace(x, styleItem, m -> fwAttrs.contains(m.group(1)) ? m.group() : "");
        } else {
          x = replace(x, xmlAttr, m -> fwAttrs.contains(m.group(1)) ? m.group() : "");
          x = x.replace("\"@id/", "\"@+id/");   // aapt2 takes ids declared later in the file; aapt wants @+id
        }
        Files.writeString(t, x);
      }
    }
    return dest;
  }

  static String replace(String s, Pattern p, java.util.function.Function<Matcher, String> f) {
    Matcher m = p.matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
    m.appendTail(sb);
    return sb.toString();
  }

  /** public attributes of the framework given to aapt -I */
  static Set<String> frameworkAttrs(Properties cfg) throws Exception {
    Set<String> s = new HashSet<>();
    String dump = run(base, List.of(cfg.getProperty("aapt", "aapt"), "dump", "resources",
        cfg.getProperty("framework", "/usr/share/android-framework-res/framework-res.apk")));
    Matcher m = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+): flags=0x40000000").matcher(dump);
    while (m.find()) s.add(m.group(1));
    return s;
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (var s = Files.walk(p)) { s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete()); }
  }
}
