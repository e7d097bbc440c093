/*
 * Mutable holder for one relation: marker text, a relation label and an alternate label, two text
 * spans, and source, factuality, polarity and semantic-class strings. Arguments, id and span
 * bounds come from the base class, and every field here stays null until its setter is called.
 */
package discourse.pdtb;

public class PdtbAltLexDiscourseRelation extends AbstractPdtbDiscourseRelation
{
	private String _marker;
	private String _relation;
	private String _alternateRelation;
	private TextSpan _text;
	private TextSpan _secondText;
	private String _source;
	private String _factuality;
	private String _polarity;
	private String _semanticClass;

	public TextSpan getText()
	{
		return _text;
	}

	public void setText(TextSpan text)
	{
		_text = text;
	}

	public TextSpan getSecondText()
	{
		return _secondText;
	}

	public void setSecondText(TextSpan secondText)
	{
		_secondText = secondText;
	}

	public String getSource()
	{
		return _source;
	}

	public void setSource(String source)
	{
		_source = source;
	}

	public String getFactuality()
	{
		return _factuality;
	}

	public void setFactuality(String factuality)
	{
		_factuality = factuality;
	}

	public String getPolarity()
	{
		return _polarity;
	}

	public void setPolarity(String polarity)
	{
		_polarity = polarity;
	}

	public String getSemanticClass()
	{
		return _semanticClass;
	}

	public void setSemanticClass(String semanticClass)
	{
		_semanticClass = semanticClass;
	}

	/**
	 * Only the marker and relation getters are part of the DiscourseRelation contract; the other
	 * fields are visible only through this class's own getters.
	 */
	@Override
	public String getMarker()
	{
		return _marker;
	}

	public void setMarker(String marker)
	{
		_marker = marker;
	}

	/**
	 * Primary relation label; getAlternateRelation holds a second label when one is set.
	 */
	@Override
	public String getRelation()
	{
		return _relation;
	}

	public void setRelation(String relation)
	{
		_relation = relation;
	}

	public String getAlternateRelation()
	{
		return _alternateRelation;
	}

	public void setAlternateRelation(String alternateRelation)
	{
		_alternateRelation = alternateRelation;
	}
}
