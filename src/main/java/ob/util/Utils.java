package ob.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File and collection helpers. I/O failures are rethrown unchecked.
 */
public class Utils {

  public static List<String> readLines(String file) {
    try {
      return Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public static void writeLinesToFile(String file, List<String> lines) {
    try {
      Files.write(Paths.get(file), lines, StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @SafeVarargs
  public static <T> List<T> list(T... items) {
    return new ArrayList<T>(Arrays.asList(items));
  }

  /**
   * Group 1 of the first match of regex in text, or null when it does not match.
   */
  public static String matchGroup1(String text, String regex) {
    Matcher matcher = Pattern.compile(regex).matcher(text);
    return matcher.find() ? matcher.group(1) : null;
  }
}
