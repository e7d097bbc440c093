package discourse.sentenceReader;

import ob.nlp.syntax.SyntacticTree;

/**
 * Filled through its setters. Sentences are equal only to themselves, so equal texts at two
 * places stay apart as map keys.
 */
public class OriginalSentenceImpl implements OriginalSentence {
	private int _from;
	private int _to;
	private String _text;
	private boolean _newParagraph;
	private SyntacticTree _syntacticTree;

	@Override
	public int getFrom() {
		return _from;
	}

	public void setFrom(int from) {
		_from = from;
	}

	@Override
	public int getTo() {
		return _to;
	}

	public void setTo(int to) {
		_to = to;
	}

	@Override
	public String getText() {
		return _text;
	}

	public void setText(String text) {
		_text = text;
	}

	@Override
	public boolean isNewParagraph() {
		return _newParagraph;
	}

	public void setNewParagraph(boolean newParagraph) {
		_newParagraph = newParagraph;
	}

	@Override
	public SyntacticTree getSyntacticTree() {
		return _syntacticTree;
	}

	public void setSyntacticTree(SyntacticTree syntacticTree) {
		_syntacticTree = syntacticTree;
	}
}
