/*
 * Trains two CRF taggers on PDTB annotations over WSJ text, one labelling single sentences and one
 * labelling adjacent sentence pairs, then saves each model and runs it over its corpus's test
 * portion. It prints LingPipe's token evaluations, micro-averaged scores that leave out "norel",
 * and two relation-level scores. For the relation-level scores, every gold relation in the
 * held-out section is handed to an EvaluationFunctions strategy, which decides whether some
 * classified unit accounts for it. Each unit may be credited to at most one relation, tracked in
 * sets inside the strategy. Two static flags decide whether argument order and span boundaries are
 * checked.
 */
package discourse.tagger.app;

import com.aliasi.classify.BaseClassifierEvaluator;
import com.aliasi.classify.Classified;
import com.aliasi.classify.PrecisionRecallEvaluation;
import com.aliasi.corpus.Corpus;
import com.aliasi.corpus.ObjectHandler;
import com.aliasi.crf.ChainCrfFeatureExtractor;
import com.aliasi.tag.TaggerEvaluator;
import com.aliasi.tag.Tagging;

import discourse.core.DiscourseRelation;
import discourse.env.Env;
import discourse.pdtb.PdtbExplicitDiscourseRelation;
import discourse.pdtb.TextSpan;
import discourse.sentenceReader.OriginalSentence;
import discourse.tagger.AnnotatedDocument;
import discourse.tagger.DataWithDiscourseAnnotations;
import discourse.tagger.DiscourseTaggerEnv;
import discourse.tagger.pdtb.PdtbAdjacentSentenceFeatureExtractor;
import discourse.tagger.pdtb.PdtbAdjacentSentenceRelationCorpus;
import discourse.tagger.pdtb.PdtbDataWithDiscourseAnnotations;
import discourse.tagger.pdtb.PdtbIntraSentenceFeatureExtractor;
import discourse.tagger.pdtb.PdtbIntraSentenceRelationCorpus;

import java.util.Collection;
import java.util.HashSet;

import ob.nlp.tagger.TaggedData;
import ob.nlp.tagger.Tagger;
import ob.nlp.tagger.TaggerFeatureStrategy;
import ob.nlp.tagger.lingPipe.LingPipeCrfTagger;
import ob.nlp.tagger.lingPipe.LingPipeTaggedData;
import ob.nlp.tagger.lingPipe.LingPipeTaggerFeatureStrategy;
import ob.util.Pair;
import ob.util.StopWatch;

public class DiscourseTaggerExperimentRunner {
	
	/**
	 * How a relation's arguments are laid out in the text: Arg1 before Arg2, or the reverse;
	 * predicted by getOrder and compared with the gold offsets in isCorrectOrder.
	 */
	private enum Order { ARG1FIRST, ARG2FIRST };
	
	/**
	 * Strategy that decides whether one gold relation counts as found. Both implementations keep
	 * state across isCorrect calls, and their clearMemory nulls that state, so a further isCorrect
	 * call afterwards would throw a NullPointerException.
	 */
	private interface EvaluationFunctions {
		public boolean isCorrect(DiscourseRelation rel, String category, AnnotatedDocument doc, TaggerEvaluator<Pair<OriginalSentence>> adjacentSentenceEval, TaggerEvaluator<OriginalSentence> singleSentenceEval);
		public void clearMemory();
	}
	
	/**
	 * Both directories are read from DiscourseTaggerEnv once, when the class is initialised.
	 */
	public static final String PDTB_DIR = DiscourseTaggerEnv.getPdtbDir();
	public static final String WSJ_DIR = DiscourseTaggerEnv.getWsjDir();
	
	/**
	 * When true, OverallEvaluationFunctions rejects a unit whose predicted argument order differs
	 * from the gold order.
	 */
	private static boolean _requireCorrectOrder = true;
	/**
	 * When false, both isMatch methods accept any unit; when true, unit boundaries must lie within
	 * one word's length of the gold argument boundaries.
	 */
	private static boolean _requireExactMatch = false;
	
