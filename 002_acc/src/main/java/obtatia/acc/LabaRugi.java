/*
 * Builds a profit-and-loss summary for one database by summing acc_journal amounts per account
 * code and returning the totals as formatted strings. rekap first checks that the year, month and
 * day arguments are numeric. It then builds a single query whose inner SELECT holds one sum per
 * account and whose outer SELECT derives gross and net profit from those sums. The query runs
 * through the inherited listData, and each of the twelve columns is passed through XSHelp before
 * it is returned.
 */
package obtatia.acc;

import java.sql.ResultSet;
import java.sql.SQLException;

import obtatia.db.connDb;
import obtatia.help.XSHelp;

/**
 * Class LabaRugi untuk rekap laba rugi dari acc_journal
 */

public class LabaRugi extends connDb
{
    XSHelp xhelp = new XSHelp();
    /**
     * Holds the last query text built by rekap; each call overwrites it, so calls on one instance
     * share this field.
     */
    String qry = "";

    /**
     * main class untuk testing
     * @param args default atau string declare
     */
    public static void main(String[] args)
    {
        System.out.println("ObtaTia");
    }

    /**
     * Rejects non-numeric text by letting Integer.parseInt throw NumberFormatException; null or
     * empty strings pass unchecked, and the parsed value is discarded.
     */
    private static void cekAngka(String s)
    {
        if(s != null && !s.isEmpty())
        {
            Integer.parseInt(s);
        }
    }

    /**
     * Returns twelve strings in outer SELECT column order: pendapatan, hpp, biaya, admin, pajak,
     * labakotor, lababersih, tenaga, gaji, sumbangan, biayatransfer, biayabank.
     */
    public String[] rekap(String dbname,String th, String bl, String tg) throws SQLException,ClassNotFoundException
    {
        cekAngka(th);
        cekAngka(bl);
        cekAngka(tg);
        // Income counts only kredit rows of account 65, and each cost only debet rows of its own
        // account; COALESCE turns an empty sum into 0 so the subtractions do not yield null.
        // Example: pendapatan 1000 and hpp 400 give labakotor 600; with the eight other costs
        // totalling 150, lababersih is 450.
        qry = "SELECT " +
                "to_char(pendapatan,'999,999,999,999,999') AS pendapatan, " +
                "to_char(hpp,'999,999,999,999,999') AS hpp, " +
                "to_char(biaya,'999,999,999,999,999') AS biaya, " +
                "to_char(admin,'999,999,999,999,999') AS admin, " +
                "to_char(pajak,'999,999,999,999,999') AS pajak, " +
                "to_char(pendapatan-hpp,'999,999,999,999,999') AS labakotor, " +
                "to_char((pendapatan-hpp)-(biaya+pajak+admin+tenaga+gaji+sumbangan+biayatransfer+biayabank),'999,999,999,999,999') AS lababersih, " +
                "to_char(tenaga,'999,999,999,999,999') AS tenaga, " +
                "to_char(gaji,'999,999,999,999,999') AS gaji, " +
                "to_char(sumbangan,'999,999,999,999,999') AS sumbangan, " +
                "to_char(biayatransfer,'999,999,999,999,999') AS biayatransfer, " +
                "to_char(biayabank,'999,999,999,999,999') AS biayabank " +
                "FROM (SELECT " +
                "(SELECT COALESCE(SUM(jumlah),'0') FROM acc_journal WHERE ktgr='kredit' AND akun='65' AND "+SqlWhereDate("tgl",tg,bl,th)+") AS pendapatan, "+
                "(SELECT COALESCE(SUM(jumlah),'0') FROM acc_journal WHERE ktgr='debet' AND akun='70' AND "+SqlWhereDate("tgl",tg,bl,th)+") AS hpp,  "+
                "(SELECT COALESCE(SUM(jumlah),'0') FROM acc_journal WHERE ktgr='debet' AND akun='75' AND "+SqlWhereDate("tgl",tg,bl,th)+") AS biaya, "+
                "(SELECT COALESCE(SUM(jumlah),'0') FROM acc_journal WHERE ktgr='debet' AND akun='80' AND "+SqlWhereDate("tgl",tg,bl,th)+") AS tenaga, "+
                "(SELECT COALESCE(SUM(jumlah),'0') FROM acc_journal WHERE ktgr='debet' AND akun='85' AND "+SqlWhereDate("tgl",tg,bl,th)+") AS gaji, "+
                "(SELECT COALESCE(SUM(jumlah),'0') FROM acc_journal WHERE ktgr='debet' AND akun='88' AND "+SqlWhereDate("tgl",tg,bl,th)+") AS sumbangan, "+
                "(SELECT COALESCE(SUM(jumlah),'0') FROM acc_journal WHERE ktgr='debet' AND akun='89' AND "+SqlWhereDate("tgl",tg,bl,th)+") AS admin, "+
                "(SELECT COALESCE(SUM(jumlah),'0') FROM acc_journal WHERE ktgr='debet' AND akun='93' AND "+SqlWhereDate("tgl",tg,bl,th)+") AS biayatransfer, "+
                "(SELECT COALESCE(SUM(jumlah),'0') FROM acc_journal WHERE ktgr='debet' AND akun='94' AND "+SqlWhereDate("tgl",tg,bl,th)+") AS biayabank, "+
                "(SELECT COALESCE(SUM(jumlah),'0') FROM acc_journal WHERE ktgr='debet' AND akun='95' AND "+SqlWhereDate("tgl",tg,bl,th)+") AS pajak "+
                ") a";
        ResultSet rset = listData(dbname,qry);
        // The inner SELECT has no FROM and the outer one no WHERE, so the result has exactly one
        // row and a single next() positions on it.
        rset.next();
        return new String[] {
        xhelp.angkaReplaceKomaToTitik(rset.getString(1)),
        xhelp.angkaReplaceKomaToTitik(rset.getString(2)),
        xhelp.angkaReplaceKomaToTitik(rset.getString(3)),
        xhelp.angkaReplaceKomaToTitik(rset.getString(4)),
        xhelp.angkaReplaceKomaToTitik(rset.getString(5)),
        xhelp.angkaReplaceKomaToTitik(rset.getString(6)),
        xhelp.angkaReplaceKomaToTitik(rset.getString(7)),
        xhelp.angkaReplaceKomaToTitik(rset.getString(8)),
        xhelp.angkaReplaceKomaToTitik(rset.getString(9)),
        xhelp.angkaReplaceKomaToTitik(rset.getString(10)),
        xhelp.angkaReplaceKomaToTitik(rset.getString(11)),
        xhelp.angkaReplaceKomaToTitik(rset.getString(12)),};
    }

}
