/*
 * Loads and caches word statistics for each marker from tab-separated files in a given directory:
 * word-pair PMI scores, single-word counts, and the Euclidean norm of a marker's PMI values. Each
 * loader caches by directory and then by marker, so each file is read once per key pair. All three
 * share _lastMarker: in low-memory mode, calling one with a marker different from the last one
 * used by any loader discards that loader's whole cache before loading.
 */
package discourse.mgr;

import discourse.env.Env;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class WordPairMgr
{
	/**
	 * Lowercases, turns each character other than letters, digits and space into a space,
	 * collapses whitespace and splits; "Don't stop!" gives [don, t, stop], and empty input gives
	 * one empty string.
	 */
	public static String[] getWords(String text)
	{
		text = text.toLowerCase().replaceAll("[^A-Za-z0-9 ]", " ");
		text = text.replaceAll("\\s+", " ").trim();
		return text.split("\\s");
	}

	private static Map<String, Map<String, Map<String, Map<String, Double>>>> _pairs = new HashMap<String, Map<String, Map<String, Map<String, Double>>>>();
	private static Map<String, Map<String, Map<String, Double>>> _words = new HashMap<String, Map<String, Map<String, Double>>>();
	private static Map<String, Map<String, Double>> _norms = new HashMap<String, Map<String, Double>>();
	/**
	 * Last marker passed to any loader; only compared when the environment reports low memory.
	 */
	private static String _lastMarker = null;

	public static Map<String, Map<String, Double>> getPairs(String dsmOutputDir, String marker)
	{	
		if (Env.isLowMemory() && !marker.equals(_lastMarker))
		{
			_pairs = new HashMap<String, Map<String, Map<String, Map<String, Double>>>>();
		}
		
		_lastMarker = marker;
		
		if (_pairs.get(dsmOutputDir) == null)
		{
			_pairs.put(dsmOutputDir, new HashMap<String, Map<String, Map<String, Double>>>());
		}
		
		if (_pairs.get(dsmOutputDir).get(marker) == null)
		{
			Map<String, Map<String, Double>> returnPairs = new HashMap<String, Map<String, Double>>();
			
			// Non-letters in the marker become underscores to form the file name, so "as a result"
			// reads as_a_result.
			File f = new File(dsmOutputDir, marker.replaceAll("[^A-Za-z]", "_"));
			
			// A missing file still caches an empty map, so later calls with the same keys do not
			// look for it again.
			if (f.exists())
			{	
				try (BufferedReader reader = new BufferedReader(new FileReader(f)))
				{
					while (true)
					{
						String line = null;
						
						try 
						{
							line = reader.readLine();
						}
						catch (Exception e) {}
						
						if (line == null)
						{
							break;
						}
						
						// Each line is word1, word2 and PMI separated by tabs; a short or
						// non-numeric line throws, rethrown as RuntimeException, and a repeated
						// pair keeps its last value.
						String[] split = line.split("\\t");
						String word1 = split[0];
						String word2 = split[1];
						Double pmi = Double.parseDouble(split[2]);
						
						if (!goodPair(word1, word2, pmi))
						{
							continue;
						}
						
						Map<String, Double> word1Map = returnPairs.get(word1);
						
						if (word1Map == null)
						{
							word1Map = new HashMap<String, Double>();
							returnPairs.put(word1, word1Map);
						}
						
						word1Map.put(word2, pmi);
					}
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
			
			_pairs.get(dsmOutputDir).put(marker, returnPairs);
			
			System.out.println("loaded file: " + f);
		}

		return _pairs.get(dsmOutputDir).get(marker);
	}

	/**
	 * Rejects the pair if either side, split on "|", has a one-character part other than "a" or
	 * "i"; "x|ray" fails, "a|lot" passes.
	 */
	private static boolean goodPair(String word1, String word2, Double pmi)
	{
		for (String word : word1.split("\\|"))
		{
			if (word.length() == 1 && !word.equals("a") && !word.equals("i"))
			{
				return false;
			}
		}
		
		for (String word : word2.split("\\|"))
		{
			if (word.length() == 1 && !word.equals("a") && !word.equals("i"))
			{
				return false;
			}
		}
		
		return true;
	}

	public static Map<String, Double> getWords(String dsmOutputDir, String marker)
	{
		if (Env.isLowMemory() && !marker.equals(_lastMarker))
		{
			_words = new HashMap<String, Map<String, Map<String, Double>>>();
		}
		
		_lastMarker = marker;
		
		if (_words.get(dsmOutputDir) == null)
		{
			_words.put(dsmOutputDir, new HashMap<String, Map<String, Double>>());
		}
		
		if (_words.get(dsmOutputDir).get(marker) == null)
		{
			Map<String, Double> returnWords = new HashMap<String, Double>();
			
			// Unlike getPairs, the marker is the file name unchanged; each line is a word and a
			// count separated by a tab.
			File f = new File(dsmOutputDir, marker);
			
			if (f.exists())
			{	
				try (BufferedReader reader = new BufferedReader(new FileReader(f)))
				{
					while (true)
					{
						String line = null;
						
						try 
						{
							line = reader.readLine();
						}
						catch (Exception e) {}
						
						if (line == null)
						{
							break;
						}
						
						String[] split = line.split("\\t");
						String word = split[0];
						Double count = Double.parseDouble(split[1]);

						returnWords.put(word, count);
					}
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
			
			_words.get(dsmOutputDir).put(marker, returnWords);
			
			System.out.println("loaded file: " + f);
		}

		return _words.get(dsmOutputDir).get(marker);
	}
	
	/**
	 * Square root of the sum of squared PMI values over the marker's kept pairs; values 3 and 4
	 * give 5, and no pairs give 0.
	 */
	public static double getMarkerNorm(String dataDir, String marker)
	{
		if (Env.isLowMemory() && !marker.equals(_lastMarker))
		{
			_norms = new HashMap<String, Map<String, Double>>();
		}
		
		_lastMarker = marker;
		
		if (_norms.get(dataDir) == null)
		{
			_norms.put(dataDir, new HashMap<String, Double>());
		}
		
		if (_norms.get(dataDir).get(marker) == null)
		{
			double norm = 0.0;
			
			Map<String, Map<String, Double>> pairs = getPairs(dataDir, marker);
			
			for (String word1 : pairs.keySet())
			{
				for (String word2 : pairs.get(word1).keySet())
				{
					double pmi = pairs.get(word1).get(word2);
					norm += Math.pow(pmi, 2.0);
				}
			}
			
			norm = Math.sqrt(norm);
			
			_norms.get(dataDir).put(marker, norm);
			
			System.out.println("calculated norm for: " + marker);
		}
		
		return _norms.get(dataDir).get(marker);
	}
}
