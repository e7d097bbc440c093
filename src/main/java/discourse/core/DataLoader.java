/*
 * Source that produces a whole DiscourseData corpus in one call.
 */
package discourse.core;

public interface DataLoader {

	DiscourseData loadData();

}
