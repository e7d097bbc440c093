/*
 * Loads PDTB annotations over WSJ text from fixed relative directories. For relations between
 * adjacent sentences, and then for relations within a sentence, it counts how often Arg1 starts at
 * or before Arg2 and how often it starts after. The two totals for each kind are printed. Both
 * passes walk the same documents and reset their counters in between.
 */
package discourse.tagger.app;

import discourse.core.DiscourseRelation;
import discourse.tagger.AnnotatedDocument;
import discourse.tagger.DataWithDiscourseAnnotations;
import discourse.tagger.DiscourseTaggerEnv;
import discourse.tagger.pdtb.PdtbDataWithDiscourseAnnotations;

import java.util.Collection;

import ob.util.Counts;

/**
 * Runs some statistics on the relations in the annotation.
 */
public class RelationStatsRunner {
	
	/**
	 * These relative paths are resolved against the working directory, unlike the other runners,
	 * which ask DiscourseTaggerEnv for the directories.
	 */
	public static final String PDTB_DIR = "data/pdtb";
	public static final String WSJ_DIR = "data/wsj";

	public static void main(String[] args) {
		DataWithDiscourseAnnotations data = loadData();
		
		Counts<String> relationCounts = new Counts<String>();
		int arg1first = 0;
		int arg2first = 0;
		for (AnnotatedDocument doc : data.getDocuments()) {
			// Every relation in every inner collection is counted, so a collection holding several
			// relations adds several counts.
			for (Collection<DiscourseRelation> relations : doc.getAdjacentSentenceRelations()) {
				for (DiscourseRelation relation : relations) {
					relationCounts.add(DiscourseTaggerEnv.TRUE_MAPPER.getRelationClass(relation.getRelation()));
					// Only the first start offsets of the two spans are compared, and ties count
					// as arg1first: if Arg1 and Arg2 both start at 10, arg1first goes up.
					if (relation.getArg1().getTextSpan().getFirstFrom() <= relation.getArg2().getTextSpan().getFirstFrom()) {
						++arg1first;
					} else {
						++arg2first;
					}
				}
			}
		}
		System.out.println("adjacent arg1first: " + arg1first);
		System.out.println("adjacent arg2first: " + arg2first);
		
		
		// The counters are reset so the intra-sentence totals do not include the adjacent ones.
		relationCounts = new Counts<String>();
		arg1first = 0;
		arg2first = 0;
		for (AnnotatedDocument doc : data.getDocuments()) {
			// This is the same test as above, applied to relations inside a single sentence.
			for (Collection<DiscourseRelation> relations : doc.getIntraSentenceRelations()) {
				for (DiscourseRelation relation : relations) {
					relationCounts.add(DiscourseTaggerEnv.TRUE_MAPPER.getRelationClass(relation.getRelation()));
					if (relation.getArg1().getTextSpan().getFirstFrom() <= relation.getArg2().getTextSpan().getFirstFrom()) {
						++arg1first;
					} else {
						++arg2first;
					}
				}
			}
		}
		System.out.println("intra arg1first: " + arg1first);
		System.out.println("intra arg2first: " + arg2first);
	}
	
	private static DataWithDiscourseAnnotations loadData() {
		return new PdtbDataWithDiscourseAnnotations(WSJ_DIR, PDTB_DIR);
	}

}
