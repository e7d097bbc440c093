/*
 * Corpus of discourse documents, listed in full or looked up by file name.
 */
package discourse.core;

import java.util.Collection;

public interface DiscourseData {

	Collection<DiscourseDocument> getDocuments();

	DiscourseDocument getDocument(String fileName);

}
