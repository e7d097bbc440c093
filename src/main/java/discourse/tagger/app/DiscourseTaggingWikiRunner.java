/*
 * Reads a text file of articles, where each article starts with a line like ####Title#### followed
 * by body lines. It splits each body into tokenized sentences and parses each one. It tags the
 * sentences with one CRF model and the pairs of neighbouring sentences with a second model. The
 * tags are appended to an output file, one block per article. Articles are read lazily by the
 * iterator from getArticles, and every article goes through loadAnnotatedDocument, then both
 * taggers, then the writer.
 */
package discourse.tagger.app;

import com.aliasi.tag.Tagging;

import discourse.env.Env;
import discourse.sentenceReader.OriginalSentence;
import discourse.sentenceReader.OriginalSentenceImpl;
import discourse.sentenceReader.StanfordParserUtils;
import discourse.tagger.AnnotatedDocument;
import discourse.tagger.AnnotatedDocumentImpl;

import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.process.DocumentPreprocessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ob.nlp.tagger.TaggedInstance;
import ob.nlp.tagger.Tagger;
import ob.nlp.tagger.UntaggedInstance;
import ob.nlp.tagger.lingPipe.LingPipeCrfTagger;
import ob.nlp.tagger.lingPipe.LingPipeTaggedInstance;
import ob.nlp.tagger.lingPipe.LingPipeUntaggedInstance;
import ob.util.Pair;
import ob.util.StopWatch;
import ob.util.Utils;

public class DiscourseTaggingWikiRunner {

	public static void main(String[] args) throws Exception {
		// Both paths come from the arguments only when exactly two are given; with any other
		// count, both fall back to the defaults.
		String wikiFile = args.length == 2 ? args[0] : "C:\\cygwin\\home\\user\\wiki\\wiki-clean.txt";
		String outputFile = args.length == 2 ? args[1] : "tmp/out";
		
		// Both models are loaded once, before the output file is opened, so a missing model stops
		// the run before anything is written.
		Tagger<OriginalSentence> intraTagger = loadTagger(Env.getModelFileName("intra_sentence_tagger"));
		Tagger<Pair<OriginalSentence>> adjacentTagger = loadTagger(Env.getModelFileName("adjacent_sentence_tagger"));
		
		// The stream is opened in append mode, so a second run adds its blocks after those already
		// in the file.
		PrintWriter writer = new PrintWriter(new FileOutputStream(new File(outputFile), true));
		for (WikiArticle article : getArticles(wikiFile)) {
			// next() gives null when only empty articles were left.
			if (article == null) {
				break;
			}
			System.out.println("Parsing article: " + article.getTitle());
			
			StopWatch sw = new StopWatch();
			AnnotatedDocument doc = loadAnnotatedDocument(article);
			System.out.println("loading doc took " + sw.getTimeElapsedPretty());
			
			
			sw = new StopWatch();
			// The intra tagger labels the sequence of sentences, while the adjacent tagger below
			// labels the sequence of neighbouring sentence pairs.
			UntaggedInstance<OriginalSentence> untaggedIntra = new LingPipeUntaggedInstance<OriginalSentence>(doc.getSentences());
			TaggedInstance<OriginalSentence> taggedIntra = intraTagger.tag(untaggedIntra);
			// This cast assumes the tagger returned a LingPipeTaggedInstance; any other type
			// throws ClassCastException here.
			Tagging<OriginalSentence> taggingIntra = ((LingPipeTaggedInstance<OriginalSentence>)taggedIntra).getTagging();
			System.out.println("tagging intra took " + sw.getTimeElapsedPretty());
			
			sw = new StopWatch();
			UntaggedInstance<Pair<OriginalSentence>> untaggedAdjacent = new LingPipeUntaggedInstance<Pair<OriginalSentence>>(doc.getAdjacentSentences());
			TaggedInstance<Pair<OriginalSentence>> taggedAdjacent = adjacentTagger.tag(untaggedAdjacent);
			Tagging<Pair<OriginalSentence>> taggingAdjacent = ((LingPipeTaggedInstance<Pair<OriginalSentence>>)taggedAdjacent).getTagging();
			System.out.println("tagging adjacent took " + sw.getTimeElapsedPretty());
			
			sw = new StopWatch();
			writer.println("####" + article.getTitle() + "####");
			writer.println("");
			// Sentence lines and pair tags are interleaved: with 3 sentences there are 2 pairs, so
			// the block reads S0, P(0,1), S1, P(1,2), S2. The last sentence has no following pair
			// line.
			for (int i = 0; i < taggingIntra.size(); ++i) {
				// The sentence line has four tab-separated fields: tag, start offset, end offset
				// and text.
				String line = taggingIntra.tag(i) + "\t" + 
						taggingIntra.token(i).getFrom() + "\t" +
						taggingIntra.token(i).getTo() + "\t" + 
						taggingIntra.token(i).getText();
				writer.println(line);
				if (i < taggingAdjacent.size()) {
					writer.println(taggingAdjacent.tag(i));
				}
			}
			writer.println("");
			System.out.println("writing took " + sw.getTimeElapsedPretty());
			
			System.out.println();
		}
		writer.close();
	}
	
		
	/**
	 * Holds an article's title and its body text. The body begins with a newline, because next()
	 * puts one before every body line.
	 */
	static class WikiArticle {
		
