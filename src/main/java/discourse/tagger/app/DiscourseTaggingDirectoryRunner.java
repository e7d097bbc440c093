/*
 * Command-line batch tool that tags each file in an input directory and writes one result file per
 * input, under the same name, into an output directory. Each input is split into sentences. One
 * CRF tagger labels each sentence and the other labels each pair of consecutive sentences, and
 * intra-sentence lines also carry argument offsets from ArgIndeces. Both models are loaded once,
 * before the loop, and reused for all files.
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

public class DiscourseTaggingDirectoryRunner {
	public static void main(String[] args) {
		// A wrong argument count prints the usage line and exits with status 0.
		if( args.length != 2) {
			System.out.println("USAGE:   DiscourseTaggingRunner <inputDir> <outputDir>");
			System.exit(0);
		}
		String inputDir = args[0];
		String outputDir = args[1];
		Tagger<OriginalSentence> intraTagger = loadTagger(Env.getModelFileName("intra_sentence_tagger"));
		Tagger<Pair<OriginalSentence>> adjacentTagger = loadTagger(Env.getModelFileName("adjacent_sentence_tagger"));
		// listFiles returns null when the path is not a readable directory, and this loop then
		// throws NullPointerException. Subdirectories are handed to the sentence reader like
		// files.
		for( File inputFile : new File(inputDir).listFiles()){
			AnnotatedDocument doc = loadAnnotatedDocument(inputFile.getAbsolutePath());
			
			List<String> outputLines = new ArrayList<String>();
			outputLines.add("INTRA_SENTENCE");
			outputLines.add("");
			// The whole sentence list is tagged as one sequence. The cast relies on the LingPipe
			// CRF tagger returning a LingPipe tagged instance.
			UntaggedInstance<OriginalSentence> untaggedIntra = new LingPipeUntaggedInstance<OriginalSentence>(doc.getSentences());
			TaggedInstance<OriginalSentence> taggedIntra = intraTagger.tag(untaggedIntra);
			Tagging<OriginalSentence> taggingIntra = ((LingPipeTaggedInstance<OriginalSentence>) taggedIntra).getTagging();
			for( int i=0; i<taggingIntra.size(); i++) {
				String tag = taggingIntra.tag(i);
				// Offsets are computed for every sentence, but a "norel" tag replaces all four
				// with -1. Each tab-separated line holds the tag, the sentence start and end, Arg1
				// start and end, Arg2 start and end, and the sentence text.
				ArgIndeces argIndeces = ArgIndeces.getArgIndeces(taggingIntra.token(i));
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
			// Pairs hold consecutive sentences, so a document of n sentences gives n-1 lines here.
			// Each line has the tag, then the start, end and text of both sentences.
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
			
			// The output file is named after the input file inside the output directory.
			String outputFile = new File(outputDir, inputFile.getName()).getAbsolutePath();
			Utils.writeLinesToFile(outputFile, outputLines);
		}
	}
	
	private static AnnotatedDocument loadAnnotatedDocument(String inputFile) {
		SentenceReader reader = new SimpleWsjSentenceReader();
		List<OriginalSentence> sentences = reader.read(inputFile);
		List<Pair<OriginalSentence>> adjacentSentences = makeAdjacentSentenceList(sentences);
		// Only the sentences and their pairs are filled in. The section number is 0, and the
		// document and both relation lists are null, which this runner never reads.
		return new AnnotatedDocumentImpl(new File(inputFile).getName(), 0, null, sentences, null, adjacentSentences, null);
	}

	private static List<Pair<OriginalSentence>> makeAdjacentSentenceList(List<OriginalSentence> sentences) {
		List<Pair<OriginalSentence>> adjacents = new ArrayList<Pair<OriginalSentence>>();
		// The bound size()-1 pairs each sentence with its successor. With zero or one sentence,
		// the list stays empty.
		for( int i=0; i<sentences.size()-1; i++) {
			adjacents.add(new Pair<OriginalSentence>(sentences.get(i), sentences.get(i+1)));
		}
		return adjacents;
	}

	/**
	 * Failure to load the model ends the run with a RuntimeException naming the file.
	 */
	private static <T> Tagger<T> loadTagger(String modelFileName) {
		LingPipeCrfTagger<T> tagger = new LingPipeCrfTagger<T>();
		if(!tagger.load(modelFileName)) {
			throw new RuntimeException("Cannot load tagger model " + modelFileName + "!");
		}
		return tagger;
	}
}
