/*
 * Loads the marker list from a config file on the first call, then returns that same cached
 * collection on every later call.
 */
package discourse.connective;

import java.util.Collection;

import ob.util.Utils;

public class ConnectiveMgr {
    private static Collection<String> _connectives;
    
    public static Collection<String> getConnectives() {
        if (_connectives == null) {
            _connectives = Utils.readLines("config/markers/100explicit_special_order");
        }
        return _connectives;
    }
}
