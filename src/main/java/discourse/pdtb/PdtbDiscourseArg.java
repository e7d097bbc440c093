/*
 * Holds one argument of a relation: its text span, up to four feature strings, and an optional
 * supplement span. The loader fills these through the setters; any field left unset stays null.
 */
package discourse.pdtb;

import discourse.core.DiscourseArg;

public class PdtbDiscourseArg implements DiscourseArg
{
    private TextSpan _textSpan;
    private String _source;
    private String _factuality;
    private String _polarity;
    /**
     * Filled from the fourth entry of the argument's features line; "Null" there is stored as
     * null.
     */
    private String _4thFeature;
    /**
     * Set only when the block has a supplement section for this argument.
     */
    private TextSpan _supplement;

    @Override
    public String getText()
    {
        // Reads through the span, so setTextSpan must be called before this.
        return _textSpan.getText();
    }

    @Override
    public TextSpan getTextSpan()
    {
        return _textSpan;
    }
    
    public void setTextSpan(TextSpan text)
    {
        _textSpan = text;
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
    
    public String get4thFeature()
    {
        return _4thFeature;
    }
    
    public void set4thFeature(String feature)
    {
        _4thFeature = feature;
    }
    
    public TextSpan getSupplement()
    {
        return _supplement;
    }
    
    public void setSupplement(TextSpan supplement)
    {
        _supplement = supplement;
    }

}
