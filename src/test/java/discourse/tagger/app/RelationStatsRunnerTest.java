package discourse.tagger.app;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class RelationStatsRunnerTest {

  @Test
  public void countsTheCorpusRelationsByArgumentOrder() {
    PrintStream stdOut = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      RelationStatsRunner.main(new String[0]);
    } finally {
      System.setOut(stdOut);
    }
    // 45 relations between adjacent sentences; 27 explicit ones inside a sentence, of which the
    // 5 with the connective first ("When ..., ...") have arg2 first.
    assertTrue(out.toString().contains("adjacent arg1first: 45\nadjacent arg2first: 0\n"
        + "intra arg1first: 22\nintra arg2first: 5\n"));
  }
}