		private String _title;
		private String _text;
		
		public WikiArticle(String title, String text) {
			_title = title;
			_text = text;
		}
		
		public String getTitle() {
			return _title;
		}
		
		public String getText() {
			return _text;
		}
	}
	
	private static Iterable<WikiArticle> getArticles(final String wikiFile) {
		Iterable<WikiArticle> articles = new Iterable<DiscourseTaggingWikiRunner.WikiArticle>() {

			@Override
			public Iterator<WikiArticle> iterator() {
				// Each call to iterator() opens a new reader at the start of the file. A file that
				// cannot be opened surfaces as a RuntimeException thrown from iterator().
				try {
					return new Iterator<DiscourseTaggingWikiRunner.WikiArticle>() {

						// matches() requires the whole line to fit this pattern: four '#', then
						// one or more non-'#' characters, then four '#'. Group 1 is the title, so
						// "####Paris####" yields "Paris".
						private static final String TITLE_REGEX = "\\#\\#\\#\\#([^\\#]+)\\#\\#\\#\\#";
						
						private BufferedReader _reader = new BufferedReader(new FileReader(wikiFile));
						
						// _title is the title of the article being collected. _text is null until
						// that article's first body line arrives.
						private String _title = null;
						private String _text = null;
						private String _nextLine = null;
						
						@Override
						public boolean hasNext() {
							// One line is kept in _nextLine until next() uses it. A read error is
							// treated as end of input, and the reader is closed there.
							if (_nextLine == null) {
								try{
									_nextLine = _reader.readLine();
								} catch (Exception e) {
									// do nothing
								}
							}
							
							if (_nextLine != null) {
								return true;
							}							
							try{
								_reader.close();
							} catch (Exception e) {
								// do nothing
							}
							return false;
						}

						@Override
						public WikiArticle next() {
							// Returns null when no article with body lines is left; hasNext() has
							// closed the reader by then.
							WikiArticle article = null;
							while (hasNext()) {
								// A title line closes the previous article only if it collected
								// body lines. A title with no body is silently replaced by the
								// next one, and body lines before the first title get a null
								// title.
								if (_nextLine.matches(TITLE_REGEX)) {
									if (_text != null) {
										article = new WikiArticle(_title, _text);
									}
									_title = Utils.matchGroup1(_nextLine, TITLE_REGEX);
									_text = null;
								} else {
									if (_text == null) {
										_text = "";
									}
									// For example, body lines "A" and "B" give "\nA\nB".
									_text += "\n" + _nextLine;
								}
								// Clearing the line makes the next hasNext() read a fresh one
								// instead of handing back the line just used.
								_nextLine = null;
								if (article != null) {
									break;
								}
							}
							// the last article in the file has no following title line
							if (article == null && _text != null) {
								article = new WikiArticle(_title, _text);
								_text = null;
							}
							return article;
						}

						@Override
						public void remove() {
							throw new UnsupportedOperationException();
						}
					};
					
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		return articles;
	}
	
	
  
	/**
	 * Only the title, the sentences and the adjacent pairs are supplied here; the other
	 * constructor arguments are 0 or null.
	 */
	private static AnnotatedDocument loadAnnotatedDocument(WikiArticle article) {
		List<OriginalSentence> sentences = readSentences(article.getText());
		List<Pair<OriginalSentence>> adjacentSentences = makeAdjacentSentenceList(sentences);
		
		return new AnnotatedDocumentImpl(article.getTitle(), 0, null, sentences, null, adjacentSentences, null);
	}
	
	
	/**
	 * Offsets count characters in the rebuilt sentence strings, with one separator per piece, not
	 * in the raw article. For pieces "", "Hi .", "": the first piece spans 0–1 and is skipped; "Hi
	 * ." gets from=1 and to=6, and it starts a paragraph because the previous piece was blank.
	 */
	private static List<OriginalSentence> readSentences(String text) {
		List<OriginalSentence> sentences = new ArrayList<OriginalSentence>();
		int start = 0;
		// This sentinel makes the first sentence count as a paragraph start.
		String prevSent = "FAKE_ZERO_LINE";
		for (String sent : splitToSentences(text)) {
			int end = start + sent.length() + 1;
			if (!sent.trim().isEmpty()) {
				OriginalSentenceImpl sentence = new OriginalSentenceImpl();
				sentence.setText(sent);
				sentence.setFrom(start);
				sentence.setTo(end);
				// Blank pieces come from the paragraph markers that splitToSentences adds, so the
				// sentence after one of them opens a new paragraph.
				if (prevSent.trim().isEmpty() || prevSent.trim().equals("FAKE_ZERO_LINE")) {
					sentence.setNewParagraph(true);
				}
				// Each non-blank sentence is fully parsed here, which is usually the slowest step
				// per article.
				sentence.setSyntacticTree(StanfordParserUtils.parse(sent));
				
				sentences.add(sentence);
			}
			prevSent = sent;
			start = end;
		}
		
		return sentences;
	}

	
	/**
	 * Every line of the text is a paragraph, which DocumentPreprocessor tokenizes and splits into
	 * sentences. The tokens are rejoined with single spaces, so the sentence text can differ from
	 * the original spacing.
	 */
	private static List<String> splitToSentences(String text) {
		List<String> sentences = new ArrayList<String>();
		for (String paragraph : text.split("\\n")) {
			Reader reader = new StringReader(paragraph);
			DocumentPreprocessor processor = new DocumentPreprocessor(reader);
			Iterator<List<HasWord>> iterator = processor.iterator();
			while (iterator.hasNext()) {
				StringBuilder builder = new StringBuilder();
				List<HasWord> sentence = iterator.next();
				for (HasWord token : sentence) {
					if (builder.length() > 0) {
						builder.append(" ");
					}
					builder.append(token);
				}
				// Dropped pieces do not advance the offsets in readSentences.
				if (builder.toString().startsWith("==")) {
					// a "sentence" starting with a section marker is dropped
				} else {
					sentences.add(builder.toString());
				}
			}
			// An empty string is added after every line, including empty lines, so a run of empty
			// lines produces several blank markers in a row.
			sentences.add("");
		}
		
		return sentences;
	}
	
	
	/**
	 * This yields the pairs (0,1), (1,2) and so on, so n sentences give n−1 pairs. For an empty or
	 * one-element list the loop bound is −1 or 0, and the result is empty.
	 */
	private static List<Pair<OriginalSentence>> makeAdjacentSentenceList(List<OriginalSentence> sentences) {
		List<Pair<OriginalSentence>> adjacents = new ArrayList<Pair<OriginalSentence>>();
		for (int i = 0; i < sentences.size() - 1; ++i) {
			adjacents.add(new Pair<OriginalSentence>(sentences.get(i), sentences.get(i+1)));
		}
		return adjacents;
	}
	
	/**
	 * An unloadable model raises a RuntimeException that names the file, instead of returning a
	 * tagger that was never loaded.
	 */
	private static <T> Tagger<T> loadTagger(String modelFileName) {
		
		LingPipeCrfTagger<T> tagger = new LingPipeCrfTagger<T>();
		if (!tagger.load(modelFileName)) {
			throw new RuntimeException("Cannot load tagger model " + modelFileName + "!");
		}
		
		return tagger;		
	}
	

}
