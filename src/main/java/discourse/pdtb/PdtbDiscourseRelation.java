/*
 * Holds the data for one relation: a marker, a relation label, a main and a second text span, and
 * source, factuality, polarity and connective-head strings. All of it is set through setters, and
 * getMarker and getRelation return what was stored, overriding the base class's accessors. Any
 * field left unset reads as null.
 */
package discourse.pdtb;

public class PdtbDiscourseRelation extends AbstractPdtbDiscourseRelation
{
    private String _marker;
    private String _relation;
    private TextSpan _text;
    /**
     * Stays null unless a second span is set; callers must check for null.
     */
    private TextSpan _secondText;
    private String _source;
    private String _factuality;
    private String _polarity;
    private String _connHead;
    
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
    
    public String getConnHead()
    {
        return _connHead;
    }
    
    public void setConnHead(String connHead)
    {
        _connHead = connHead;
    }
    
    @Override
    public String getMarker()
    {
        return _marker;
    }
    
    public void setMarker(String marker)
    {
        _marker = marker;
    }
    
    @Override
    public String getRelation()
    {
        return _relation;
    }
    
    public void setRelation(String relation)
    {
        _relation = relation;
    }
    
}