	public static void main(String[] args) throws Exception {
		
		// The evaluation passes read this flag to choose the gold section: 23 when it is true, 22
		// otherwise.
		DiscourseTaggerEnv.setTestSet(true);
		
		StopWatch overallsw = new StopWatch();
		
		DataWithDiscourseAnnotations data = loadData();		
		
		StopWatch sw = new StopWatch();
		Tagger<OriginalSentence> sentenceTagger = getSentenceTagger(data);
		sentenceTagger.train();
		System.out.println();
		System.out.println("Training single sentences took: " + sw.getTimeElapsedPretty());
		System.out.println();
		// Saved only after train() so the stored model holds the trained weights.
		sentenceTagger.save(Env.getModelFileName("intra_sentence_tagger"));
		
		sw = new StopWatch();
		// The true argument makes the evaluator store tokens, which the relation-level passes
		// later read back through Classified.getObject().
		TaggerEvaluator<OriginalSentence> singleSentenceEval = new TaggerEvaluator<OriginalSentence>(((LingPipeCrfTagger<OriginalSentence>) sentenceTagger).getCrf(),true);
		((LingPipeTaggedData<OriginalSentence>) sentenceTagger.getTrainingData()).getCorpus().visitTest(singleSentenceEval);
		System.out.println();
		System.out.println("Testing single sentences took: " + sw.getTimeElapsedPretty());
		System.out.println();
		
		// The evaluator keeps its own reference to the CRF, so dropping the tagger here does not
		// affect later scoring.
		sentenceTagger = null;
		
		sw = new StopWatch();
		Tagger<Pair<OriginalSentence>> adjacentSentenceTagger = getAdjacentSentenceTagger(data);
		adjacentSentenceTagger.train();
		System.out.println();
		System.out.println("Training adjacent sentences took: " + sw.getTimeElapsedPretty());
		System.out.println();
		adjacentSentenceTagger.save(Env.getModelFileName("adjacent_sentence_tagger"));
		
		sw = new StopWatch();
		TaggerEvaluator<Pair<OriginalSentence>> adjacentSentenceEval = new TaggerEvaluator<Pair<OriginalSentence>>(((LingPipeCrfTagger<Pair<OriginalSentence>>) adjacentSentenceTagger).getCrf(),true);
		((LingPipeTaggedData<Pair<OriginalSentence>>) adjacentSentenceTagger.getTrainingData()).getCorpus().visitTest(adjacentSentenceEval);
		System.out.println();
		System.out.println("Testing adjacent sentences took: " + sw.getTimeElapsedPretty());
		System.out.println();
		
		adjacentSentenceTagger = null;
		
		System.out.println();
		System.out.println("LINGPIPE INTERNAL EVALUATIONS");
		System.out.println();
		System.out.println("Single sentence evaluation: ");
		System.out.println(singleSentenceEval.tokenEval());
		System.out.println("Adjacent sentence evaluation: ");
		System.out.println(adjacentSentenceEval.tokenEval());
		
		System.out.println();
		System.out.println("MICRO_AVERAGED EVALUATIONS");
		System.out.println();
		// "norel" is passed as the negative class, so it is left out of the pooled counts.
		printMicroAveragedEvaluation(singleSentenceEval, "Single sentence","norel");
		printMicroAveragedEvaluation(adjacentSentenceEval, "Adjacent sentence","norel");
		
		// The overall score adds false positives; the upper bound passes false, so its precision
		// is tp/tp, which is 1.0 whenever tp > 0 and NaN when tp is 0.
		printEvaluation("OVERALL EVAUATION", data, adjacentSentenceEval, singleSentenceEval, true, new OverallEvaluationFunctions());
		printEvaluation("UPPER BOUND", data, adjacentSentenceEval, singleSentenceEval, false, new UpperBoundEvaluationFunctions());
		
		System.out.println();
		System.out.println("Overall experiment took: " + overallsw.getTimeElapsedPretty());
		System.out.println();

	}
	
