package obtatia.help;

/**
 * Class XSHelp, fungsi bantu untuk format angka
 */

public class XSHelp
{

    /**
     * angka dari to_char, misal "          1,234,567", menjadi "1.234.567"
     * @param angka angka dengan koma sebagai pemisah ribuan
     * @return angka dengan titik sebagai pemisah ribuan, null bila angka null
     */
    public String angkaReplaceKomaToTitik(String angka)
    {
        if(angka == null)
        {
            return null;
        }
        return angka.replace(',', '.').trim();
    }

}
