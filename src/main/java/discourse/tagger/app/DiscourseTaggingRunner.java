/*
 * Command-line tool that tags a single input file and writes the result to one output file. It
 * reads the sentences and builds pairs of consecutive sentences. It then labels each sentence with
 * the intra-sentence CRF tagger and each pair with the adjacent-sentence tagger, writing two
 * tab-separated sections. Intra-sentence lines add argument offsets from ArgIndeces, set to -1
 * when the tag is "norel".
 */
package discourse.tagger.app;

import com.aliasi.tag.Tagging;

import discourse.env.Env;
import discourse.sentenceReader.OriginalSentence;
import discourse.sentenceReader.SentenceReader;
import discourse.sentenceReader.SimpleWsjSentenceReader;
import discourse.tagger.AnnotatedDocument;
import discourse.tagger.AnnotatedDocumentImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ob.nlp.tagger.TaggedInstance;
import ob.nlp.tagger.Tagger;
import ob.nlp.tagger.UntaggedInstance;
import ob.nlp.tagger.lingPipe.LingPipeCrfTagger;
import ob.nlp.tagger.lingPipe.LingPipeTaggedInstance;
import ob.nlp.tagger.lingPipe.LingPipeUntaggedInstance;
import ob.util.Pair;
import ob.util.Utils;

public class DiscourseTaggingRunner {
	public static void main(String[] args) {
		// A wrong argument count prints the usage line and exits with status 0.
		if( args.length != 2) {
			System.out.println("USAGE:   DiscourseTaggingRunner <inputFile> <outputFile>");
			System.exit(0);
		}
		String inputFile = args[0];
		String outputFile = args[1];
		// The input is read before the models are loaded, so an unreadable input fails before any
		// model is loaded.
		AnnotatedDocument doc = loadAnnotatedDocument(inputFile);
		Tagger<OriginalSentence> intraTagger = loadTagger(Env.getModelFileName("intra_sentence_tagger"));
		Tagger<Pair<OriginalSentence>> adjacentTagger = loadTagger(Env.getModelFileName("adjacent_sentence_tagger"));
		
		List<String> outputLines = new ArrayList<String>();
		outputLines.add("INTRA_SENTENCE");
		outputLines.add("");
		// All sentences form one tagging sequence. The cast relies on the LingPipe CRF tagger
		// returning a LingPipe tagged instance.
		UntaggedInstance<OriginalSentence> untaggedIntra = new LingPipeUntaggedInstance<OriginalSentence>(doc.getSentences());
		TaggedInstance<OriginalSentence> taggedIntra = intraTagger.tag(untaggedIntra);
		Tagging<OriginalSentence> taggingIntra = ((LingPipeTaggedInstance<OriginalSentence>) taggedIntra).getTagging();
		for( int i=0; i<taggingIntra.size(); i++) {
			String tag = taggingIntra.tag(i);
			ArgIndeces argIndeces = ArgIndeces.getArgIndeces(taggingIntra.token(i));
			// Each line holds the tag, the sentence start and end, the four argument offsets and
			// the sentence text. A "norel" tag makes all four offsets -1, even though they were
			// computed.
			String line = taggingIntra.tag(i)
					+ "\t" + taggingIntra.token(i).getFrom()
					+ "\t" + taggingIntra.token(i).getTo()
					+ "\t" + (tag.equals("norel")?-1:argIndeces.getArg1From())
					+ "\t" + (tag.equals("norel")?-1:argIndeces.getArg1To())
					+ "\t" + (tag.equals("norel")?-1:argIndeces.getArg2From())
					+ "\t" + (tag.equals("norel")?-1:argIndeces.getArg2To())
					+ "\t" + taggingIntra.token(i).getText();
			outputLines.add(line);
		}
	
		outputLines.add("");
		outputLines.add("ADJACENT_SENTENCES");
		outputLines.add("");
		// n sentences give n-1 pairs. Each line has the tag, then the start, end and text of the
		// first and second sentence.
		UntaggedInstance<Pair<OriginalSentence>> untaggedAdjacent = new LingPipeUntaggedInstance<Pair<OriginalSentence>>(doc.getAdjacentSentences());
		TaggedInstance<Pair<OriginalSentence>> taggedAdjacent = adjacentTagger.tag(untaggedAdjacent);
		Tagging<Pair<OriginalSentence>> taggingAdjacent = ((LingPipeTaggedInstance<Pair<OriginalSentence>>) taggedAdjacent).getTagging();
		for( int i=0; i<taggingAdjacent.size(); i++) {
			String line = taggingAdjacent.tag(i)
					+ "\t" + taggingAdjacent.token(i).getFirst().getFrom()
					+ "\t" + taggingAdjacent.token(i).getFirst().getTo()
					+ "\t" + taggingAdjacent.token(i).getFirst().getText()
					+ "\t" + taggingAdjacent.token(i).getSecond().getFrom()
					+ "\t" + taggingAdjacent.token(i).getSecond().getTo()
					+ "\t" + taggingAdjacent.token(i).getSecond().getText();
			outputLines.add(line);
		}
		// The line list holds both section headers with blank separator lines, then one line per
		// tagged item.
		Utils.writeLinesToFile(outputFile, outputLines);
	}
	
	private static AnnotatedDocument loadAnnotatedDocument(String inputFile) {
		SentenceReader reader = new SimpleWsjSentenceReader();
		List<OriginalSentence> sentences = reader.read(inputFile);
		List<Pair<OriginalSentence>> adjacentSentences = makeAdjacentSentenceList(sentences);
		// Only the sentences and their pairs are set. The section number is 0, and the document
		// and both relation lists are null, which the tagging here never reads.
		return new AnnotatedDocumentImpl(new File(inputFile).getName(), 0, null, sentences, null, adjacentSentences, null);
	}

	private static List<Pair<OriginalSentence>> makeAdjacentSentenceList(List<OriginalSentence> sentences) {
		List<Pair<OriginalSentence>> adjacents = new ArrayList<Pair<OriginalSentence>>();
		// Each sentence is paired with its successor. Zero or one sentence yields an empty list.
		for( int i=0; i<sentences.size()-1; i++) {
			adjacents.add(new Pair<OriginalSentence>(sentences.get(i), sentences.get(i+1)));
		}
		return adjacents;
	}

	private static <T> Tagger<T> loadTagger(String modelFileName) {
		// Failure to load the model stops the run with a RuntimeException naming the model file.
		LingPipeCrfTagger<T> tagger = new LingPipeCrfTagger<T>();
		if(!tagger.load(modelFileName)) {
			throw new RuntimeException("Cannot load tagger model " + modelFileName + "!");
		}
		return tagger;
	}
}
