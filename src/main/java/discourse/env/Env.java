/*
 * Holds global settings: directory paths come from a properties file read lazily on first use,
 * while feature caching and low-memory mode are static flags set in code.
 */
package discourse.env;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;

public class Env {

	private static final String PROPERTIES_FILE = "config/properties";

	private static Properties _props;
	/**
	 * Reads config/properties, relative to the process working directory, the first time a
	 * property is requested. A load failure is rethrown as RuntimeException, but _props is already
	 * assigned, so later calls see empty Properties.
	 */
	private static String getProperty(String id) {
		if (_props == null) {
			_props = new Properties();
			try (Reader reader = new FileReader(new File(PROPERTIES_FILE))) {
				_props.load(reader);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		// An absent key returns null, so a missing modelDir makes getModelFileName("x") return
		// "null/x.model".
		return _props.getProperty(id);
	}

	/**
	 * Defaults: feature caching on, low-memory mode off.
	 */
	private static boolean _cacheFeatures = true;
	private static boolean _lowMemory = false;
	
	public static String getFeaturesCacheDir() {
		return getWorkingDir()+"/features";
	}

	public static String getWorkingDir() {
		return getProperty("workingDir");
	}

	public static String getModelFileName(String modelId) {
		return getModelDir() + "/" + modelId + ".model";
	}

	private static String getModelDir() {
		return getProperty("modelDir");
	}

	public static boolean isCacheFeatures() {
		return _cacheFeatures;
	}
	
	public static void setCacheFeatures(boolean cacheFeatures) {
		_cacheFeatures = cacheFeatures;
	}
	
	public static boolean isLowMemory() {
		return _lowMemory;
	}
	
	public static void setLowMemory(boolean lowMemory) {
		_lowMemory = lowMemory;
	}

}
