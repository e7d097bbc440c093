/*
 * Builds training and test corpora for deciding whether a marker string found in a sentence is a
 * discourse connective. Each sentence is scanned for every configured marker to produce Connective
 * candidates. Each candidate is labelled "Y" when an explicit relation in the same document has a
 * matching marker and a single text span that covers it, and "N" otherwise. Every labelled
 * candidate goes to the handler. Training reads sections 2 through 21, and testing reads section
 * 22 or 23 depending on DiscourseTaggerEnv.isTestSet().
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
import java.util.List;

public class PdtbConnectiveCorpus extends Corpus<ObjectHandler<Classified<Connective>>> {
  
    private DataWithDiscourseAnnotations _data;

    public PdtbConnectiveCorpus(DataWithDiscourseAnnotations data) {
        _data = data;
    }
    
    @Override
    public void visitTrain(ObjectHandler<Classified<Connective>> handler) {
        for (AnnotatedDocument doc : _data.getDocuments()) {
            if (doc.getSectionNumber() < 2 || doc.getSectionNumber() > 21) {
                continue;
            }
            List<OriginalSentence> sentences = doc.getSentences();
            // connectives.get(i) holds the candidates of sentences.get(i), so the two lists stay
            // aligned by index.
            List<List<Connective>> connectives = getConnectives(sentences);
            Collection<DiscourseRelation> relations = doc.getAllRelations();
            for (int i = 0; i < sentences.size(); i++) {
                List<Connective> sentenceConnectives = connectives.get(i);
                for (int j = 0; j < sentenceConnectives.size(); j++) {                    
                    // Every candidate is emitted with a label of Y or N; getClass may throw
                    // instead, which stops the whole visit.
                    Classification classification = new Classification(getClass(sentenceConnectives.get(j), relations));
                    Classified<Connective> classified = new Classified<Connective>(sentenceConnectives.get(j), classification);
                    handler.handle(classified);                    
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
            for (int i = 0; i < sentences.size(); i++) {
                List<Connective> sentenceConnectives = connectives.get(i);
                for (int j = 0; j < sentenceConnectives.size(); j++) {                    
                    Classification classification = new Classification(getClass(sentenceConnectives.get(j), relations));
                    Classified<Connective> classified = new Classified<Connective>(sentenceConnectives.get(j), classification);
                    handler.handle(classified);                    
                }
            }
        }
    }
    
    /**
     * Finds candidates by plain substring search of the lowercased sentence for each marker, in
     * the order the marker collection yields them. A match is kept only if it is a whole word and
     * no earlier kept candidate already encloses its range, so order decides overlaps: if "even
     * though" is kept at 10..21 first, a later "though" at 15..21 is skipped, while the reverse
     * order would keep both.
     */
    private List<List<Connective>> getConnectives(List<OriginalSentence> sentences) {
        List<List<Connective>> connectives = new ArrayList<List<Connective>>();
        for (OriginalSentence sentence : sentences) {
            List<Connective> sentenceConnectives = new ArrayList<Connective>();
            String text = sentence.getText().toLowerCase();
            for (String marker : ConnectiveMgr.getConnectives()) {
                int index = text.indexOf(marker, 0);
                // For example "as" inside "has" is rejected because 'h' precedes it, and "so" in
                // "so-called" is rejected because '-' follows it.
                while (index > -1) {
                    // Whole-word test: the characters around the match, where there are any,
                    // must not be letters, digits, '-' or '/'.
                    if ((index == 0 || !isWordCharacter(text.charAt(index-1))) 
                         && (index + marker.length() >= text.length() || !isWordCharacter(text.charAt(index+marker.length())))) {
                        if (!contained(index, index+marker.length(), sentenceConnectives)) {
                            sentenceConnectives.add(new Connective(sentence, index, index+marker.length()));
                        }
                    }
                    // Searching resumes after the end of this match, so overlapping occurrences of
                    // the same marker are not found.
                    index = text.indexOf(marker, index+marker.length());
                }
            }
            connectives.add(sentenceConnectives);
        }
        return connectives;
    }
    
    /**
     * True when an earlier candidate's range fully encloses [start, end), identical ranges
     * included; partial overlaps do not count.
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
     * Adds the sentence start to the candidate's offsets to get document offsets; for example,
     * sentence start 100 with indices 5..12 gives 105..112. It then looks for an explicit relation
     * with exactly one span enclosing that range, such as 103..115, whose marker equals the
     * candidate text ignoring case. Relations with several spans are never matched, so their
     * connectives come out "N".
     */
    private String getClass(Connective connective, Collection<DiscourseRelation> relations) {
        for (DiscourseRelation relation : relations) {
            if (!(relation instanceof PdtbExplicitDiscourseRelation)) {
                continue;
            }
            TextSpan span = ((PdtbExplicitDiscourseRelation)relation).getText();
            if (span.getFroms().size() != 1) {
                continue;
            }
            if (span.getFroms().get(0) <= connective.getSentence().getFrom() + connective.getFromIndex() 
                 && span.getTos().get(0) >= connective.getSentence().getFrom() + connective.getToIndex()) {
                if (relation.getMarker().toLowerCase().equals(connective.getText().toLowerCase())) {
                    // If the enclosing span's text does not contain the candidate, the method
                    // throws and aborts the visit rather than emitting a label.
                    if (span.getText().toLowerCase().contains(connective.getText().toLowerCase())) {
                        return "Y";
                    }
                    else {
                        throw new RuntimeException("can't match connective: "+relation.getMarker()+" --- "+connective.getText());
                    }
                }
            }
        }
        return "N";
    }
}