	/**
	 * Every pair is treated as having Arg1 in its first sentence, so with order checking on, a
	 * gold relation whose Arg2 starts earlier never matches a pair.
	 */
	private static Order getOrder(Pair<OriginalSentence> pair) {
		return Order.ARG1FIRST;
	}
	
	/**
	 * A single sentence is read as Arg2-first exactly when ArgIndeces.isConnectiveFirst reports
	 * true for it.
	 */
	private static Order getOrder(OriginalSentence sentence) {
		return ArgIndeces.isConnectiveFirst(sentence) ? Order.ARG2FIRST : Order.ARG1FIRST;
	}
	/**
	 * Same scoring as printEvaluation, but restricted to explicit relations when explicit is true,
	 * or to non-explicit ones when it is false.
	 */
	private static void printSpecialEvaluation(String title, DataWithDiscourseAnnotations data, TaggerEvaluator<Pair<OriginalSentence>> adjacentSentenceEval, TaggerEvaluator<OriginalSentence> singleSentenceEval, boolean addFalsePositives, EvaluationFunctions functions, boolean explicit) {
		int tp = 0;
		int fn = 0;
		int fp = 0;
		
		for (AnnotatedDocument doc : data.getDocuments()) {
			// Only documents from the held-out section contribute gold relations.
			if (doc.getSectionNumber() != (DiscourseTaggerEnv.isTestSet() ? 23 : 22)) {
				continue;
			}
			for (DiscourseRelation rel : doc.getAllRelations()) {
				// Parses as (!explicit) == (rel instanceof ...): with explicit true, a
				// non-explicit relation gives false == false and is skipped; with explicit false,
				// an explicit relation gives true == true and is skipped.
				if (!explicit == rel instanceof PdtbExplicitDiscourseRelation) {
					continue;
				}
				String category = DiscourseTaggerEnv.TRUE_MAPPER.getRelationClass(rel.getRelation());
				// Relations that map to "norel" or to one of the four listed classes are skipped,
				// so only the remaining classes reach tp and fn.
				if (category.equals("norel") || category.equals("expansion") || category.equals("temporal") || category.equals("comparison") || category.equals("contingency")) {
					continue;
				}
				// Each remaining gold relation adds exactly one to tp or to fn.
				boolean correct = functions.isCorrect(rel, category, doc, adjacentSentenceEval, singleSentenceEval);
				if (correct) {
					tp++;
				} else {
					fn++;
				}
			}
		}
		
		// Must come after the loop, because it nulls the sets that isCorrect depends on.
		functions.clearMemory();
		
		if (addFalsePositives) {
			// False positives are pooled from both evaluators' token-level counts, skipping the
			// same class names as the relation loop.
			for (String category : adjacentSentenceEval.tokenEval().categories()) {
				if (category.equals("norel") || category.equals("expansion") || category.equals("temporal") || category.equals("comparison") || category.equals("contingency")) {
					continue;
				}
				fp += adjacentSentenceEval.tokenEval().falsePositives(category).size();
			}
			for (String category : singleSentenceEval.tokenEval().categories()) {
				if (category.equals("norel") || category.equals("expansion") || category.equals("temporal") || category.equals("comparison") || category.equals("contingency")) {
					continue;
				}
				fp += singleSentenceEval.tokenEval().falsePositives(category).size();
			}
		}
		
		// Example: tp=40, fp=10, fn=50 gives precision 0.8, recall 0.444 and F1 0.571. A zero
		// denominator produces NaN rather than an exception, because this is double division.
		double overallPrecision = ((double) tp) / (tp + fp);
		double overallRecall = ((double) tp) / (tp + fn);
		double overallFMeasure = PrecisionRecallEvaluation.fMeasure(1,overallRecall,overallPrecision); 
		
		System.out.println();
		System.out.println(title);
		System.out.println();
		System.out.println("TP, FP, FN: " + tp + ", " + fp + ", " + fn);
		System.out.println("Precision: " + overallPrecision);
		System.out.println("Recall: " + overallRecall);
		System.out.println("F-Measure: " + overallFMeasure);

	}
	
