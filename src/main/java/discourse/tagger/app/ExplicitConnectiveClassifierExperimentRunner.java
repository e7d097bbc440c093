/*
 * Trains a LingPipe logistic classifier on explicit connectives taken from the PDTB annotations
 * over WSJ text, and saves the model under the name "connective_classifier". It then scores the
 * model on the test part of the same corpus with categories Y and N. The evaluator's report and
 * the feature extractor's summary are printed last. getClassifier combines the corpus from
 * getClassifiedData with the extractor from getFeatureStrategy, and main needs that setup done
 * before train().
 */
package discourse.tagger.app;

import com.aliasi.classify.Classified;
import com.aliasi.classify.ConditionalClassifierEvaluator;
import com.aliasi.corpus.Corpus;
import com.aliasi.corpus.ObjectHandler;
import com.aliasi.util.FeatureExtractor;

import discourse.connective.Connective;
import discourse.connective.PdtbConnectiveCorpus;
import discourse.connective.PdtbConnectiveFeatureExtractor;
import discourse.env.Env;
import discourse.tagger.DataWithDiscourseAnnotations;
import discourse.tagger.DiscourseTaggerEnv;
import discourse.tagger.pdtb.PdtbDataWithDiscourseAnnotations;

import ob.nlp.classifier.ClassifiedData;
import ob.nlp.classifier.Classifier;
import ob.nlp.classifier.ClassifierFeatureStrategy;
import ob.nlp.classifier.lingpipe.LingPipeClassifiedData;
import ob.nlp.classifier.lingpipe.LingPipeClassifierFeatureStrategy;
import ob.nlp.classifier.lingpipe.LingPipeLogisticClassifier;
import ob.util.StopWatch;

public class ExplicitConnectiveClassifierExperimentRunner {

	/**
	 * Both directories are read once, when the class is initialised.
	 */
	public static final String PDTB_DIR = DiscourseTaggerEnv.getPdtbDir();
	public static final String WSJ_DIR = DiscourseTaggerEnv.getWsjDir();
	
	public static void main(String[] args) throws Exception {
		// This flag is set before loadData, so it is already in place when the data and corpus are
		// built.
		DiscourseTaggerEnv.setTestSet(true);
		
		DataWithDiscourseAnnotations data = loadData();
		
		StopWatch sw = new StopWatch();
		Classifier<Connective> classifier = getClassifier(data);		
		classifier.train();
		// The model is saved before evaluation, so the file exists even if testing fails.
		classifier.save(Env.getModelFileName("connective_classifier"));
		System.out.println(classifier);
		System.out.println();
		System.out.println("Training took: " + sw.getTimeElapsedPretty());
		System.out.println();
		
		sw = new StopWatch();
		// The cast holds because getClassifier always builds a LingPipeLogisticClassifier. The
		// evaluator scores only the two categories listed.
		ConditionalClassifierEvaluator<Connective> eval = new ConditionalClassifierEvaluator<Connective>(((LingPipeLogisticClassifier<Connective>)classifier).getClassifier(), new String[]{"Y", "N"}, true);
		((LingPipeClassifiedData<Connective>)classifier.getTrainingData()).getCorpus().visitTest(eval);
		System.out.println();
		System.out.println("Testing took: " + sw.getTimeElapsedPretty());
		System.out.println();
		
		System.out.println(eval);
		
		// The summary is printed after evaluation, so it covers every connective the extractor has
		// seen in this run.
		PdtbConnectiveFeatureExtractor.printSummary();
	}
		
	/**
	 * The corpus reads the WSJ and PDTB directories given by DiscourseTaggerEnv.
	 */
	private static DataWithDiscourseAnnotations loadData() {
		return new PdtbDataWithDiscourseAnnotations(WSJ_DIR, PDTB_DIR);
	}
	
	/**
	 * Training data and features are attached here, because train() in main runs without further
	 * setup.
	 */
	private static Classifier<Connective> getClassifier(DataWithDiscourseAnnotations data) {
		Classifier<Connective> classifier = new LingPipeLogisticClassifier<Connective>();
		classifier.setTrainingData(getClassifiedData(data));
		classifier.setFeatureStrategy(getFeatureStrategy());
		return classifier;
	}
	
	private static ClassifierFeatureStrategy<Connective> getFeatureStrategy() {
		FeatureExtractor<Connective> extractor = new PdtbConnectiveFeatureExtractor();
		return new LingPipeClassifierFeatureStrategy<Connective>(extractor);
	}
	
	
	/**
	 * The corpus supplies the training items and, through visitTest in main, the test items too.
	 */
	private static ClassifiedData<Connective> getClassifiedData(DataWithDiscourseAnnotations data) {
		Corpus<ObjectHandler<Classified<Connective>>> corpus = new PdtbConnectiveCorpus(data);
		return new LingPipeClassifiedData<Connective>(corpus);
	}

}
