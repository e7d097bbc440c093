/*
 * Estimates the character offsets of a discourse relation's two arguments inside one sentence. It
 * uses the connectives found in the sentence and a cached logistic classifier that labels each
 * connective. With no connective, every offset is -1. When the first connective is a
 * sentence-initial subordinator, Arg2 runs from the sentence start to the end of the first VP, and
 * Arg1 runs from there to the sentence end. Otherwise Arg1 ends where the chosen connective
 * starts, and Arg2 begins where it ends.
 */
package discourse.tagger.app;

import discourse.connective.Connective;
import discourse.env.Env;
import discourse.sentenceReader.OriginalSentence;
import discourse.tagger.pdtb.FeatureExtractionUtils;

import java.util.List;

import ob.nlp.classifier.Classifier;
import ob.nlp.classifier.lingpipe.LingPipeLogisticClassifier;
import ob.nlp.syntax.SyntacticTree;

public class ArgIndeces {
	private int _arg1From;
	private int _arg1To;
	private int _arg2From;
	private int _arg2To;
	public int getArg1From() {
		return _arg1From;
	}
	public int getArg1To() {
		return _arg1To;
	}
	public int getArg2From() {
		return _arg2From;
	}
	public int getArg2To() {
		return _arg2To;
	}
	
	public static ArgIndeces getArgIndeces(OriginalSentence sentence){
		ArgIndeces argIndeces = new ArgIndeces();
		List<Connective> connectives = FeatureExtractionUtils.getConnectives(sentence);
		if( connectives.isEmpty()){
			argIndeces._arg1From = -1;
			argIndeces._arg1To = -1;
			argIndeces._arg2From = -1;
			argIndeces._arg2To = -1;
		}else if( isConnectiveFirst(connectives)){
			argIndeces._arg2From = sentence.getFrom();
			argIndeces._arg1To = sentence.getTo();
			String firstVpText = getFirstVpText(sentence.getSyntacticTree());
			// Uses the first textual occurrence of the VP text. If the tree has no VP or its text is
			// not found, both shared boundaries stay -1.
			int firstVpEndIndex = firstVpText == null ? -1 : sentence.getText().indexOf(firstVpText);
			// indexOf gives where the VP text starts within the sentence. Adding its length and
			// the sentence start turns this into an absolute end offset. For example, a sentence
			// starting at 100 with a 20-character VP found at 12 gives 132.
			if( firstVpEndIndex != -1){
				firstVpEndIndex += firstVpText.length()+sentence.getFrom();
			}
			argIndeces._arg2To = firstVpEndIndex;
			argIndeces._arg1From = firstVpEndIndex;
		}else{
			argIndeces._arg1From = sentence.getFrom();
			argIndeces._arg2To = sentence.getTo();
			Connective connective = getConnective(connectives);
			// Connective indices are treated as sentence-relative, so the sentence start is added.
			// For example, with the sentence at 50 and a connective spanning 10 to 14, Arg1 ends
			// at 60 and Arg2 starts at 64.
			argIndeces._arg1To = sentence.getFrom() + connective.getFromIndex();
			argIndeces._arg2From = sentence.getFrom() + connective.getToIndex();
		}
		return argIndeces;
	}
	private static String getFirstVpText(SyntacticTree syntacticTree) {
		SyntacticTree firstVpTree = getFirstVpTree(syntacticTree);
		return firstVpTree == null ? null : firstVpTree.getTreeText();
	}
	/**
	 * Searches left to right and checks each child for a VP label before descending into it. The
	 * leftmost VP in pre-order is returned even when a sibling further right is a shallower VP.
	 * Returns null if the tree has no VP.
	 */
	private static SyntacticTree getFirstVpTree(SyntacticTree syntacticTree) {
		for( SyntacticTree t : syntacticTree.getSubTrees()) {
			if( "VP".equals(t.getPos())) {
				return t;
			}
			SyntacticTree ts = getFirstVpTree(t);
			if( ts != null) {
				return ts;
			}
		}
		return null;
	}
	/**
	 * Returns the first connective the classifier labels "Y", or the first connective when none is
	 * labelled so. The list must not be empty.
	 */
	private static Connective getConnective(List<Connective> connectives) {
		Classifier<Connective> classifier = getConnectiveClassifier();
		for( Connective c : connectives) {
			if( classifier.classify(c).equals("Y")) {
				return c;
			}
		}
		return connectives.get(0);
	}
	public static boolean isConnectiveFirst(OriginalSentence sentence) {
		List<Connective> connectives = FeatureExtractionUtils.getConnectives(sentence);
		return isConnectiveFirst(connectives);
	}
	/**
	 * Only the first connective is judged. It must be labelled "Y", start at index 2 or earlier,
	 * and contain one of the listed words as a substring, so any text containing "as" or "if" also
	 * matches.
	 */
	private static boolean isConnectiveFirst(List<Connective> connectives) {
		if( !connectives.isEmpty()){
			Connective connective = connectives.get(0);
			Classifier<Connective> classifier = getConnectiveClassifier();
			if( classifier.classify(connective).equals("Y")){
				if (connective.getFromIndex() <= 2
						&& ( connective.getText().toLowerCase().contains("when")
							|| connective.getText().toLowerCase().contains("as")
							|| connective.getText().toLowerCase().contains("although")
							|| connective.getText().toLowerCase().contains("if")
							|| connective.getText().toLowerCase().contains("while")
							|| connective.getText().toLowerCase().contains("because")
							|| connective.getText().toLowerCase().contains("before")
							|| connective.getText().toLowerCase().contains("after")
							|| connective.getText().toLowerCase().contains("though")
							|| connective.getText().toLowerCase().contains("except")
							|| connective.getText().toLowerCase().contains("since")
							|| connective.getText().toLowerCase().contains("unless")
							|| connective.getText().toLowerCase().contains("until")
							|| connective.getText().toLowerCase().contains("whereas")))
					return true;
			}
		}
		return false;
	}
	private static Classifier<Connective> _connectiveClassifier;
	/**
	 * The model name comes from Env. The classifier is loaded on first use and reused for every
	 * later call, and a failed load ends with a RuntimeException.
	 */
	private static Classifier<Connective> getConnectiveClassifier() {
		if (_connectiveClassifier == null)
			_connectiveClassifier = loadClassifier(Env.getModelFileName("connective_classifier"));
		return _connectiveClassifier;
	}
	private static <T> Classifier<T> loadClassifier(String modelFileName) {
		LingPipeLogisticClassifier<T> classifier = new LingPipeLogisticClassifier<T>();
		if (!classifier.load(modelFileName))
			throw new RuntimeException("Cannot load classifier model " + modelFileName + "!");
		return classifier;
	}
}
