package discourse.tagger.app;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RelationStatsRunnerTest {

  @Test
  public void countsTheCorpusRelationsByArgumentOrder() throws Exception {
    String out = RunnersTest.run(() -> RelationStatsRunner.main(new String[0]));
    // 45 relations between adjacent sentences; 27 explicit ones inside a sentence, of which the
    // 5 with the connective first ("When ..., ...") have arg2 first.
    assertTrue(out.contains("adjacent arg1first: 45\nadjacent arg2first: 0\n"
        + "intra arg1first: 22\nintra arg2first: 5\n"));
  }
}
