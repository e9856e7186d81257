/*
 * Checks the account list and the lookup of names by code, then that each of three mains prints
 * one fixed line.
 */
package obtatia.acc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class AkunTest
{

    @Test
    void listsAccountsAndNamesACode()
    {
        Akun akun = new Akun();
        // Entry 18 of the list is expected to be code 65.
        assertArrayEquals(new String[] {"65", "PENDAPATAN-PENDAPATAN"}, akun.list()[18]);
        assertEquals("EKUITAS-MODAL DISETOR", akun.getName("55"));
        // An unknown code gives an empty string, not null.
        assertEquals("", akun.getName("99"));
    }

    @Test
    void mainsPrintObtaTia()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured and System.out is restored in finally, even if a main throws.
        System.setOut(new PrintStream(printed, true));
        try
        {
            Akun.main(new String[0]);
            LabaRugi.main(new String[0]);
            Neraca.main(new String[0]);
        }
        finally
        {
            System.setOut(out);
        }
        // Carriage returns are removed so the check also passes with Windows line separators.
        assertEquals("ObtaTia\nObtaTia\nObtaTia\n", printed.toString().replace("\r", ""));
    }

}
