/*
 * Implements part-of-speech tests over Penn Treebank tag strings such as "NNS" or "VBD". Family
 * tests match by prefix, so one test covers a tag and its variants. Specific tests compare the
 * whole string exactly and case-sensitively. The tag string is the only state, and setString can
 * replace it. Every test reads it fresh, and a null tag makes each test throw
 * NullPointerException.
 */
package ob.nlp.penn;

import ob.nlp.POS;
import ob.nlp.POSFactory;

public class PennPOS implements POS {
	/**
	 * Tested as a suffix together with the "NN" prefix, so both "NNS" and "NNPS" count as plural.
	 */
	public final static String PLURAL_SUFFIX = "S";
		
	public final static String VERB_PREFIX = "V";
	public final static String SIMPLE_NOUN_PREFIX = "NN";
	public final static String PROPER_NOUN_PREFIX = "NNP";
	public final static String NOUN_PREFIX = "N";
	public final static String PERSONAL_PRONOUN = "PRP";
	public final static String VERB_BASE_FORM = "VB";
	public final static String VERB_PAST_TENSE = "VBD";
	public final static String VERB_PAST_PARTICIPLE = "VBN";
	public final static String VERB_GERUND_OR_PRESENT_PARTICIPLE = "VBG";
	public final static String VERB_THIRD_PERSON_SINGULAR_PRESENT = "VBZ";
	public final static String VERB_NON_THIRD_PERSON_SINGULAR_PRESENT = "VBP";
	
	public final static String ADJECTIVE_PREFIX = "JJ";
	public final static String ADVERB_PREFIX = "RB";
	
	public final static String WH_DETERMINER = "WDT";
	public final static String WH_PRONOUN_POSSESSIVE = "WP$";
	public final static String WH_PRONOUN_OBJECTIVE_OR_NOMINATIVE = "WP";
	public final static String WH_PRONOUN_OBJECTIVE = "WPO";
	public final static String WH_PRONOUN_NOMINATIVE = "WPS";
	/**
	 * Same text as WH_PRONOUN_OBJECTIVE_OR_NOMINATIVE, but used as a prefix, so "WP$", "WPO" and
	 * "WPS" also count.
	 */
	public final static String WH_PRONOUN_PREFIX = "WP";
	
	public final static String POSSESSIVE = "POS";
	public final static String PREPOSITION = "IN";
	public final static String INFINITE_MARKER_TO = "TO";
	public final static String CARDINAL_NUMERAL = "CD";
	public final static String PERIOD = ".";
	public final static String COMMA = ",";
	
	private String _string;
	
	public PennPOS(String string) {
		_string = string;
	}
	
	public String getString() {
		return _string;
	}
	
	public void setString(String string) {
		_string = string;
	}
	
	public boolean isVerb() {
		// Any tag starting with "V" counts, covering "VB", "VBD", "VBG", "VBN", "VBP" and "VBZ".
		return getString().startsWith(VERB_PREFIX);
	}
	
	public boolean isSimpleNoun() {
		// Prefix match, so "NNP", "NNS" and "NNPS" also count as simple nouns.
		return getString().startsWith(SIMPLE_NOUN_PREFIX);
	}
	
	public boolean isPluralSimpleNoun() {
	  if (isSimpleNoun() && getString().endsWith(PLURAL_SUFFIX)) return true;
	  return false;
	}
	
	public boolean is(String string) {
		return getString().equals(string);
	}
	
	public boolean isVerbBaseForm() {
		return is(VERB_BASE_FORM);
	}
	
	public boolean isVerbPastTense() {
		return is(VERB_PAST_TENSE);
	}

	public boolean isVerbGerundOrPresentParticiple() {
		return is(VERB_GERUND_OR_PRESENT_PARTICIPLE);
	}

	public boolean isVerbPastParticiple() {
		return is(VERB_PAST_PARTICIPLE);
	}

	public boolean isVerbNonThirdPersonSingularPresent() {
		return is(VERB_NON_THIRD_PERSON_SINGULAR_PRESENT);
	}

	public boolean isVerbThirdPersonSingularPresent() {
		return is(VERB_THIRD_PERSON_SINGULAR_PRESENT);
	}
	
	public boolean isPossessive() {
		return is(POSSESSIVE);
	}
	
	public boolean isPeriod() {
		return is(PERIOD);
	}

	public boolean isComma() {
	  return is(COMMA);
	}
	
	public boolean isWhDeterminer() {
		return is(WH_DETERMINER);
	}
	
	public boolean isWhDeterminerOrPronoun() {
	  if (isWhDeterminer() || isWhPronoun()) return true;
	  return false;
	}
	
	public boolean isWhPronoun() {
		// 'WP' + WP$(possessive) + WPO(objective) + WPS(nominative)
		return getString().startsWith(WH_PRONOUN_PREFIX);
	}
	
	public boolean isPreposition() {
		return is(PREPOSITION);
	}
	
	public boolean isNoun() {
		// Personal pronoun needs an exact match, so the possessive "PRP$" is not a noun.
		if (isSimpleNoun() || is(PERSONAL_PRONOUN)) {
			return true;
		}
		
		return false;
	}
	
	public boolean isWhPronounPossessive() {
		return is(WH_PRONOUN_POSSESSIVE);
	}
	
	public boolean isCardinalNumeral() {
		return is(CARDINAL_NUMERAL);
	}

	/**
	 * Not on the POS interface, so callers need a PennPOS reference to use it.
	 */
	public boolean isInfiniteMarkerTo() {
		return is(INFINITE_MARKER_TO);
	}
	
	/**
	 * One shared factory instance serves every PennPOS.
	 */
	public static final POSFactory FACTORY = new PennPOSFactory();
	public POSFactory getFactory() {
    return FACTORY;
  }

  public boolean isPersonalPronoun() {
    return is(PERSONAL_PRONOUN);
  }

  public boolean isProperNoun() {
    // Matches "NNP" and the plural "NNPS".
    return getString().startsWith(PROPER_NOUN_PREFIX);
  }

  public boolean isWhPronounObjective() {
    return is(WH_PRONOUN_OBJECTIVE);
  }
  
  public boolean isAdjective() {
    // Prefix match covers comparative "JJR" and superlative "JJS"; adverbs likewise cover "RBR"
    // and "RBS".
    return getString().startsWith(ADJECTIVE_PREFIX);
  }
  
  public boolean isAdverb() {
    return getString().startsWith(ADVERB_PREFIX);
  }
  
  /**
   * Collapses a tag to a coarse class, checked in this order: "VBD" gives "VB", "NNS" or "PRP"
   * gives "N", "JJR" gives "JJ", and "RBS" gives "RB". Any other tag, such as "IN" or "", is
   * returned unchanged.
   */
  public String getStem() {
    if (isVerb()) return VERB_BASE_FORM;
    if (isNoun()) return NOUN_PREFIX;
    if (isAdjective()) return ADJECTIVE_PREFIX;
    if (isAdverb()) return ADVERB_PREFIX;
    return getString();
  }
}
