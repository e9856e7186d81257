/*
 * Computes balance-sheet totals from acc_journal, accumulating each account's debet or kredit
 * amounts from a fixed start literal up to an end bound chosen from the arguments. rekap turns
 * year and month into that end-bound expression and embeds it in one query. The inner SELECT of
 * that query sums each account, and the outer SELECT derives cash, stock, capital, profit, debt,
 * assets and liabilities-plus-equity. The query runs through the inherited listData, and each of
 * the seven columns is passed through XSHelp.
 */
package obtatia.acc;

import java.sql.ResultSet;
import java.sql.SQLException;

import obtatia.db.connDb;
import obtatia.help.XSHelp;

/**
 * Class Neraca untuk rekap neraca dari acc_journal
 */

public class Neraca extends connDb
{
    XSHelp xhelp = new XSHelp();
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
     * Returns seven strings in order: kas, persediaan, modal, laba, hutang, aktiva, pasiva. The
     * day argument tg is only tested for null and plays no part in the end bound.
     */
    public String[] rekap(String dbname,String th, String bl, String tg) throws SQLException,ClassNotFoundException
    {
        String wd = "";
        // The month-end bound is used only when all three parts are given; any null falls back to
        // CURRENT_DATE.
        if(th != null && bl != null && tg != null)
        {
            // batas akhir: tanggal 1 bulan berikutnya dikurangi satu hari
            String sbln = "";
            // A non-numeric year throws NumberFormatException here; the month is parsed only when
            // it is not exactly "12".
            int ithn = Integer.parseInt(th);
            // December rolls over to month "01" of the following year; other months are
            // incremented without zero padding, so bl "03" becomes "4" and the literal reads
            // DATE('4-01-<year>')-1.
            if(bl.equals("12"))
            {
                sbln = "01";
                ithn++;
            }
            else
            {
                int ibln = Integer.parseInt(bl) + 1;
                sbln = Integer.toString(ibln);
            }
            wd = "DATE('"+sbln+"-01-"+ithn+"')-1";
        }
        else
        {
            wd = "CURRENT_DATE";
        }
        // Every sum scans all of acc_journal with a CASE filter, so an account with no matching
        // rows gives 0, but an empty table gives null. aktiva is kas plus persediaan only; pasiva
        // subtracts hutang (debet rows of 45) inside the cost group while laba does not. Example:
        // modal 5000, pendapatan 1000, hpp 400, other costs 150 and hutang 50 give laba 450 and
        // pasiva 5000 + 600 - 200 = 5400.
        qry = "SELECT " +
                "to_char(kasdebet-kaskredit,'999,999,999,999,999') AS kas, " +
                "to_char(persediaandebet-persediaankredit,'999,999,999,999,999') AS persediaan, " +
                "to_char(modalkredit-modaldebet,'999,999,999,999,999') AS modal, " +
                "to_char((pendapatan-hpp)-(biaya+pajak+admin+tenaga+gaji+sumbangan+biayatransfer+biayabank),'999,999,999,999,999') AS laba, " +
                "to_char(hutang,'999,999,999,999,999') AS hutang, " +
                "to_char((kasdebet-kaskredit)+(persediaandebet-persediaankredit),'999,999,999,999,999') AS aktiva, " +
                "to_char((modalkredit-modaldebet)+((pendapatan-hpp)-(biaya+pajak+admin+hutang+tenaga+gaji+sumbangan+biayatransfer+biayabank)),'999,999,999,999,999') AS pasiva " +
                "FROM (SELECT " +
                "(SELECT (SUM(CASE WHEN ktgr='debet' AND akun='10' AND tgl BETWEEN '01-01-2025' AND "+wd+" THEN jumlah ELSE 0 END)) FROM acc_journal) AS kasdebet, "+
                "(SELECT (SUM(CASE WHEN ktgr='kredit' AND akun='10' AND tgl BETWEEN '01-01-2025' AND "+wd+" THEN jumlah ELSE 0 END)) FROM acc_journal) AS kaskredit, "+
                "(SELECT (SUM(CASE WHEN ktgr='debet' AND akun='20' AND tgl BETWEEN '01-01-2025' AND "+wd+" THEN jumlah ELSE 0 END)) FROM acc_journal) AS persediaandebet, "+
                "(SELECT (SUM(CASE WHEN ktgr='kredit' AND akun='20' AND tgl BETWEEN '01-01-2025' AND "+wd+" THEN jumlah ELSE 0 END)) FROM acc_journal) AS persediaankredit, "+
                "(SELECT (SUM(CASE WHEN ktgr='debet' AND akun='55' AND tgl BETWEEN '01-01-2025' AND "+wd+" THEN jumlah ELSE 0 END)) FROM acc_journal) AS modaldebet, "+
                "(SELECT (SUM(CASE WHEN ktgr='kredit' AND akun='55' AND tgl BETWEEN '01-01-2025' AND "+wd+" THEN jumlah ELSE 0 END)) FROM acc_journal) AS modalkredit, "+
                "(SELECT (SUM(CASE WHEN ktgr='kredit' AND akun='65' AND tgl BETWEEN '01-01-2025' AND "+wd+" THEN jumlah ELSE 0 END)) FROM acc_journal) AS pendapatan, "+
                "(SELECT (SUM(CASE WHEN ktgr='debet' AND akun='70' AND tgl BETWEEN '01-01-2025' AND "+wd+" THEN jumlah ELSE 0 END)) FROM acc_journal) AS hpp, "+
                "(SELECT (SUM(CASE WHEN ktgr='debet' AND akun='75' AND tgl BETWEEN '01-01-2025' AND "+wd+" THEN jumlah ELSE 0 END)) FROM acc_journal) AS biaya, "+
                "(SELECT (SUM(CASE WHEN ktgr='debet' AND akun='89' AND tgl BETWEEN '01-01-2025' AND "+wd+" THEN jumlah ELSE 0 END)) FROM acc_journal) AS admin, "+
                "(SELECT (SUM(CASE WHEN ktgr='debet' AND akun='95' AND tgl BETWEEN '01-01-2025' AND "+wd+" THEN jumlah ELSE 0 END)) FROM acc_journal) AS pajak, "+
                "(SELECT (SUM(CASE WHEN ktgr='debet' AND akun='45' AND tgl BETWEEN '01-01-2025' AND "+wd+" THEN jumlah ELSE 0 END)) FROM acc_journal) AS hutang, "+
                "(SELECT (SUM(CASE WHEN ktgr='debet' AND akun='80' AND tgl BETWEEN '01-01-2025' AND "+wd+" THEN jumlah ELSE 0 END)) FROM acc_journal) AS tenaga, "+
                "(SELECT (SUM(CASE WHEN ktgr='debet' AND akun='85' AND tgl BETWEEN '01-01-2025' AND "+wd+" THEN jumlah ELSE 0 END)) FROM acc_journal) AS gaji, "+
                "(SELECT (SUM(CASE WHEN ktgr='debet' AND akun='88' AND tgl BETWEEN '01-01-2025' AND "+wd+" THEN jumlah ELSE 0 END)) FROM acc_journal) AS sumbangan, "+
                "(SELECT (SUM(CASE WHEN ktgr='debet' AND akun='93' AND tgl BETWEEN '01-01-2025' AND "+wd+" THEN jumlah ELSE 0 END)) FROM acc_journal) AS biayatransfer, "+
                "(SELECT (SUM(CASE WHEN ktgr='debet' AND akun='94' AND tgl BETWEEN '01-01-2025' AND "+wd+" THEN jumlah ELSE 0 END)) FROM acc_journal) AS biayabank "+
                ") a";
        ResultSet rset = listData(dbname,qry);
        // The outer query reads from a single inner row without filtering, so exactly one row
        // comes back and one next() reaches it.
        rset.next();
        return new String[] {
        xhelp.angkaReplaceKomaToTitik(rset.getString(1)),
        xhelp.angkaReplaceKomaToTitik(rset.getString(2)),
        xhelp.angkaReplaceKomaToTitik(rset.getString(3)),
        xhelp.angkaReplaceKomaToTitik(rset.getString(4)),
        xhelp.angkaReplaceKomaToTitik(rset.getString(5)),
        xhelp.angkaReplaceKomaToTitik(rset.getString(6)),
        xhelp.angkaReplaceKomaToTitik(rset.getString(7))};
    }

}
