/*
 * Checks Fmt.ago and Fmt.duration against the current clock: a future time reads as just now, and
 * the unit steps up from minutes to hours, days and months.
 */
package fr.cyleto.livingmenu.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FmtTest {
    @Test
    void agoAndDurationPickTheirUnit() {
        long now = System.currentTimeMillis(), min = 60_000L, day = 1440 * min;
        assertEquals("à l'instant", Fmt.ago(now + day));
        assertEquals("il y a 5 min", Fmt.ago(now - 5 * min - 1000));
        assertEquals("il y a 3 h", Fmt.ago(now - 200 * min));
        assertEquals("il y a 1 jour", Fmt.ago(now - day - min));
        assertEquals("il y a 2 jours", Fmt.ago(now - 2 * day - min));
        assertEquals("il y a 2 mois", Fmt.ago(now - 65 * day));
        // 11 100 s is 3 h 5 min, with the minutes padded to two digits; 119 s rounds down to 1
        // min.
        assertEquals("3 h 05", Fmt.duration(11_100));
        assertEquals("1 min", Fmt.duration(119));
    }
}
