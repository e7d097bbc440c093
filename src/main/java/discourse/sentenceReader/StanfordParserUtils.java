/*
 * Parses a line of text into a SyntacticTree with a Stanford lexicalized parser that is loaded
 * from a model file when the class loads. Parses are cached by exact line text in a map that is
 * read lazily from a serialized file in the working directory on first use. saveCache must be
 * called to write new entries back, and clearCache discards the in-memory map so the next lookup
 * reloads the file.
 */
package discourse.sentenceReader;

import com.aliasi.util.AbstractExternalizable;

import discourse.env.Env;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.parser.lexparser.LexicalizedParser;
import edu.stanford.nlp.process.CoreLabelTokenFactory;
import edu.stanford.nlp.process.PTBTokenizer;
import edu.stanford.nlp.process.Tokenizer;
import edu.stanford.nlp.process.TokenizerFactory;
import edu.stanford.nlp.trees.Tree;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ob.nlp.syntax.SyntacticTree;
import ob.nlp.syntax.SyntacticTreeImpl;

public class StanfordParserUtils {

    // Initialize the parser:
    private static LexicalizedParser _lp = LexicalizedParser.loadModel("parser/englishPCFG.ser.gz");
    
    public static SyntacticTree parse(String line) {
        
        Tree parse = load(line);
        
        // On a cache miss the line is tokenised with the Penn Treebank tokenizer, parsed and
        // stored, so the same text later skips parsing.
        if (parse == null) {
            TokenizerFactory<CoreLabel> tokenizerFactory = PTBTokenizer.factory(new CoreLabelTokenFactory(), "");
            Tokenizer<CoreLabel> tok = tokenizerFactory.getTokenizer(new StringReader(line));
            List<CoreLabel> rawWords = tok.tokenize();
        
            // Parse the words:
            parse = _lp.apply(rawWords);
            
            save(parse, line);
        }
        return treeToSyntacticTree(parse, null);
    }
        
    /**
     * Copies the tree top down: leaves carry their word as text, inner nodes carry their label as
     * part of speech, and each copied child gets the new node as its parent.
     */
    private static SyntacticTree treeToSyntacticTree(Tree parse, SyntacticTree parent) {
        SyntacticTreeImpl tree = new SyntacticTreeImpl();
        tree.setParent(parent);
        if (parse.isLeaf()) {
            tree.setText(parse.label().value());
        }
        else {
            tree.setPos(parse.label().value());
        }
        for(Tree subParse : parse.getChildrenAsList()) {
            SyntacticTree subTree = treeToSyntacticTree(subParse, tree);
            tree.addSubTree(subTree);
        }
        return tree;
    }
    
    private static HashMap<String, Tree> _cache;
    
    private static Tree load(String line) {
        return getCache().get(line);
    }
    
    private static void save(Tree parse, String line) {
        getCache().put(line, parse);
    }
    
    /**
     * If the file cannot be read, the cache starts empty, and that empty map is what saveCache
     * later writes.
     */
    private static Map<String, Tree> getCache() {
        if (_cache == null) {
            _cache = loadCache();
            if (_cache == null) {
                _cache = new HashMap<String, Tree>();
            }
        }
        return _cache;
    }
    
    private static final String CACHE_FILE = Env.getWorkingDir() + "/cache-parser";
    private static HashMap<String, Tree> loadCache() {
        File cacheFile = new File(CACHE_FILE);
        try {
            @SuppressWarnings("unchecked")
            HashMap<String, Tree> cache = (HashMap<String, Tree>)
                AbstractExternalizable.readObject(cacheFile);
            return cache;
        }
        catch(Exception e) {
            System.out.println("\nFAILED TO LOAD STANFORD PARSER CACHE FROM FILE!!");
        }
        return null;
    }

    /**
     * Does nothing if no parse or lookup has happened since start or since clearCache.
     */
    public static void saveCache() {
        if (_cache == null) {
            return;
        }
        File cacheFile = new File(CACHE_FILE);
        System.out.println("\nSaving cache to file=" + cacheFile);
        try {
            AbstractExternalizable.serializeTo(_cache, cacheFile);              
        } catch (IOException e) {
            System.out.println("\nFAILED TO SAVE CACHE TO FILE!!");
        }
    }
    
    /**
     * Entries not yet saved are lost.
     */
    public static void clearCache() {
        _cache = null;
    }
}
