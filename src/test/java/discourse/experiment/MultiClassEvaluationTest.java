/*
 * Checks the result table for four points given predicted first: each row shows predicted count,
 * actual count, precision and recall, so a is 2 right of 3 predicted, 66.6667%, and accuracy is 3
 * of 4.
 */
package discourse.experiment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MultiClassEvaluationTest {

  @Test
  public void talliesPredictedAgainstActualWithPrecisionRecallAndAccuracy() {
    MultiClassEvaluation evaluation = new MultiClassEvaluation();
    evaluation.addPoint("a", "a");
    evaluation.addPoint("a", "a");
    evaluation.addPoint("a", "b");
    evaluation.addPoint("b", "b");
    // a: tp 2, fp 1; b: tp 1, fn 1.
    assertEquals("class:  predicted (actual)\n"
        + "a:  3 (2)  ---  66.6667%, 100%\n"
        + "b:  1 (2)  ---  100%, 50%\n"
        + "Accuracy: 75%\n", evaluation.toResultString());
  }
}
