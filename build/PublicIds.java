/*
 * Reads a project R.java into type, field and id maps, then walks the resource directories to
 * learn which resources each type defines. From these it writes public.xml and ids.xml so that
 * aapt assigns the ids R.java already holds. With --check it instead compares two R.java files
 * field by field and throws on the first aapt field whose id differs or is absent. put stores each
 * defined name under its R field form, and main later looks names up by that form.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: pins aapt's resource ids to the values of the project's R.java.
 * Usage: java PublicIds.java R.java OUT_RES_DIR RES_DIR...
 * Writes OUT_RES_DIR/values/public.xml with a public entry for each resource that the res dirs
 * define and R.java names, and OUT_RES_DIR/values/ids.xml declaring every id of R.java.
 * java PublicIds.java --check R.java AAPT_R.java fails when aapt gave a resource another id than R.java.
 */
public class PublicIds {
    static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
    /**
     * Matches one int field per line, in hex or signed decimal; int[] fields never match, since
     * the pattern needs a space right after int.
     */
    static final Pattern FIELD = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|-?\\d+);");
    /**
     * Group 1 is the tag, group 3 the name, and groups 2 and 4 the attributes before and after it,
     * which main searches for type= on item tags.
     */
    static final Pattern NAMED = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|attr|item|declare-styleable|array|integer|bool|drawable|plurals)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
    static final Pattern TYPE = Pattern.compile("\\btype=\"(\\w+)\"");

    public static void main(String[] args) throws IOException {
        if (args[0].equals("--check")) {
            Map<String, Map<String, Integer>> mine = read(args[1]), aapt = read(args[2]);
            for (Map.Entry<String, Map<String, Integer>> e : aapt.entrySet()) {
                for (Map.Entry<String, Integer> f : e.getValue().entrySet()) {
                    // A type or field absent from mine leaves v null, and equals(null) is false,
                    // so a missing id fails too. For example, aapt 0x7f0a0001 against R.java
                    // 0x7f0a0002 reports "aapt 0x7f0a0001, R.java 2131361794". Fields found only
                    // in mine are never checked.
                    Integer v = mine.getOrDefault(e.getKey(), Map.of()).get(f.getKey());
                    if (!f.getValue().equals(v)) {
                        throw new IllegalStateException("R." + e.getKey() + "." + f.getKey() + ": aapt 0x"
                                + Integer.toHexString(f.getValue()) + ", R.java " + v);
                    }
                }
            }
            return;
        }
        Map<String, Map<String, Integer>> r = read(args[0]);
        // defined: type -> (R name -> resource name)
        Map<String, Map<String, String>> defined = new TreeMap<>();
        for (int i = 2; i < args.length; i++) {
            Path res = Path.of(args[i]);
            if (!Files.isDirectory(res)) continue;
            List<Path> files;
            try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).toList(); }
            for (Path p : files) {
                String dir = p.getParent().getFileName().toString();
                // The folder name up to the first dash is the type, so drawable-hdpi gives
                // drawable and values-zh gives values.
                String dirType = dir.split("-")[0];
                String file = p.getFileName().toString();
                if (dirType.equals("values")) {
                    Matcher m = NAMED.matcher(Files.readString(p, StandardCharsets.UTF_8));
                    while (m.find()) {
                        String tag = m.group(1), name = m.group(3);
                        if (name.contains(":")) continue;
                        // item takes its type attribute, or is skipped without one;
                        // declare-styleable is skipped because read drops styleable; both array
                        // tags map to array.
                        String t = switch (tag) {
                            case "item" -> {
                                Matcher tm = TYPE.matcher(m.group(2) + m.group(4));
                                yield tm.find() ? tm.group(1) : null;
                            }
                            case "declare-styleable" -> null;
                            case "string-array", "integer-array" -> "array";
                            default -> tag;
                        };
                        if (t != null) put(defined, t, name);
                    }
                } else if (file.contains(".")) {
                    // Other files are named up to the first dot, so icon.9.png gives icon; names
                    // without a dot are skipped.
                    put(defined, dirType, file.substring(0, file.indexOf('.')));
                }
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Map<String, Integer>> e : r.entrySet()) {
            Map<String, String> names = defined.getOrDefault(e.getKey(), Map.of());
            for (Map.Entry<String, Integer> f : e.getValue().entrySet()) {
                // Every id field of R.java is emitted under its field name; other types are
                // emitted only when a resource dir defines them, and are skipped otherwise.
                String name = e.getKey().equals("id") ? f.getKey() : names.get(f.getKey());
                if (name == null) continue;
                if (e.getKey().equals("id")) ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                // Ids print as eight hex digits, so 2131361794 becomes 0x7f0a0002.
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", e.getKey(), name, f.getValue()));
            }
        }
        Path values = Path.of(args[1], "values");
        Files.createDirectories(values);
        Files.writeString(values.resolve("public.xml"), pub.append("</resources>\n"), StandardCharsets.UTF_8);
        Files.writeString(values.resolve("ids.xml"), ids.append("</resources>\n"), StandardCharsets.UTF_8);
    }

    static Map<String, Map<String, Integer>> read(String file) throws IOException {
        Map<String, Map<String, Integer>> r = new TreeMap<>();
        String type = null;
        for (String line : Files.readAllLines(Path.of(file), StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) { type = c.group(1); continue; }
            Matcher f = FIELD.matcher(line);
            if (type != null && !type.equals("styleable") && f.find()) {
                // Long.decode accepts hex above Integer.MAX_VALUE and intValue wraps it, so
                // 0xffffffff reads as -1 where Integer.decode would throw.
                r.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), Long.decode(f.group(2)).intValue());
            }
        }
        return r;
    }

    static void put(Map<String, Map<String, String>> defined, String type, String name) {
        // Dots become underscores as in R field names, so style Theme.App is stored under
        // Theme_App, with Theme.App as the name written to public.xml; a repeat in another folder
        // overwrites it with the same value.
        defined.computeIfAbsent(type, k -> new TreeMap<>()).put(name.replace('.', '_'), name);
    }
}
