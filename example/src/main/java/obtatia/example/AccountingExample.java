/*
 * Prints every account code and name, the name of one code, then the income statement and balance
 * sheet that LabaRugi and Neraca compute from the named database. Year, month and day are optional
 * and passed as null when absent.
 */
package obtatia.example;

import obtatia.acc.Akun;
import obtatia.acc.LabaRugi;
import obtatia.acc.Neraca;

/**
 * Contoh: daftar akun, nama satu kode akun, lalu laba rugi dan neraca dari acc_journal
 */

public class AccountingExample
{

    public static void main(String[] args) throws Exception
    {
        // The account code and database name are required; the date parts are optional.
        if(args.length < 2)
        {
            System.out.println("usage: KODE_AKUN DBNAME [TAHUN [BULAN [TANGGAL]]]");
            return;
        }
        Akun akun = new Akun();
        for(String[] row : akun.list())
        {
            System.out.println(row[0] + " " + row[1]);
        }
        System.out.println(args[0] + ": " + akun.getName(args[0]));
        // Absent parts become null; the rekap tests treat null like an empty part.
        String th = args.length > 2 ? args[2] : null;
        String bl = args.length > 3 ? args[3] : null;
        String tg = args.length > 4 ? args[4] : null;
        // The labels follow the order of rekap's result; a label list longer than the result would
        // overflow in print.
        print("Laba rugi", new String[] {"pendapatan", "hpp", "biaya", "admin", "pajak", "labakotor", "lababersih",
                "tenaga", "gaji", "sumbangan", "biayatransfer", "biayabank"}, new LabaRugi().rekap(args[1], th, bl, tg));
        print("Neraca", new String[] {"kas", "persediaan", "modal", "laba", "hutang", "aktiva", "pasiva"},
                new Neraca().rekap(args[1], th, bl, tg));
    }

    private static void print(String title, String[] names, String[] values)
    {
        System.out.println(title);
        // Iterates over names, so values must hold at least as many entries.
        for(int i=0;i<names.length;i++)
        {
            System.out.println("  " + names[i] + ": " + values[i]);
        }
    }

}
