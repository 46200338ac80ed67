/*
 * Part of the backend stand-in (see Backend.java): one table of its data, kept in memory as rows of
 * named columns. It is read from a tab-separated file whose first line (after "#" comment lines)
 * names the columns (tab,
 * newline and backslash in a value are written \t, \n and \\), and written back in the same form
 * to the output file after every change.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Table {
    public final List<String> columns;
    private final List<Map<String, String>> rows = new ArrayList<>();
    private final File out;

    private Table(List<String> columns, File out) { this.columns = columns; this.out = out; }

    static Table load(File seed, File out) {
        try {
            List<String> lines = Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8);
            while (lines.get(0).startsWith("#")) lines = lines.subList(1, lines.size());
            Table t = new Table(Arrays.asList(lines.get(0).split("\t", -1)), out);
            for (String line : lines.subList(1, lines.size())) {
                if (line.isEmpty()) continue;
                String[] cells = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < t.columns.size(); i++) row.put(t.columns.get(i), i < cells.length ? unescape(cells[i]) : "");
                t.rows.add(row);
            }
            t.save();
            return t;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A copy of the rows, in order. */
    public synchronized List<Map<String, String>> rows() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> r : rows) copy.add(new LinkedHashMap<>(r));
        return copy;
    }

    /** A copy of the first row whose column holds that value, or null. */
    public synchronized Map<String, String> find(String column, String value) {
        for (Map<String, String> r : rows) if (value.equals(r.get(column))) return new LinkedHashMap<>(r);
        return null;
    }

    /** Adds a row of the given values (other columns ""); an empty "id" gets the highest id + 1. */
    public synchronized Map<String, String> add(Map<String, String> values) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String c : columns) row.put(c, values.getOrDefault(c, ""));
        if (columns.contains("id") && row.get("id").isEmpty()) {
            long max = 0;
            for (Map<String, String> r : rows) max = Math.max(max, Long.parseLong(r.get("id")));
            row.put("id", String.valueOf(max + 1));
        }
        rows.add(row);
        save();
        return new LinkedHashMap<>(row);
    }

    /** Sets the given values (of known columns) in every row whose column holds that value; returns how many. */
    public synchronized int update(String column, String value, Map<String, String> values) {
        int n = 0;
        for (Map<String, String> r : rows) {
            if (!value.equals(r.get(column))) continue;
            for (Map.Entry<String, String> e : values.entrySet()) if (columns.contains(e.getKey())) r.put(e.getKey(), e.getValue());
            n++;
        }
        if (n > 0) save();
        return n;
    }

    private void save() {
        StringBuilder sb = new StringBuilder(String.join("\t", columns)).append('\n');
        for (Map<String, String> r : rows) {
            List<String> cells = new ArrayList<>();
            for (String c : columns) cells.add(r.get(c).replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n"));
            sb.append(String.join("\t", cells)).append('\n');
        }
        try {
            out.getParentFile().mkdirs();
            Files.write(out.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n);
            } else sb.append(c);
        }
        return sb.toString();
    }
}
