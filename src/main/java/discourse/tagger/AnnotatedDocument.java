/*
 * Exposes one document's sentences and pairs of sentences, relation collections held as lists
 * beside them, a name, a section number and the full set of its discourse relations.
 */
package discourse.tagger;

import discourse.core.DiscourseRelation;
import discourse.sentenceReader.OriginalSentence;

import java.util.Collection;
import java.util.List;

import ob.util.Pair;

public interface AnnotatedDocument {
	public List<OriginalSentence> getSentences();
	public List<Collection<DiscourseRelation>> getIntraSentenceRelations();
	public List<Pair<OriginalSentence>> getAdjacentSentences();
	public List<Collection<DiscourseRelation>> getAdjacentSentenceRelations();
	public int getSectionNumber();
	public String getName();
	public Collection<DiscourseRelation> getAllRelations();
}