	/**
	 * Scores all gold relations in the held-out section, whatever their type. A relation counts as
	 * a true positive when the strategy finds a unit for it and as a false negative otherwise;
	 * false positives come from the evaluators' own counts.
	 */
	private static void printEvaluation(String title, DataWithDiscourseAnnotations data, TaggerEvaluator<Pair<OriginalSentence>> adjacentSentenceEval, TaggerEvaluator<OriginalSentence> singleSentenceEval, boolean addFalsePositives, EvaluationFunctions functions) {
		int tp = 0;
		int fn = 0;
		int fp = 0;
		
		for (AnnotatedDocument doc : data.getDocuments()) {
			// Section 23 when the test-set flag is on, 22 otherwise, matching the flag set at the
			// start of main.
			if (doc.getSectionNumber() != (DiscourseTaggerEnv.isTestSet() ? 23 : 22)) {
				continue;
			}
			for (DiscourseRelation rel : doc.getAllRelations()) {
				String category = DiscourseTaggerEnv.TRUE_MAPPER.getRelationClass(rel.getRelation());
				if (category.equals("norel") || category.equals("expansion") || category.equals("temporal") || category.equals("comparison") || category.equals("contingency")) {
					continue;
				}
				boolean correct = functions.isCorrect(rel, category, doc, adjacentSentenceEval, singleSentenceEval);
				if (correct) {
					tp++;
				} else {
					fn++;
				}
			}
		}
		
		// Called only once every relation has been checked, because it nulls the strategy's sets.
		functions.clearMemory();
		
		if (addFalsePositives) {
			for (String category : adjacentSentenceEval.tokenEval().categories()) {
				if (category.equals("norel") || category.equals("expansion") || category.equals("temporal") || category.equals("comparison") || category.equals("contingency")) {
					continue;
				}
				fp += adjacentSentenceEval.tokenEval().falsePositives(category).size();
			}
			for (String category : singleSentenceEval.tokenEval().categories()) {
				if (category.equals("norel") || category.equals("expansion") || category.equals("temporal") || category.equals("comparison") || category.equals("contingency")) {
					continue;
				}
				fp += singleSentenceEval.tokenEval().falsePositives(category).size();
			}
		}
		
		// Same arithmetic as printSpecialEvaluation; NaN results when both terms of a denominator
		// are zero.
		double overallPrecision = ((double) tp) / (tp + fp);
		double overallRecall = ((double) tp) / (tp + fn);
		double overallFMeasure = PrecisionRecallEvaluation.fMeasure(1,overallRecall,overallPrecision); 
		
		System.out.println();
		System.out.println(title);
		System.out.println();
		System.out.println("TP, FP, FN: " + tp + ", " + fp + ", " + fn);
		System.out.println("Precision: " + overallPrecision);
		System.out.println("Recall: " + overallRecall);
		System.out.println("F-Measure: " + overallFMeasure);

	}

	/**
	 * Pools counts over every category except negativeClass and then divides, so frequent
	 * categories weigh more than they would in a per-category average.
	 */
	private static void printMicroAveragedEvaluation(TaggerEvaluator<? extends Object> eval, String title, String negativeClass) {
		double precision = positiveClassMicroPrecision(eval.tokenEval(), negativeClass);
		double recall = positiveClassMicroRecall(eval.tokenEval(), negativeClass);
		double fMeasure = PrecisionRecallEvaluation.fMeasure(1, recall, precision);
				
		System.out.println();
		System.out.println(title + " micro-averaged:");
		System.out.println();
		System.out.println("TP: " + positiveClassMicroTP(eval.tokenEval(), negativeClass));
		System.out.println("Precision: " + precision);
		System.out.println("Recall: " + recall);
		System.out.println("F-Measure: " + fMeasure);
		
	}

