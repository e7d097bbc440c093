/*
 * Accumulates (predicted, actual) class pairs and reports per-class precision and recall plus
 * overall accuracy. addPoint raises the predicted and actual counts, then records either a true
 * positive for the class or a false negative for the actual class and a false positive for the
 * predicted one. toResultString derives every ratio from those maps.
 */
package discourse.experiment;

import java.text.NumberFormat;
import java.util.Map;
import java.util.TreeMap;

public class MultiClassEvaluation {
	
	private Map<String, Integer> _predictedCounts = new TreeMap<String, Integer>();
	private Map<String, Integer> _actualCounts = new TreeMap<String, Integer>();
	private Map<String, Integer> _tp = new TreeMap<String, Integer>();
	private Map<String, Integer> _fp = new TreeMap<String, Integer>();
	private Map<String, Integer> _fn = new TreeMap<String, Integer>();
	/**
	 * _hits and _misses count correct and wrong points, and together they give the accuracy
	 * denominator.
	 */
	private int _hits;

	public MultiClassEvaluation() {
		_hits = 0;
		_misses = 0;
	}
	
	private int _misses;

	/**
	 * For addPoint("A", "B"), predicted A and actual B each become 1, fn for B and fp for A each
	 * become 1, and misses becomes 1.
	 */
	public void addPoint(String predictedClass, String actualClass) {
		Integer count = _predictedCounts.get(predictedClass);
		if (count == null)
			count = 0;
		count++;
		_predictedCounts.put(predictedClass, count);
		count = _actualCounts.get(actualClass);
		if (count == null)
			count = 0;
		count++;
		_actualCounts.put(actualClass, count);
		if (predictedClass.equals(actualClass)) {
			_hits++;
			count = _tp.get(actualClass);
			if (count == null)
				count = 0;
			count++;
			_tp.put(actualClass, count);
		}
		else {
			_misses++;
			count = _fn.get(actualClass);
			if (count == null)
				count = 0;
			count++;
			_fn.put(actualClass, count);
			count = _fp.get(predictedClass);
			if (count == null)
				count = 0;
			count++;
			_fp.put(predictedClass, count);
		}
	}
	
	public String toResultString() {
		String result = "class: " + " predicted (actual)" + "\n";
		// Rows are made only for classes seen as actual, in sorted order; a class never predicted
		// prints "null" as its predicted count.
		for (String claz : _actualCounts.keySet()) 
			result += claz + ": " + " " + _predictedCounts.get(claz) + " (" + _actualCounts.get(claz) + ")" + "  ---" + "  " + df(getPrecision(claz)) + ", " + df(getRecall(claz)) + "\n";
		result += "Accuracy: " + df(getAccuracy()) + "\n";
		return result;
	}

	
	private Double getRecall(String claz) {
		// tp/(tp+fn), so tp 3 and fn 1 give 0.75; a class with neither divides 0.0 by 0 and gives
		// NaN.
		return (double)zeroIfNull(_tp.get(claz)) / (zeroIfNull(_tp.get(claz)) + zeroIfNull(_fn.get(claz)));
	}

	private Double getPrecision(String claz) {
		return (double)zeroIfNull(_tp.get(claz)) / (zeroIfNull(_tp.get(claz)) + zeroIfNull(_fp.get(claz)));
	}
	
	private int zeroIfNull(Integer i) {
		if (i == null)
			return 0;
		return i;
	}

	private String df(Double d) {
		// Percent format with up to four decimals, so 0.123456 prints as "12.3456%".
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(4);
		return nf.format(d);
	}

	private Double getAccuracy() {
		// NaN before any point is added.
		return (double)_hits / (_hits + _misses);
	}
	
}
