/*
 * A relation type for a pair of arguments with no discourse link: getRelation always returns "No
 * Relation" and getMarker always returns null. The loader sets the string position and sentence
 * number from the two integer lines after the header, plus the arguments.
 */
package discourse.pdtb;

public class PdtbNoRelDiscourseRelation extends AbstractPdtbDiscourseRelation
{
    /**
     * Zero until set, because int fields start at 0.
     */
    private int _stringPosition;
    private int _sentenceNumber;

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

    @Override
    public String getRelation()
    {
        return "No Relation";
    }
    
    @Override
    public String getMarker()
    {
        return null;
    }
    
}
