/*
 * Writes a raw WSJ-style file to a temporary folder and checks how the reader splits it: the
 * header and blank lines give no sentences, a leading marker such as "@ ", "(AP) " or "STOCKS: "
 * stands alone, an abbreviation ends a sentence only before a capital, and a quoted sentence ends
 * after the closing quote.
 */
package discourse.sentenceReader;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OriginalWsjSentenceReaderTest {

  @Rule
  public TemporaryFolder _folder = new TemporaryFolder();

  @Test
  public void splitsRawWsjTextIntoSentences() throws Exception {
    File file = _folder.newFile("wsj_9901");
    Files.write(file.toPath(), Arrays.asList(
        ".START",
        "",
        "@ Shares of Acme rose.",
        "(AP) Prices fell sharply.",
        "STOCKS: Prices rose at Acme Inc. Shares of Zeta Corp. gained.",
        "He said: \"We will win.\" They cheered.",
        "Acme Co.'s chief met Beta Co. Shares rose.",
        "",
        "The board voted to then amend the writ ",
        "before the hearing."), StandardCharsets.UTF_8);
    // Lines of one paragraph are joined with a space, so "writ " then "before" gives two spaces.
    assertEquals(Arrays.asList(
        "@ ", "Shares of Acme rose.",
        "(AP) ", "Prices fell sharply.",
        "STOCKS: ", "Prices rose at Acme Inc. ", "Shares of Zeta Corp. gained.",
        "He said: \"We will win.\"", " They cheered.",
        "Acme Co.'s chief met Beta Co. ", "Shares rose.",
        "The board voted to then amend the writ  before the hearing."),
        OriginalWsjSentenceReader.readOriginalSentences(file));
  }
}
