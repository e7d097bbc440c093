/*
 * Builds corpora that label each explicit connective by whether its relation lies within one
 * sentence. Candidates are found by whole-word marker search over each lowercased sentence. A
 * candidate whose range equals the single text span of an explicit relation is labelled "SS" if
 * that relation is among the sentence's intra-sentence relations, and "PS" otherwise. Candidates
 * with no such relation are dropped, so only annotated connectives reach the handler. Training
 * reads sections 2 through 21, and testing reads section 22 or 23 depending on
 * DiscourseTaggerEnv.isTestSet().
 */
package discourse.connective;

import com.aliasi.classify.Classification;
import com.aliasi.classify.Classified;
import com.aliasi.corpus.Corpus;
import com.aliasi.corpus.ObjectHandler;

import discourse.core.DiscourseRelation;
import discourse.pdtb.PdtbExplicitDiscourseRelation;
import discourse.pdtb.TextSpan;
import discourse.sentenceReader.OriginalSentence;
import discourse.tagger.AnnotatedDocument;
import discourse.tagger.DataWithDiscourseAnnotations;
import discourse.tagger.DiscourseTaggerEnv;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PdtbPositionCorpus extends Corpus<ObjectHandler<Classified<Connective>>> {
  
    private DataWithDiscourseAnnotations _data;
    
    public PdtbPositionCorpus(DataWithDiscourseAnnotations data) {
        _data = data;
    }
    
    @Override
    public void visitTrain(ObjectHandler<Classified<Connective>> handler) {
        for (AnnotatedDocument doc : _data.getDocuments()) {
            if (doc.getSectionNumber() < 2 || doc.getSectionNumber() > 21) {
                continue;
            }
            List<OriginalSentence> sentences = doc.getSentences();
            List<List<Connective>> connectives = getConnectives(sentences);
            Collection<DiscourseRelation> relations = doc.getAllRelations();
            // intraRelations.get(i) is read for sentence i, so this list needs an entry for every
            // sentence, in the same order.
            List<Collection<DiscourseRelation>> intraRelations = doc.getIntraSentenceRelations();
            for (int i = 0; i < sentences.size(); i++) {
                List<Connective> sentenceConnectives = connectives.get(i);
                for (int j = 0; j < sentenceConnectives.size(); j++) {                    
                    String claz = getClass(sentenceConnectives.get(j), relations, intraRelations.get(i));
                    // A null class means no explicit relation matched this candidate, so it is
                    // skipped rather than emitted.
                    if (claz != null) {
                        Classification classification = new Classification(claz);
                        Classified<Connective> classified = new Classified<Connective>(sentenceConnectives.get(j), classification);
                        handler.handle(classified);
                    }
                }
            }
        }
    }

    @Override
    public void visitTest(ObjectHandler<Classified<Connective>> handler) {
        for (AnnotatedDocument doc : _data.getDocuments()) {
            // Exactly one section is visited: 23 when isTestSet() is true, 22 otherwise.
            if (doc.getSectionNumber() != (DiscourseTaggerEnv.isTestSet() ? 23 : 22)) {
                continue;
            }
            List<OriginalSentence> sentences = doc.getSentences();
            List<List<Connective>> connectives = getConnectives(sentences);
            Collection<DiscourseRelation> relations = doc.getAllRelations();
            List<Collection<DiscourseRelation>> intraRelations = doc.getIntraSentenceRelations();
            for (int i = 0; i < sentences.size(); i++) {
                List<Connective> sentenceConnectives = connectives.get(i);
                for (int j = 0; j < sentenceConnectives.size(); j++) {                    
                    String claz = getClass(sentenceConnectives.get(j), relations, intraRelations.get(i));
                    if (claz != null) {
                        Classification classification = new Classification(claz);
                        Classified<Connective> classified = new Classified<Connective>(sentenceConnectives.get(j), classification);
                        handler.handle(classified);
                    }
                }
            }
        }
    }
    
    /**
     * Keeps a match only when it is a whole word and not enclosed by an earlier kept candidate, so
     * marker order decides overlaps. For example, "as" inside "has" is rejected because 'h'
     * precedes it.
     */
    private List<List<Connective>> getConnectives(List<OriginalSentence> sentences) {
        List<List<Connective>> connectives = new ArrayList<List<Connective>>();
        for (OriginalSentence sentence : sentences) {
            List<Connective> sentenceConnectives = new ArrayList<Connective>();
            String text = sentence.getText().toLowerCase();
            for (String marker : ConnectiveMgr.getConnectives()) {
                int index = text.indexOf(marker, 0);
                while (index > -1) {
                    // Whole-word test: the characters around the match, where there are any,
                    // must not be letters, digits, '-' or '/'.
                    if ((index == 0 || !isWordCharacter(text.charAt(index-1))) 
                         && (index + marker.length() >= text.length() || !isWordCharacter(text.charAt(index+marker.length())))) {
                        if (!contained(index, index+marker.length(), sentenceConnectives)) {
                            sentenceConnectives.add(new Connective(sentence, index, index+marker.length()));
                        }
                    }
                    // Searching resumes after this match's end, so overlapping occurrences of one
                    // marker are not found.
                    index = text.indexOf(marker, index+marker.length());
                }
            }
            connectives.add(sentenceConnectives);
        }
        return connectives;
    }
    
    /**
     * True when an earlier candidate's range encloses [start, end), identical ranges included;
     * partial overlaps do not count.
     */
    private boolean contained(int start, int end, List<Connective> sentenceConnectives) {
        for (Connective previousConnective : sentenceConnectives) {
            if (previousConnective.getFromIndex() <= start && previousConnective.getToIndex() >= end) {
                return true;
            }
        }
        return false;
    }
    
    private boolean isWordCharacter(char c) {
        if (Character.isLetter(c) || Character.isDigit(c) || c == '-' || c == '/') {
            return true;
        }
        return false;
    }

    /**
     * The relation's span must equal the candidate's document range exactly: sentence start 100
     * with indices 5..12 matches only a span of 105..112. Membership in the set copy depends on
     * DiscourseRelation's equals and hashCode. Relations with more than one span are never
     * matched.
     */
    private String getClass(Connective connective, Collection<DiscourseRelation> relations, Collection<DiscourseRelation> intraRelations) {
        Set<DiscourseRelation> intraRelationSet = new HashSet<DiscourseRelation>(intraRelations);
        for (DiscourseRelation relation : relations) {
            if (!(relation instanceof PdtbExplicitDiscourseRelation)) {
                continue;
            }
            TextSpan span = ((PdtbExplicitDiscourseRelation)relation).getText();
            if (span.getFroms().size() != 1) {
                continue;
            }
            if (span.getFroms().get(0) == connective.getSentence().getFrom() + connective.getFromIndex() 
                 && span.getTos().get(0) == connective.getSentence().getFrom() + connective.getToIndex()) {
                // If the ranges are equal but the texts differ (ignoring case), the method throws
                // and ends the visit instead of returning a label.
                if (span.getText().toLowerCase().equals(connective.getText().toLowerCase())) {
                    // SS when the relation is among this sentence's intra-sentence relations, PS
                    // otherwise.
                    return intraRelationSet.contains(relation) ? "SS" : "PS";
                }
                else {
                    throw new RuntimeException("can't match connective: "+relation.getMarker()+" --- "+connective.getText());
                }
            }
        }
        return null;
    }
}