	/**
	 * Sums the per-category true-positive lists, skipping the negative class.
	 */
	private static int positiveClassMicroTP(BaseClassifierEvaluator<? extends Object> baseClassifierEvaluator, String negativeClass) {
		int tp = 0;
		for (String category : baseClassifierEvaluator.categories()) {
			if (!category.equals(negativeClass)) {
				tp += baseClassifierEvaluator.truePositives(category).size();
			}
		}
		return tp;
	}

	/**
	 * Sum of TP over sum of TP+FN. Example: A has tp 3 and fn 1, B has tp 1 and fn 3, giving 4/8 =
	 * 0.5. With no positive categories the result is 0/0 = NaN.
	 */
	private static double positiveClassMicroRecall(BaseClassifierEvaluator<? extends Object> baseClassifierEvaluator, String negativeClass) {
		double dividend = 0;
		double divisor = 0;
		for (String category : baseClassifierEvaluator.categories()) {
			if (!category.equals(negativeClass)) {
				dividend += baseClassifierEvaluator.truePositives(category).size();
				divisor += baseClassifierEvaluator.truePositives(category).size();
				divisor += baseClassifierEvaluator.falseNegatives(category).size();
			}
		}
		return dividend / divisor;
	}

	/**
	 * Sum of TP over sum of TP+FP across non-negative categories. Example: A has tp 3 and fp 1, B
	 * has tp 1 and fp 0, giving 4/5 = 0.8.
	 */
	private static double positiveClassMicroPrecision(BaseClassifierEvaluator<? extends Object> baseClassifierEvaluator, String negativeClass) {
		double dividend = 0;
		double divisor = 0;
		for (String category : baseClassifierEvaluator.categories()) {
			if (!category.equals(negativeClass)) {
				dividend += baseClassifierEvaluator.truePositives(category).size();
				divisor += baseClassifierEvaluator.truePositives(category).size();
				divisor += baseClassifierEvaluator.falsePositives(category).size();
			}
		}
		return dividend / divisor;
	}

	private static DataWithDiscourseAnnotations loadData() {		
		return new PdtbDataWithDiscourseAnnotations(WSJ_DIR, PDTB_DIR);
	}

	/**
	 * Training data and feature strategy are both set here; main calls train() only after this
	 * returns.
	 */
	private static Tagger<OriginalSentence> getSentenceTagger(DataWithDiscourseAnnotations data) {
		Tagger<OriginalSentence> tagger = new LingPipeCrfTagger<OriginalSentence>(0.0);
		tagger.setTrainingData(getSentenceTaggedData(data));
		tagger.setFeatureStrategy(getSentenceFeatureStrategy());
		return tagger;
	}
	
	private static TaggerFeatureStrategy<OriginalSentence> getSentenceFeatureStrategy() {
		ChainCrfFeatureExtractor<OriginalSentence> extractor = new PdtbIntraSentenceFeatureExtractor();
		return new LingPipeTaggerFeatureStrategy<OriginalSentence>(extractor);
	}

	private static TaggedData<OriginalSentence> getSentenceTaggedData(DataWithDiscourseAnnotations data) {
		// main later gets this corpus back through getCorpus() and calls visitTest on it, so the
		// test portion comes from this same corpus.
		Corpus<ObjectHandler<Tagging<OriginalSentence>>> corpus = new PdtbIntraSentenceRelationCorpus(data);
		return new LingPipeTaggedData<OriginalSentence>(corpus);
	}
	
