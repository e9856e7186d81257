/*
 * Tests the income statement and balance sheet sums against rows written straight into acc_journal
 * of a PostgreSQL database. Each test rebuilds the table from the classpath script and empties it,
 * so only its own inserts count.
 */
package obtatia.acc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Properties;

import obtatia.db.connDb;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * LabaRugi dan Neraca terhadap PostgreSQL yang disiapkan .ci/run
 */

class RekapTest
{
    static final String DB = "obtatia";

    @BeforeEach
    void setUp() throws Exception
    {
        try (Connection conn = connect(); Statement stmt = conn.createStatement())
        {
            // The whole script is sent as one statement, then every row is deleted.
            stmt.execute(new String(RekapTest.class.getResourceAsStream("/acc_journal.sql").readAllBytes(), StandardCharsets.UTF_8));
            stmt.execute("DELETE FROM acc_journal");
        }
    }

    @Test
    void labaRugiPerYearMonthAndDay() throws Exception
    {
        // March sums: pendapatan 1.234.567 and hpp 200.000. Labakotor is 1.234.567 − 200.000 =
        // 1.034.567, and lababersih subtracts the 1.000 of account 88 shown as sumbangan. The
        // debit of 5 on account 65 is expected not to count.
        insert("2025-03-05", "65", "kredit", 1234567);
        insert("2025-03-05", "70", "debet", 200000);
        insert("2025-03-20", "88", "debet", 1000);
        insert("2025-03-20", "65", "debet", 5);
        insert("2025-04-02", "65", "kredit", 500000);
        insert("2024-03-05", "65", "kredit", 999);
        LabaRugi lr = new LabaRugi();
        // pendapatan, hpp, biaya, admin, pajak, labakotor, lababersih, tenaga, gaji, sumbangan, biayatransfer, biayabank
        assertArrayEquals(new String[] {"1.234.567", "200.000", "0", "0", "0", "1.034.567", "1.033.567", "0", "0", "1.000", "0", "0"},
                lr.rekap(DB, "2025", "3", null));
        // The whole year adds April: 1.234.567 + 500.000.
        assertEquals("1.734.567", lr.rekap(DB, "2025", null, null)[0]);
        // Day 5 excludes the account 88 row dated the 20th.
        assertEquals("0", lr.rekap(DB, "2025", "3", "5")[9]);
        // Empty parts are no filter, so the 999 of the year before is added: 1.735.566.
        assertEquals("1.735.566", lr.rekap(DB, "", "", "")[0]);
    }

    @Test
    void labaRugiRefusesNonNumericPartBeforeAnyQuery()
    {
        LabaRugi lr = new LabaRugi();
        // The test expects NumberFormatException for a non-numeric month even though this database
        // does not exist, so the parts are parsed before any connection.
        assertThrows(NumberFormatException.class, () -> lr.rekap("no_such_database", "2025", "3 OR 1=1", null));
    }

    @Test
    void neracaUpToEndOfMonthOrToday() throws Exception
    {
        // The 5.000 in the year before is expected to be left out of every sum.
        insert("2024-12-31", "10", "debet", 5000);
        insert("2025-01-10", "10", "debet", 1000000);
        insert("2025-01-10", "55", "kredit", 1000000);
        insert("2025-03-31", "10", "debet", 300000);
        insert("2025-03-31", "65", "kredit", 300000);
        insert("2025-04-01", "20", "debet", 70000);
        insert("2025-04-01", "10", "kredit", 70000);
        insert("2025-12-31", "10", "debet", 50);
        insert("2025-12-31", "65", "kredit", 50);
        insert("2026-01-01", "10", "debet", 60);
        insert("2026-01-01", "55", "kredit", 60);
        insert("2099-01-01", "10", "debet", 7);
        Neraca neraca = new Neraca();
        // kas, persediaan, modal, laba, hutang, aktiva, pasiva
        assertArrayEquals(new String[] {"1.300.000", "0", "1.000.000", "300.000", "0", "1.300.000", "1.300.000"},
                neraca.rekap(DB, "2025", "3", "1"));
        // To December: kas loses 70.000 to persediaan and gains 50, laba is 300.050, and both
        // totals are 1.300.050.
        assertArrayEquals(new String[] {"1.230.050", "70.000", "1.000.000", "300.050", "0", "1.300.050", "1.300.050"},
                neraca.rekap(DB, "2025", "12", "1"));
        // With no day the sum runs to today: the 60 of the next year counts, giving 1.230.110, and
        // the 7 far ahead does not.
        assertEquals("1.230.110", neraca.rekap(DB, "2025", "3", null)[0]);
    }

    static void insert(String tgl, String akun, String ktgr, long jumlah) throws Exception
    {
        // Each insert opens its own connection; the driver's default autocommit makes the row
        // visible to rekap.
        try (Connection conn = connect();
             PreparedStatement stmt = conn.prepareStatement("INSERT INTO acc_journal (tgl, akun, ktgr, jumlah) VALUES (?, ?, ?, ?)"))
        {
            stmt.setDate(1, Date.valueOf(tgl));
            stmt.setString(2, akun);
            stmt.setString(3, ktgr);
            stmt.setLong(4, jumlah);
            stmt.executeUpdate();
        }
    }

    static Connection connect() throws Exception
    {
        Properties setting = new Properties();
        // Reads the same connDb.properties as connDb, but always connects to the database named
        // DB.
        try (InputStream in = connDb.class.getResourceAsStream("connDb.properties"))
        {
            setting.load(in);
        }
        return DriverManager.getConnection("jdbc:postgresql://" + setting.getProperty("host") + ":" + setting.getProperty("port") + "/" + DB, setting);
    }

}
