// The build's database step (run as `java -cp sqlite-jdbc.jar SqlToDb.java <sql folder> <database file>`):
// runs every *.sql file of the folder, in name order, into a new SQLite file that ships as an asset.
import java.nio.file.*;
import java.sql.*;
import java.util.*;
import java.util.stream.*;

public class SqlToDb {
    public static void main(String[] args) throws Exception {
        Path db = Paths.get(args[1]);
        Files.createDirectories(db.getParent());
        Files.deleteIfExists(db);
        List<Path> files;
        try (Stream<Path> s = Files.list(Paths.get(args[0]))) {
            files = s.filter(f -> f.toString().endsWith(".sql")).sorted().collect(Collectors.toList());
        }
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db); Statement st = c.createStatement()) {
            c.setAutoCommit(false);
            for (Path f : files)
                for (String sql : Files.readString(f).split(";\\s*(\\r?\\n|$)"))
                    if (!sql.isBlank()) st.execute(sql);
            c.commit();
        }
    }
}
