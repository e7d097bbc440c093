/*
 * Maps relation labels to class names from a tab-separated file, with the label in the first
 * column and the class in the second, loaded once on first use into a TreeMap.
 */
package discourse.experiment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import ob.util.Utils;

public class FileRelationClassMapper implements RelationClassMapper {

	private String _file;

	private Map<String, String> _map;

	public FileRelationClassMapper(String file) {
		_file = file;
	}

	@Override
	public String getRelationClass(String relation) {
		// An unlisted relation returns null.
		return getMap().get(relation);
	}

	private Map<String, String> getMap() {
		if (_map == null) {
			_map = new TreeMap<String, String>();
			// A later line with the same label overwrites an earlier one, and a line without a tab
			// throws ArrayIndexOutOfBoundsException.
			for (String line : Utils.readLines(_file)) {
				String[] tokens = line.split("\\t");
				_map.put(tokens[0], tokens[1]);
			}
		}
		return _map;
	}
	
	@Override
	public List<String> getRelationClasses() {
		// The TreeSet removes duplicate classes and sorts them.
		return new ArrayList(new TreeSet(getMap().values()));
	}

}
