/*
 * Reads a named file into a list of original sentences.
 */
package discourse.sentenceReader;

import java.util.List;

public interface SentenceReader {

	public List<OriginalSentence> read(String fileName);
}
