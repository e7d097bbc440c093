/*
 * Annotated document exposing its relations, section number and file name.
 */
package discourse.core;

import java.util.Collection;

public interface DiscourseDocument {

	Collection<DiscourseRelation> getRelations();

	int getSectionNumber();

	String getFileName();

}
