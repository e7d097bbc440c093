/*
 * Mutable document filled in through its setters and addRelation; relations keep insertion order.
 */
package discourse.core;

import java.util.ArrayList;
import java.util.Collection;

public class DiscourseDocumentImpl implements DiscourseDocument {

	private Collection<DiscourseRelation> _relations = new ArrayList<DiscourseRelation>();

	/**
	 * Stays 0 until setSectionNumber is called.
	 */
	private int _sectionNumber;

	private String _fileName;

	public void addRelation(DiscourseRelation relation) {
		_relations.add(relation);
	}

	@Override
	public Collection<DiscourseRelation> getRelations() {
		return _relations ;
	}
	
	@Override
	public int getSectionNumber() {
		return _sectionNumber;
	}

	public void setSectionNumber(int sectionNumber) {
		_sectionNumber = sectionNumber;
	}
	
	@Override
	public String getFileName() {
		return _fileName;
	}
	
	public void setFileName(String fileName) {
		_fileName = fileName;
	}
}
