/*
 * Turns each non-blank line other than .START into one sentence with character offsets, a
 * paragraph flag and a parse tree.
 */
package discourse.sentenceReader;

import java.util.ArrayList;
import java.util.List;

import ob.util.Utils;

public class SimpleWsjSentenceReader implements SentenceReader {

    @Override
    public List<OriginalSentence> read(String fileName) {
        List<OriginalSentence> sentences = new ArrayList<OriginalSentence>();
        int start = 0;
        // Sentinel value so that the first text line of the file is marked as starting a
        // paragraph.
        String prevLine = "FAKE_ZERO_LINE";
        for(String line : Utils.readLines(fileName)) {
            // Offsets count one character for each line break: a first line of 10 characters spans
            // 0 to 11, and the next line starts at 11.
            int end = start + line.length() + 1;
            if (line.trim().isEmpty() || line.trim().equals(".START")) {
                start = end;
                prevLine = line;
                continue;
            }
            
            OriginalSentenceImpl sentence = new OriginalSentenceImpl();
            sentence.setText(line);
            sentence.setFrom(start);
            sentence.setTo(end);
            if (prevLine.trim().isEmpty() || prevLine.trim().equals(".START") || prevLine.trim().equals("FAKE_ZERO_LINE")) {
                sentence.setNewParagraph(true);
            }
            sentence.setSyntacticTree(StanfordParserUtils.parse(line));
            sentences.add(sentence);
            
            prevLine = line;
            start = end;
        }
        return sentences;
    }
}