	/**
	 * Built the same way as the single-sentence tagger, but over pairs of sentences.
	 */
	private static Tagger<Pair<OriginalSentence>> getAdjacentSentenceTagger(DataWithDiscourseAnnotations data) {
		Tagger<Pair<OriginalSentence>> tagger = new LingPipeCrfTagger<Pair<OriginalSentence>>(0.0);
		tagger.setTrainingData(getAdjacentSentenceTaggedData(data));
		tagger.setFeatureStrategy(getAdjacentSentenceFeatureStrategy());
		return tagger;
	}
	
	private static TaggerFeatureStrategy<Pair<OriginalSentence>> getAdjacentSentenceFeatureStrategy() {
		ChainCrfFeatureExtractor<Pair<OriginalSentence>> extractor = new PdtbAdjacentSentenceFeatureExtractor();
		return new LingPipeTaggerFeatureStrategy<Pair<OriginalSentence>>(extractor);
	}

	private static TaggedData<Pair<OriginalSentence>> getAdjacentSentenceTaggedData(DataWithDiscourseAnnotations data) {
		Corpus<ObjectHandler<Tagging<Pair<OriginalSentence>>>> corpus = new PdtbAdjacentSentenceRelationCorpus(data);
		return new LingPipeTaggedData<Pair<OriginalSentence>>(corpus);
	}
	
	/**
	 * Credits a relation only when a correctly tagged unit of its category covers it, passes the
	 * order and span checks the flags enable, and has not already been credited to an earlier
	 * relation.
	 */
	private static class OverallEvaluationFunctions implements EvaluationFunctions {

		@Override
		public boolean isCorrect(DiscourseRelation rel, String category, AnnotatedDocument doc, TaggerEvaluator<Pair<OriginalSentence>> adjacentSentenceEval, TaggerEvaluator<OriginalSentence> singleSentenceEval) {
			return isRelationTagged(rel, category, doc, adjacentSentenceEval.tokenEval(), singleSentenceEval.tokenEval());
		}
		
		@Override
		public void clearMemory() {
			// After this the strategy cannot be reused; a new instance is needed for another pass.
			_classifiedPairs = null;
			_classifiedSentences = null;
		}

		/**
		 * Units already credited. Hash equality on Pair and OriginalSentence decides what counts
		 * as the same unit.
		 */
		private Collection<Pair<OriginalSentence>> _classifiedPairs = new HashSet<Pair<OriginalSentence>>();
		private Collection<OriginalSentence> _classifiedSentences = new HashSet<OriginalSentence>();

		/**
		 * Adjacent pairs are searched before single sentences, and the first unit that qualifies
		 * is used up. A relation that fits both therefore takes the pair and leaves the sentence
		 * free.
		 */
		private boolean isRelationTagged(DiscourseRelation rel, String category, AnnotatedDocument doc, BaseClassifierEvaluator<Pair<OriginalSentence>> adjacentSentenceEval, BaseClassifierEvaluator<OriginalSentence> singleSentenceEval) {
			for (Classified<Pair<OriginalSentence>> classified : adjacentSentenceEval.truePositives(category)) {
				Pair<OriginalSentence> pair = classified.getObject();
				// The membership test comes first, so a pair already credited to an earlier
				// relation is skipped before the costlier checks run.
				if (!_classifiedPairs.contains(pair) &&
					PdtbDataWithDiscourseAnnotations.isAdjacentSentenceRelation(rel, pair) &&
					isCorrectOrder(rel, getOrder(pair), doc, true) &&
					isMatch(rel, pair, getOrder(pair))) {
					_classifiedPairs.add(pair);
					return true;
				}
			}
			for (Classified<OriginalSentence> classified : singleSentenceEval.truePositives(category)) {
				OriginalSentence sentence = classified.getObject();
				if (!_classifiedSentences.contains(sentence) && 
					PdtbDataWithDiscourseAnnotations.isIntraSentenceRelation(rel, sentence) &&
					isCorrectOrder(rel, getOrder(sentence), doc, false) &&
					isMatch(rel, sentence, getOrder(sentence))) {
					_classifiedSentences.add(sentence);
					return true;
				}
			}
			return false;
		}
		
