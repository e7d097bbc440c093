/*
 * Stores documents in an insertion-ordered list plus a file-name index, and addDoc updates both.
 */
package discourse.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DiscourseDataImpl implements DiscourseData {

	private Collection<DiscourseDocument> _docs = new ArrayList<DiscourseDocument>();
	private Map<String, DiscourseDocument> _map = new HashMap<String, DiscourseDocument>();

	/**
	 * With a duplicate file name both documents stay in the list, but getDocument returns the one
	 * added last.
	 */
	public void addDoc(DiscourseDocument doc) {
		_docs.add(doc);
		_map.put(doc.getFileName(), doc);
	}

	@Override
	public Collection<DiscourseDocument> getDocuments() {
		return _docs;
	}

	@Override
	public DiscourseDocument getDocument(String fileName) {
		return _map.get(fileName);
	}

}
