package discourse.sentenceReader;

import ob.nlp.syntax.SyntacticTree;

/**
 * Defines a sentence in the original document.
 */
public interface OriginalSentence {

	/**
	 * Character offsets in the source. SimpleWsjSentenceReader includes the line break in to.
	 */
	public int getFrom();
	public int getTo();
	public String getText();
	public boolean isNewParagraph();
	public SyntacticTree getSyntacticTree();
}