		/**
		 * With exact matching on, arguments with more than one span fail. Otherwise the sentence
		 * start must be within the leading argument's first-word length of that argument's start,
		 * and the sentence end within the trailing argument's last-word length of that argument's
		 * end.
		 */
		private boolean isMatch(DiscourseRelation rel, OriginalSentence sentence, Order order) {
			if (!_requireExactMatch) {
				return true;
			}
			if (rel.getArg1().getTextSpan().getFroms().size() > 1 || rel.getArg2().getTextSpan().getFroms().size() > 1) {
				return false;
			}
			// If a text begins with whitespace, split yields an empty first element, so the window
			// at that end becomes 0.
			String[] arg1words = rel.getArg1().getTextSpan().getText().split("\\s+");
			String[] arg2words = rel.getArg2().getTextSpan().getText().split("\\s+");
			if (order.equals(Order.ARG1FIRST)) {
				// Example: Arg1 starts at 100 with first word "The", giving a window of 3; a
				// sentence starting at 102 passes (|100-102| = 2), one starting at 104 fails.
				if (same(rel.getArg1().getTextSpan().getFirstFrom(), sentence.getFrom(), arg1words[0].length()) && same(rel.getArg2().getTextSpan().getLastTo(), sentence.getTo(), arg2words[arg2words.length - 1].length())) {
					return true;
				}
			} else { // order.equals(Order.ARG2FIRST)
				if (same(rel.getArg2().getTextSpan().getFirstFrom(), sentence.getFrom(), arg2words[0].length()) && same(rel.getArg1().getTextSpan().getLastTo(), sentence.getTo(), arg1words[arg1words.length - 1].length())) {
					return true;					
				}
			}
			return false;
		}
		
		/**
		 * Order decides which sentence of the pair holds each argument, and both sentences must
		 * match their argument.
		 */
		private boolean isMatch(DiscourseRelation rel, Pair<OriginalSentence> pair, Order order) {
			if (!_requireExactMatch) {
				return true;
			}
			OriginalSentence arg1 = order.equals(Order.ARG1FIRST) ? pair.getFirst() : pair.getSecond();
			OriginalSentence arg2 = order.equals(Order.ARG2FIRST) ? pair.getFirst() : pair.getSecond();
			if ((isExactMatch(arg1.getFrom(), arg1.getTo(), rel.getArg1().getTextSpan()) && 
				 isExactMatch(arg2.getFrom(), arg2.getTo(), rel.getArg2().getTextSpan()))) {
				return true;					
			} else {
				return false;
			}
		}
		
		/**
		 * Discontinuous spans never match. Otherwise it applies the same word-length window rule
		 * at both ends.
		 */
		private boolean isExactMatch(int from, int to, TextSpan textSpan) {
			if (textSpan.getFroms().size() > 1) {
				return false;
			}
			String[] words = textSpan.getText().split("\\s+");
			if (same(from, textSpan.getFirstFrom(), words[0].length()) && same(to, textSpan.getLastTo(), words[words.length - 1].length())) {
				return true;
			} else {
				return false;
			}
		}
		
		// offsets count as the same if they differ by at most the given window
		private boolean same(int i, int j, int window) {
			if (Math.abs(i - j) <= window) {
				return true;
			}
			return false;
		}
		
		/**
		 * Gold Arg1 counts as first only if it starts strictly before Arg2, so equal start offsets
		 * expect ARG2FIRST. Example: Arg1 at 50 and Arg2 at 20 gives 30, which is not below 0, so
		 * the order must be ARG2FIRST.
		 */
		private boolean isCorrectOrder(DiscourseRelation rel, Order order, AnnotatedDocument doc, boolean adjacent) {
			if (!_requireCorrectOrder) {
				return true;
			}
			boolean arg1First = rel.getArg1().getTextSpan().getFirstFrom() - rel.getArg2().getTextSpan().getFirstFrom() < 0;
			boolean isCorrectOrder = arg1First ? order.equals(Order.ARG1FIRST) : order.equals(Order.ARG2FIRST);
			if (!isCorrectOrder) {
				// Each rejected unit is logged with the document name and ADJ for a pair or INT
				// for a single sentence.
				System.out.println(doc.getName() + " INCORRECT ORDER: " + rel.getClass() + " -- " + (adjacent ? "ADJ" : "INT") + " -- " + rel.getArg1().getText() + " ;;; " + rel.getArg2().getText());
			}
			return isCorrectOrder;
		}

		
	}
	
