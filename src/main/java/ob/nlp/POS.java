/*
 * Describes a part-of-speech tag held as a replaceable string. It offers tests for tag families
 * and exact tags, a coarse stem, and the factory that builds related tags. Implementations decide
 * which tag strings each test accepts, so callers can ask about categories without comparing tag
 * strings themselves.
 */
package ob.nlp;

public interface POS {
  
  public String getString();
  
  public void setString(String string);
  
  public boolean is(String other);
  
  public String getStem();
  
  public boolean isVerb();
  
  public boolean isVerbBaseForm();
  public boolean isVerbPastTense();
  public boolean isVerbGerundOrPresentParticiple();
  public boolean isVerbPastParticiple();
  public boolean isVerbNonThirdPersonSingularPresent();
  public boolean isVerbThirdPersonSingularPresent();
  
  public boolean isNoun();
  public boolean isSimpleNoun();
  public boolean isPersonalPronoun();
  public boolean isProperNoun();
  public boolean isPluralSimpleNoun();
  
	public boolean isAdjective();
  public boolean isAdverb();
  
  public boolean isPossessive();
  
  public boolean isPreposition();
  
  public boolean isCardinalNumeral();
  
  public boolean isPeriod();
  
  public boolean isComma();
  
  public boolean isWhDeterminer();
  public boolean isWhPronoun();
  public boolean isWhDeterminerOrPronoun();
  
  public boolean isWhPronounPossessive();
  public boolean isWhPronounObjective();
  
  public POSFactory getFactory();
}
