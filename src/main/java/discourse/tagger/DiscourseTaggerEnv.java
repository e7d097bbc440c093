/*
 * Gives static access to configuration. Directory and model paths are read lazily from a
 * properties file the first time one is requested. The two relation class mappers are built from
 * fixed config files when the class loads, and a static flag records whether the test set is in
 * use.
 */
package discourse.tagger;

import discourse.experiment.FileRelationClassMapper;
import discourse.experiment.RelationClassMapper;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;

public class DiscourseTaggerEnv {
	private static final String PROPERTIES_FILE = "config/properties";
	private static Properties _props;
	
	private static String getProperty(String id) {
		// The properties file path is relative to the working directory and is loaded only on the
		// first call. A read failure is rethrown unchecked, and a key that is absent yields null.
		if (_props == null) {
			_props = new Properties();
			try {
				Reader reader = new FileReader(new File(PROPERTIES_FILE));
				_props.load(reader);
				reader.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return _props.getProperty(id);
	}
	
	public static final RelationClassMapper TRAINING_MAPPER = new FileRelationClassMapper("config/deep_relation_mapping_adj"); 
	
	public static final RelationClassMapper TRUE_MAPPER = new FileRelationClassMapper("config/deep_relation_mapping"); 

	private static boolean _testSet = false;
	public static boolean isTestSet() {
		return _testSet;
	}
	public static void setTestSet(boolean testSet) {
		_testSet = testSet;
	}
	public static String getWordPairDir() {
		return getProperty("wordPairDir");
	}
	public static String getPdtbDir() {
		return getProperty("pdtbDir");
	}
	public static String getWsjDir() {
		return getProperty("wsjDir");
	}
	public static String getPosModelFile() {
		return getProperty("posModelFile");
	}
	
}
