/*
 * Round-trips banners through ParsableClassificationFormatter. Each banner is parsed, formatted
 * into a machine form of |CODE:value| fields, and read back both by the formatter and by
 * Classification.parse, and both results must equal the parsed banner.
 */
package fenronia.security.classification;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import fenronia.security.classification.io.ParsableClassificationFormatter;

class ParsableFormatTest {

    private final ParsableClassificationFormatter formatter = new ParsableClassificationFormatter();

    /**
     * '#' separates the columns because the machine form uses '|' and banners use commas; for
     * example SECRET//NOFORN gives |BC:S|DI:NF|.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '#', value = {
        "SECRET//NOFORN                     # |BC:S|DI:NF|",
        "TOP SECRET//SI-ABC-XYZ/TK//NOFORN  # |BC:TS|SI:SI-ABC-XYZ|TK:TK|DI:NF|",
        "SECRET//REL TO USA, GBR            # |BC:S|RT:REL TO USA, GBR|",
        "SECRET//DISPLAY ONLY GBR           # |BC:S|DO:DISPLAY ONLY GBR|",
        "SECRET//RD/SIGMA 1//NOFORN         # |BC:S|AT:RD|AT:SG 1|DI:NF|",
        "//NATO SECRET                      # |NB://NS|",
        "SECRET//FGI GBR//NOFORN//20291123  # |BC:S|FG:FGI GBR|DI:NF|DD:20291123|",
    })
    void formatsAndParsesBack(String banner, String machineForm) throws Exception {
        Classification c = Classification.parse(banner);
        assertEquals(machineForm, formatter.format(c));
        assertEquals(c, formatter.parse(machineForm));
        // Classification.parse also accepts the machine form directly.
        assertEquals(c, Classification.parse(machineForm));
    }
}