	/**
	 * Credits a relation when any unit whose reference label is its category covers it, whether
	 * that unit was tagged correctly (true positive) or missed (false negative). It applies no
	 * order or span checks, so it limits what the overall pass can reach.
	 */
	private static class UpperBoundEvaluationFunctions implements EvaluationFunctions {

		@Override
		public boolean isCorrect(DiscourseRelation rel, String category, AnnotatedDocument doc, TaggerEvaluator<Pair<OriginalSentence>> adjacentSentenceEval, TaggerEvaluator<OriginalSentence> singleSentenceEval) {
			return isRelationPossibleToTag(rel, category, doc, adjacentSentenceEval.tokenEval(), singleSentenceEval.tokenEval());
		}
		
		@Override
		public void clearMemory() {
			_classifiedPairsP = null;
			_classifiedSentencesP = null;
		}

		/**
		 * Kept apart from OverallEvaluationFunctions' sets, so each pass credits units
		 * independently.
		 */
		private Collection<Pair<OriginalSentence>> _classifiedPairsP = new HashSet<Pair<OriginalSentence>>();
		private Collection<OriginalSentence> _classifiedSentencesP = new HashSet<OriginalSentence>();
		
		private boolean isRelationPossibleToTag(DiscourseRelation rel, String category, AnnotatedDocument doc, BaseClassifierEvaluator<Pair<OriginalSentence>> adjacentSentenceEval, BaseClassifierEvaluator<OriginalSentence> singleSentenceEval) {
			// True positives are tried before false negatives, and pairs before sentences; the
			// first qualifying unit is consumed.
			for (Classified<Pair<OriginalSentence>> classified : adjacentSentenceEval.truePositives(category)) {
				Pair<OriginalSentence> pair = classified.getObject();
				if (!_classifiedPairsP.contains(pair) && PdtbDataWithDiscourseAnnotations.isAdjacentSentenceRelation(rel, pair)) {
					_classifiedPairsP.add(pair);
					return true;
				}
			}
			// False negatives here are units whose reference category matches but whose predicted
			// tag differs; they still count as coverable.
			for (Classified<Pair<OriginalSentence>> classified : adjacentSentenceEval.falseNegatives(category)) {
				Pair<OriginalSentence> pair = classified.getObject();
				if (!_classifiedPairsP.contains(pair) && PdtbDataWithDiscourseAnnotations.isAdjacentSentenceRelation(rel, pair)) {
					_classifiedPairsP.add(pair);
					return true;
				}	
			}
			for (Classified<OriginalSentence> classified : singleSentenceEval.truePositives(category)) {
				OriginalSentence sentence = classified.getObject();
				if (!_classifiedSentencesP.contains(sentence) && PdtbDataWithDiscourseAnnotations.isIntraSentenceRelation(rel, sentence)) {
					_classifiedSentencesP.add(sentence);
					return true;
				}
			}
			for (Classified<OriginalSentence> classified : singleSentenceEval.falseNegatives(category)) {
				OriginalSentence sentence = classified.getObject();
				if (!_classifiedSentencesP.contains(sentence) && PdtbDataWithDiscourseAnnotations.isIntraSentenceRelation(rel, sentence)) {
					_classifiedSentencesP.add(sentence);
					return true;
				}					
			}
			return false;
		}
		
		
	}
	
}
