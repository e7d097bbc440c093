/*
 * Holds one candidate connective as a character range from fromIndex (inclusive) to toIndex
 * (exclusive) in its sentence's text. getText re-reads that range by substring on each call, so
 * both indices must lie within the text and fromIndex must not exceed toIndex.
 */
package discourse.connective;

import discourse.sentenceReader.OriginalSentence;

public class Connective {
    private OriginalSentence _sentence;
    private int _fromIndex;
    private int _toIndex;
    
    public Connective(OriginalSentence sentence, int fromIndex, int toIndex) {
        _sentence = sentence;
        _fromIndex = fromIndex;
        _toIndex = toIndex;
    }
    
    public OriginalSentence getSentence() {
        return _sentence;
    }
    
    public int getFromIndex() {
        return _fromIndex;
    }
    
    public int getToIndex() {
        return _toIndex;
    }
    
    public String getText() {
        return _sentence.getText().substring(_fromIndex, _toIndex);
    }
    
    @Override
    public String toString() {
        return getText();
    }
}
