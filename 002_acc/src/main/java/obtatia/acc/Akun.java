package obtatia.acc;

/**
 * Class Akun untuk class accounting, berisi data akun beserta kode akunnya
 */

public class Akun
{

    /**
     * String hasil untuk return method
     */
    String hsl = "";

    /**
     * Data role untuk accounting
     * aturannya adalah:
     * 06-07-08-09 Kasir
     * 10-11 Kas+Bank
     * 15 Piutang
     * 20 Stock
     * 25 Uang Muka
     * 30 Harta
     * 35 Hutang Usaha Jangka Pendek
     * 40 Hutang biaya
     * 45 Hutang Bank Jangka Panjang
     * 50 Pembayaran di muka
     * 51 Hutang lainnya
     * 55 Ekuitas
     * 60 Laba
     * 62 Privè Owner
     * 65 Pendapatan
     * 66 Pendapatan Potongan Harga
     * 67 Pendapatan Retur Penjualan
     * 70 Beban Pokok Penjualan 1
     * 75 Beban Pokok Penjualan 2
     * 80 Beban Pokok Penjualan 3
     * 85 Beban 1
     * 88 Beban Sumbangan
     * 89 Beban 2
     * 90 Pendapatan NonOps 1
     * 91 Pendapatan NonOps 2
     * 93 Beban NonOps 1
     * 94 Beban NonOps 2
     * 95 Beban Non Ops 3
     */
    String[][] akun = {
        {"06","KASIR-KAS BESAR"},
        {"07","KASIR-KAS KECIL"},
        {"08","KASIR-BANK"},
        {"09","KASIR-KAS"},
        {"10","ASSET-KAS"},
        {"11","ASSET-BANK"},
        {"15","ASSET-PIUTANG"},
        {"20","ASSET-PERSEDIAAN"},
        {"25","ASSET-UANG MUKA"},
        {"30","ASSET-HARTA"},
        {"35","HUTANG-HUTANG USAHA JANGKA PENDEK"},
        {"40","HUTANG-HUTANG BIAYA-LISTRIK TELP DLL"},
        {"45","HUTANG-HUTANG BANK JANGKA PANJANG"},
        {"50","HUTANG-PEMBAYARAN DI MUKA-TAGIHAN"},
        {"51","HUTANG-HUTANG LAINNYA"},
        {"55","EKUITAS-MODAL DISETOR"},
        {"60","EKUITAS-LABA"},
        {"62","EKUITAS-PRIVE"},
        {"65","PENDAPATAN-PENDAPATAN"},
        {"66","PENDAPATAN-POTONGAN HARGA"},
        {"67","PENDAPATAN-RETUR PENJUALAN"},
        {"70","BEBAN POKOK PENJUALAN-BEBAN MATERIAL"},
        {"75","BEBAN POKOK PENJUALAN-BEBAN OVERHEAD"},
        {"80","BEBAN POKOK PENJUALAN-BEBAN TENAGA KERJA LANGSUNG"},
        {"85","BEBAN ADMIN-BEBAN GAJI UPAH THR BONUS"},
        {"88","BEBAN ADMIN-SUMBANGAN"},
        {"89","BEBAN ADMIN-BEBAN ADMIN LAINNYA"},
        {"90","PENDAPATAN NON OPS-PENDAPATAN LAIN-BUNGA BANK DLL"},
        {"91","PENDAPATAN NON OPS-LABA PENJUALAN AKTIVA"},
        {"93","BEBAN NON OPS-BIAYA TRANSFER"},
        {"94","BEBAN NON OPS-BIAYA ADM BANK"},
        {"95","BEBAN NON OPS-BIAYA PAJAK BANK"},
    };



    /**
     * main class untuk testing
     * @param args default atau string declare
     */
    public static void main(String[] args)
    {
        System.out.println("ObtaTia");
    }


    /**
     * menampilkan semua akun beserta kode akunnya
     * @return tabel kode akun dan nama akun
     */
    public String[][] list()
    {
        // Returns the instance's own array, not a copy, so a caller that edits it changes the
        // table later seen by getName.
        return akun;
    }

    /**
     * mendapatkan nama akun berdasarkan kode akunnya
     * @param id kode akun
     * @return nama akun, atau string kosong bila tidak ditemukan
     */
    public String getName(String id)
    {
        // Reset on every call so a miss never returns the name found by an earlier call.
        hsl = "";
        // A null id skips the search and returns an empty string instead of throwing.
        if(id != null)
        {
            for(int i=0;i<akun.length;i++)
            {
                // Codes are unique in the table, so the first match is the only match.
                if(akun[i][0].equals(id))
                {
                    hsl = akun[i][1];
                    break;
                }
            }
        }
        return hsl;
    }
    


}
