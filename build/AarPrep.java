import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
 * target/aars (classes into target/classes, res into target/aar-res), links the app's and the
 * AARs' resources with Debian's aapt into target/app-res.apk, writes R for the app and for each
 * AAR package, and copies src/main/java less the files left out (pom.xml), and the stand-ins of
 * stubs/java, into target/kept.
 *
 * Arguments: project dir, build dir, framework-res.apk. The left-out list is read from pom.xml.
 */
public class AarPrep {
	public static void main(String[] args) throws Exception {
		Path base = Path.of(args[0]);
		Path target = Path.of(args[1]);
		String framework = args[2];
		Set<String> leftOut = new HashSet<>();
		Matcher list = Pattern.compile("(?s)<left\\.out>(.*?)</left\\.out>").matcher(Files.readString(base.resolve("pom.xml")));
		for (String line : (list.find() ? list.group(1) : "").split("\\s+")) {
			if (!line.isBlank()) {
				leftOut.add(line.trim());
			}
		}
		Path classes = target.resolve("classes");
		Path aarRes = target.resolve("aar-res");
		Path kept = target.resolve("kept");
		Files.createDirectories(classes);

		List<Path> resDirs = new ArrayList<>();
		Map<String, String> packages = new TreeMap<>();
		List<Path> aars;
		try (Stream<Path> s = Files.list(target.resolve("aars"))) {
			aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
		}
		for (Path aar : aars) {
			String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
			Path out = aarRes.resolve(name);
			if (!Files.exists(out.resolve("done"))) {
				unpack(aar, out, classes);
				Files.writeString(out.resolve("done"), "");
			}
			if (Files.isDirectory(out.resolve("res"))) {
				resDirs.add(out.resolve("res"));
			}
			Path manifest = out.resolve("AndroidManifest.xml");
			if (Files.exists(out.resolve("R.txt")) && Files.exists(manifest)) {
				Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
				if (m.find()) {
					packages.put(out.resolve("R.txt").toString(), m.group(1));
				}
			}
		}

		deleteTree(kept);
		Files.createDirectories(kept);
		for (Path src : List.of(base.resolve("src/main/java"), base.resolve("stubs/java"))) {
			if (!Files.isDirectory(src)) {
				continue;
			}
			try (Stream<Path> s = Files.walk(src)) {
				for (Path p : s.filter(Files::isRegularFile).toList()) {
					String rel = src.relativize(p).toString();
					if (!leftOut.contains(rel)) {
						Path dest = kept.resolve(rel);
						Files.createDirectories(dest.getParent());
						Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}

		List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
				"-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
				"-J", kept.toString(), "-F", target.resolve("app-res.apk").toString(),
				"--output-text-symbols", target.toString()));
		Path assets = base.resolve("src/main/assets");
		if (Files.isDirectory(assets)) {
			cmd.addAll(List.of("-A", assets.toString()));
		}
		Path appRes = base.resolve("src/main/res");
		if (Files.isDirectory(appRes)) {
			cmd.addAll(List.of("-S", appRes.toString()));
		}
		for (Path r : resDirs) {
			cmd.addAll(List.of("-S", r.toString()));
		}
		Process aapt = new ProcessBuilder(cmd).inheritIO().start();
		if (aapt.waitFor() != 0) {
			throw new IllegalStateException("aapt failed");
		}
		writeLibraryR(target.resolve("R.txt"), packages, kept);
	}

	/** Unzips an AAR: classes.jar and libs/*.jar into classes, the rest into out (res rewritten for aapt v1). */
	static void unpack(Path aar, Path out, Path classes) throws IOException {
		deleteTree(out);
		Files.createDirectories(out);
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
				if (e.isDirectory()) {
					continue;
				}
				String n = e.getName();
				if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
					unzipJar(zip, classes);
				} else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
					Path dest = out.resolve(n);
					Files.createDirectories(dest.getParent());
					Files.copy(zip, dest, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		Path res = out.resolve("res");
		if (!Files.isDirectory(res)) {
			return;
		}
		Set<String> ids = new TreeSet<>();
		Pattern newId = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
		try (Stream<Path> s = Files.walk(res)) {
			for (Path p : s.filter(f -> f.toString().endsWith(".xml")).toList()) {
				String xml = Files.readString(p);
				Matcher m = newId.matcher(xml);
				while (m.find()) {
					ids.add(m.group(1));
				}
				if (p.getParent().getFileName().toString().startsWith("values")) {
					String fixed = fixValues(xml);
					if (!fixed.equals(xml)) {
						Files.writeString(p, fixed);
					}
				}
			}
		}
		if (!ids.isEmpty()) {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
			for (String id : ids) {
				sb.append("\t<item type=\"id\" name=\"").append(id).append("\"/>\n");
			}
			Files.createDirectories(res.resolve("values"));
			Files.writeString(res.resolve("values/aar_prep_ids.xml"), sb.append("</resources>\n").toString());
		}
	}

	/** The three rewrites aapt v1 needs: id tags, android: attrs with a format, repeated attrs in a styleable. */
	static String fixValues(String xml) {
		xml = xml.replaceAll("<id\\s+name=", "<item type=\"id\" name=").replace("</id>", "</item>");
		Matcher attr = Pattern.compile("<attr\\b[^>]*name=\"android:[^\"]*\"[^>]*>").matcher(xml);
		StringBuilder sb = new StringBuilder();
		while (attr.find()) {
			attr.appendReplacement(sb, Matcher.quoteReplacement(attr.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
		}
		attr.appendTail(sb);
		xml = sb.toString();
		Matcher styleable = Pattern.compile("(?s)<declare-styleable\\b.*?</declare-styleable>").matcher(xml);
		sb = new StringBuilder();
		Pattern attrs = Pattern.compile("(?s)<attr\\b[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)");
		while (styleable.find()) {
			Set<String> seen = new HashSet<>();
			Matcher a = attrs.matcher(styleable.group());
			StringBuilder block = new StringBuilder();
			while (a.find()) {
				a.appendReplacement(block, Matcher.quoteReplacement(seen.add(a.group(1)) ? a.group() : ""));
			}
			a.appendTail(block);
			styleable.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
		}
		styleable.appendTail(sb);
		return sb.toString();
	}

	static void unzipJar(InputStream in, Path classes) throws IOException {
		ZipInputStream jar = new ZipInputStream(in);
		for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
			// Kotlin needs the .kotlin_module files to find the top-level functions of a library.
			if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module")) {
				continue;
			}
			Path dest = classes.resolve(e.getName());
			Files.createDirectories(dest.getParent());
			Files.copy(jar, dest, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** One R a library package, holding the symbols of its R.txt with the values that aapt gave the app. */
	static void writeLibraryR(Path appSymbols, Map<String, String> packages, Path out) throws IOException {
		Map<String, String> values = new HashMap<>();
		for (String line : Files.readAllLines(appSymbols)) {
			String[] f = line.split(" ", 4);
			if (f.length == 4) {
				values.put(f[1] + " " + f[2], f[0] + " " + f[3]);
			}
		}
		Map<String, Map<String, Set<String>>> byPackage = new TreeMap<>();
		for (Map.Entry<String, String> e : packages.entrySet()) {
			if (e.getValue().equals("com.evnedex.widget")) {
				continue;
			}
			Map<String, Set<String>> types = byPackage.computeIfAbsent(e.getValue(), k -> new TreeMap<>());
			for (String line : Files.readAllLines(Path.of(e.getKey()))) {
				String[] f = line.split(" ", 4);
				if (f.length == 4 && values.containsKey(f[1] + " " + f[2])) {
					types.computeIfAbsent(f[1], k -> new LinkedHashSet<>()).add(f[2]);
				}
			}
		}
		for (Map.Entry<String, Map<String, Set<String>>> p : byPackage.entrySet()) {
			StringBuilder sb = new StringBuilder("package " + p.getKey() + ";\n\npublic final class R {\n");
			for (Map.Entry<String, Set<String>> t : p.getValue().entrySet()) {
				sb.append("\tpublic static final class ").append(t.getKey()).append(" {\n");
				for (String name : t.getValue()) {
					String[] v = values.get(t.getKey() + " " + name).split(" ", 2);
					String value = v[0].equals("int[]") ? "new int[] " + v[1] : v[1];
					sb.append("\t\tpublic static ").append(v[0]).append(' ').append(name).append(" = ").append(value).append(";\n");
				}
				sb.append("\t}\n");
			}
			Path dest = out.resolve(p.getKey().replace('.', '/')).resolve("R.java");
			Files.createDirectories(dest.getParent());
			Files.writeString(dest, sb.append("}\n").toString(), StandardCharsets.UTF_8);
		}
	}

	static void deleteTree(Path dir) throws IOException {
		if (Files.exists(dir)) {
			try (Stream<Path> s = Files.walk(dir)) {
				for (Path p : s.sorted(Comparator.reverseOrder()).toList()) {
					Files.delete(p);
				}
			}
		}
	}
}
