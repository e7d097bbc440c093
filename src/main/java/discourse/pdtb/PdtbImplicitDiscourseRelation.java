/*
 * Holds one implicit relation. The loader sets the string position and sentence number, then reads
 * a features line of four or more entries into the source, factuality, the first connective and
 * the first semantic class. Entries 4 and 5, when present, fill the second connective and class. A
 * supporting span and a "marker, relation" line may follow; either one can be missing, so the
 * marker, the relation and the supporting text can all be null.
 */
package discourse.pdtb;

public class PdtbImplicitDiscourseRelation extends AbstractPdtbDiscourseRelation
{
    private String _marker;
    private String _relation;
    /**
     * Zero until set, because int fields start at 0.
     */
    private int _stringPosition;
    private int _sentenceNumber;
    private TextSpan _supportingText;
    private String _source;
    private String _factuality;
    private String _conn1;
    private String _semanticClass1;
    /**
     * Null when the features line has only four entries or the entry is "Null".
     */
    private String _conn2;
    private String _semanticClass2;

    public int getStringPosition()
    {
        return _stringPosition;
    }

    public void setStringPosition(int stringPosition)
    {
        _stringPosition = stringPosition;
    }

    public int getSentenceNumber()
    {
        return _sentenceNumber;
    }

    public void setSentenceNumber(int sentenceNumber)
    {
        _sentenceNumber = sentenceNumber;
    }

    public TextSpan getSupportingText()
    {
        return _supportingText;
    }
    
    public void setSupportingText(TextSpan supportingText)
    {
        _supportingText = supportingText;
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

    public String getConn1()
    {
        return _conn1;
    }

    public void setConn1(String conn1)
    {
        _conn1 = conn1;
    }

    public String getSemanticClass1()
    {
        return _semanticClass1;
    }

    public void setSemanticClass1(String semanticClass1)
    {
        _semanticClass1 = semanticClass1;
    }

    public String getConn2()
    {
        return _conn2;
    }

    public void setConn2(String conn2)
    {
        _conn2 = conn2;
    }

    public String getSemanticClass2()
    {
        return _semanticClass2;
    }

    public void setSemanticClass2(String semanticClass2)
    {
        _semanticClass2 = semanticClass2;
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
