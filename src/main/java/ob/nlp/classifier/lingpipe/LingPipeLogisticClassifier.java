/*
 * Trains, saves, reloads and applies a LingPipe logistic regression model. Training casts the
 * inherited training data and feature strategy to the LingPipe wrapper types, so both must first
 * be set using those types. classify, save and toString share one model field; classify and
 * toString throw NullPointerException until train or a successful load fills it.
 */
package ob.nlp.classifier.lingpipe;

import com.aliasi.classify.Classified;
import com.aliasi.classify.ConditionalClassification;
import com.aliasi.classify.LogisticRegressionClassifier;
import com.aliasi.corpus.Corpus;
import com.aliasi.corpus.ObjectHandler;
import com.aliasi.io.LogLevel;
import com.aliasi.io.Reporter;
import com.aliasi.io.Reporters;
import com.aliasi.stats.AnnealingSchedule;
import com.aliasi.stats.RegressionPrior;
import com.aliasi.util.AbstractExternalizable;
import com.aliasi.util.FeatureExtractor;

import java.io.File;
import java.io.IOException;

import ob.nlp.classifier.AbstractClassifier;

public class LingPipeLogisticClassifier<T> extends AbstractClassifier<T> {
  private LogisticRegressionClassifier<T> _classifier;
  
  public void train() {
    // Fixed settings: an uninformative prior adds no regularization, and the learning rate starts
    // at 0.05 and is multiplied by 0.4 each epoch (0.05, 0.02, 0.008). Training runs 10 to 20
    // epochs with 1e-7 as the minimum improvement and logs debug progress to standard output.
    int minFeatureCount = 2;
    boolean addInterceptFeature = true;
    RegressionPrior prior = RegressionPrior.noninformative();
    double minImprovement = 0.0000001;
    double initialLearningRate = 0.05;
    double learningRateDecay = 0.4;
    AnnealingSchedule annealingSchedule = AnnealingSchedule.exponential(initialLearningRate,learningRateDecay);
    int minEpochs = 10;
    int maxEpochs = 20;
    Reporter reporter = Reporters.stdOut().setLevel(LogLevel.DEBUG);
    
    try {
      _classifier =
        LogisticRegressionClassifier.<T>train(
          getCorpus(),
          getFeatureExtractor(),
          minFeatureCount,
          addInterceptFeature,
          prior,
          annealingSchedule,
          minImprovement,
          minEpochs,
          maxEpochs,
          reporter);
    } catch (Exception e) {
      // Checked and unchecked failures alike leave as RuntimeException. The old model stays,
      // because the assignment never ran.
      throw new RuntimeException(e);
    }
  }

  private FeatureExtractor<T> getFeatureExtractor() {
    // A strategy of another type throws ClassCastException, and an unset one throws
    // NullPointerException; getCorpus casts the training data the same way.
    return ((LingPipeClassifierFeatureStrategy<T>)getFeatureStrategy()).getFeatureExtractor();
  }

  private Corpus<ObjectHandler<Classified<T>>> getCorpus() {
    return ((LingPipeClassifiedData<T>)getTrainingData()).getCorpus();
  }

  /**
   * An IOException is reported and rethrown unchecked, so the caller knows the model was not
   * stored.
   */
  @Override
  public void save(String filePath) {
    File modelFile = new File(filePath);
    System.out.println("\nCompiling to file=" + modelFile);
    try {
      AbstractExternalizable.serializeTo( _classifier, modelFile);
    } catch(IOException e) {
      System.out.println("\nFAILED TO SAVE LOGISTIC CLASSIFIER TO FILE!!");
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public boolean load(String filePath) {
    File modelFile = new File(filePath);
    try {
      // A file holding another object type fails this cast. Any failure, such as a missing file,
      // is printed and returns false, leaving the current model unchanged.
      _classifier = (LogisticRegressionClassifier<T>)
        AbstractExternalizable.readObject( modelFile);
      return true;
    } catch(Exception e) {
      System.out.println("\nFAILED TO LOAD LOGISTIC CLASSIFIER FROM FILE!!");
      e.printStackTrace();
      return false;
    }
  }
  
  public LogisticRegressionClassifier<T> getClassifier() {
    return _classifier;
  }

  public String toString() {
    return _classifier.toString();
  }
  
  public String classify(T sentence) {
    ConditionalClassification classification = _classifier.classify(sentence);
    // Only the top category name is returned; the conditional probabilities are dropped.
    return classification.bestCategory();
  }
  
  
}
