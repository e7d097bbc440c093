/*
 * Holds the parts of an annotated document exactly as they are passed to the constructor. The
 * getters hand back the stored references, so callers share the same list objects. Only
 * getAllRelations derives its result: it reads the relations from the wrapped discourse document,
 * or gives an empty result when there is none.
 */
package discourse.tagger;

import discourse.core.DiscourseDocument;
import discourse.core.DiscourseRelation;
import discourse.sentenceReader.OriginalSentence;

import java.util.Collection;
import java.util.List;

import ob.util.Pair;
import ob.util.Utils;

public class AnnotatedDocumentImpl implements AnnotatedDocument {
	private String _name;
	private int _sectionNumber;
	private DiscourseDocument _doc;
	private List<OriginalSentence> _sentences;
	private List<Collection<DiscourseRelation>> _intraSentenceRelations;
	private List<Pair<OriginalSentence>> _adjacentSentences;
	private List<Collection<DiscourseRelation>> _adjacentSentenceRelations;
	
	/**
	 * Any argument may be null. The runners pass null for the document and for both relation
	 * lists, so for those objects getIntraSentenceRelations and getAdjacentSentenceRelations
	 * return null.
	 */
	public AnnotatedDocumentImpl(String name, int sectionNumber, DiscourseDocument doc, List<OriginalSentence> sentences, List<Collection<DiscourseRelation>> intraSentenceRelations, List<Pair<OriginalSentence>> adjacentSentences, List<Collection<DiscourseRelation>> adjacentSentenceRelations) {
		_name = name;
		_sectionNumber = sectionNumber;
		_doc = doc;
		_sentences = sentences;
		_intraSentenceRelations = intraSentenceRelations;
		_adjacentSentences = adjacentSentences;
		_adjacentSentenceRelations = adjacentSentenceRelations;
	}
	
	@Override
	public List<OriginalSentence> getSentences() {
		return _sentences;
	}

	@Override
	public List<Collection<DiscourseRelation>> getIntraSentenceRelations() {
		return _intraSentenceRelations;
	}

	@Override
	public List<Pair<OriginalSentence>> getAdjacentSentences() {
		return _adjacentSentences;
	}

	@Override
	public List<Collection<DiscourseRelation>> getAdjacentSentenceRelations() {
		return _adjacentSentenceRelations;
	}

	@Override
	public int getSectionNumber() {
		return _sectionNumber;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public Collection<DiscourseRelation> getAllRelations() {
		// With no wrapped document, the method returns a list built from a zero-length array
		// instead of null. Documents built by the runners always take this branch.
		if (_doc == null) {
			return Utils.list(new DiscourseRelation[0]);
		}
		return _doc.getRelations();
	}
}
