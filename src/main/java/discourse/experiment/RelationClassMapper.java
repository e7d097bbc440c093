/*
 * Translates relation labels into class names and lists the available classes.
 */
package discourse.experiment;

import java.util.List;

public interface RelationClassMapper {

	String getRelationClass(String relationId);

	List<String> getRelationClasses();

}
