/*
 * Finds the order of the day, month and year fields in a date format pattern and returns them as
 * 'd', 'M' and 'y' in a three-slot array, counting each field once. Era letters and quoted text
 * are skipped, and any other letter throws. For "dd/MM/yyyy" it returns d, M, y, and unused slots
 * stay '\0'.
 */
package datepicker;

public class DatePatternParser {
  public static char[] parsePattern(final String pattern) {
    char fields[] = new char[3];
    
    int index = 0;
    boolean hasDay = false;
    boolean hasMonth = false;
    boolean hasYear = false;
    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      if (c == 'd' || c == 'L' || c == 'M' || c == 'y') {
        if ((c == 'd') && (hasDay == false)) {
          fields[index++] = 'd';
          hasDay = true;
        } else if (((c == 'L') || (c == 'M')) && (hasMonth == false)) {
          fields[index++] = 'M';
          hasMonth = true;
        } else if ((c == 'y') && (hasYear == false)) {
          fields[index++] = 'y';
          hasYear = true;
        }
      } else if (c == 'G') {
        // Skip. Ignore era.
      } else if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'))) {
        throw new IllegalArgumentException("Bad pattern character '" + c + "' in " + pattern);
      } else if (c == '\'') {
        // A doubled quote is a literal quote, so both characters are skipped. Otherwise i jumps to
        // the closing quote, and the loop's increment steps past it.
        if (((i + 1) < pattern.length()) && (pattern.charAt(i + 1) == '\'')) {
          i++;
        } else {
          i = pattern.indexOf('\'', i + 1);
          if (i == -1) {
            throw new IllegalArgumentException("Bad quoting in " + pattern);
          }
        }
      }
    }
    return fields;
  }   

}
