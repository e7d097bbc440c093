/*
 * Holds a text span made of one or more character ranges, kept as separate lists of start and end
 * offsets, and reports the smallest start and largest end over them.
 */
package discourse.pdtb;

import java.util.ArrayList;
import java.util.List;

public class TextSpan {

    private String _text;
    private List<Integer> _froms;
    private List<Integer> _tos;
    
    private Integer _firstFrom;
    private Integer _lastTo;
    
    public TextSpan() {
        _froms = new ArrayList<Integer>();
        _tos = new ArrayList<Integer>();
    }
    
    public String getText() {
        return _text;
    }

    public void setText(String text) {
        _text = text;
    }

    public List<Integer> getFroms() {
        return _froms;
    }

    public void addFrom(int from) {
        _froms.add(from);
    }
    
    public List<Integer> getTos() {
        return _tos;
    }

    public void addTo(int to) {
        _tos.add(to);
    }
    
    /**
     * Computes the minimum over all starts on first call and caches it, so starts added afterwards
     * are not reflected; starts 12 and 5 give 5, and no starts give Integer.MAX_VALUE.
     */
    public int getFirstFrom() {
        if (_firstFrom == null) {
            _firstFrom = Integer.MAX_VALUE;
            for(Integer from : _froms) {
                if (from < _firstFrom) {
                    _firstFrom = from;
                }
            }
        }
        return _firstFrom;
    }

    /**
     * Caches the maximum end the same way; with no ends it returns Integer.MIN_VALUE.
     */
    public int getLastTo() {
        if (_lastTo == null) {
            _lastTo = Integer.MIN_VALUE;
            for(Integer to : _tos) {
                if (to > _lastTo) {
                    _lastTo = to;
                }
            }
        }
        return _lastTo;
    }
}
