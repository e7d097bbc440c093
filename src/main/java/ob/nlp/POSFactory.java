/*
 * Builds part-of-speech objects from a raw tag string or for fixed categories, so code can create
 * tags without naming a concrete implementation or its tag strings.
 */
package ob.nlp;

public interface POSFactory {
	public POS getPos(String string);
	
	public POS getEmptyPos();
	
	POS getPreposition();
	
	POS getPossessive();
	
	POS getInfiniteMarkerTo();
	
	POS getVerbBaseForm();
	
	POS getVerbPastTense();
	
	POS getVerbPastParticiple();
	
	POS getVerbThirdPersonSingularPresent();
	
	POS getComma();
	
	POS getPeriod();
	
	POS getSimpleNounSingular();
	
	POS getProperNounSingular();
	
	POS getPronoun();
	
	public POS getAdjective();
	public POS getAdverb();
}
