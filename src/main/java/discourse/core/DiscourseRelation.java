/*
 * Read-only view of a relation: label, marker, two arguments, id and outer offsets.
 */
package discourse.core;

public interface DiscourseRelation {

	String getRelation();

	String getMarker();

	DiscourseArg getArg1();

	DiscourseArg getArg2();

	String getId();

	int getFirstFrom();

	int getLastTo();

}
