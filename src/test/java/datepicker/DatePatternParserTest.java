package datepicker;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class DatePatternParserTest {
    @Test
    public void givesTheFieldOrderOfALocalePattern() {
        assertArrayEquals(new char[] {'d', 'M', 'y'}, DatePatternParser.parsePattern("dd/MM/yyyy"));
        assertArrayEquals(new char[] {'y', 'M', 'd'}, DatePatternParser.parsePattern("y 'de' LLL d"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesOtherLetters() {
        DatePatternParser.parsePattern("dd/MM/yyyy HH");
    }
}
