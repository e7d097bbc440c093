/*
 * Supplies a collection of annotated documents to code that reads them.
 */
package discourse.tagger;

import java.util.Collection;

public interface DataWithDiscourseAnnotations {
	public Collection<AnnotatedDocument> getDocuments();
}
