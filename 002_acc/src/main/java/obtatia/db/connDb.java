package obtatia.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * Class connDb untuk koneksi ke database PostgreSQL, setting koneksi dari connDb.properties
 */

public class connDb
{

    /**
     * menjalankan query pada database dbname
     * @param dbname nama database
     * @param qry query
     * @return semua baris hasil query, koneksi sudah ditutup
     */
    public ResultSet listData(String dbname, String qry) throws SQLException, ClassNotFoundException
    {
        Class.forName("org.postgresql.Driver");
        Properties setting = new Properties();
        try (InputStream in = connDb.class.getResourceAsStream("connDb.properties"))
        {
            setting.load(in);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        String url = "jdbc:postgresql://" + setting.getProperty("host") + ":" + setting.getProperty("port") + "/" + dbname;
        try (Connection conn = DriverManager.getConnection(url, setting);
             Statement stmt = conn.createStatement();
             ResultSet rset = stmt.executeQuery(qry))
        {
            CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
            rows.populate(rset);
            return rows;
        }
    }

    /**
     * kondisi SQL untuk tanggal pada field: hari tg, bulan bl, tahun th.
     * Bagian yang null atau kosong tidak dipakai; tanpa bagian apa pun semua baris.
     * @return kondisi yang tetap valid setelah AND
     */
    public String SqlWhereDate(String field, String tg, String bl, String th)
    {
        String hsl = "TRUE";
        if(th != null && !th.isEmpty())
        {
            hsl += " AND EXTRACT(YEAR FROM " + field + ") = " + Integer.parseInt(th);
        }
        if(bl != null && !bl.isEmpty())
        {
            hsl += " AND EXTRACT(MONTH FROM " + field + ") = " + Integer.parseInt(bl);
        }
        if(tg != null && !tg.isEmpty())
        {
            hsl += " AND EXTRACT(DAY FROM " + field + ") = " + Integer.parseInt(tg);
        }
        return "(" + hsl + ")";
    }

}
