/*
 * Builds a discourse data set from a directory tree of plain-text annotation files. loadData walks
 * the numbered section subdirectories in name order and hands each file to loadDocument, which
 * cuts the file into relation blocks at separator lines. parseRelation picks a parser from the
 * block's header line. Each parser reads its fields in a fixed order with a running index, then
 * passes the rest of the block to parseArgs, which finds the Arg1, Arg2, Sup1 and Sup2 marker
 * lines and has parseArg read each argument. Any layout the parsers don't expect ends in a
 * RuntimeException or an index error.
 */
package discourse.pdtb;

import discourse.core.DataLoader;
import discourse.core.DiscourseArg;
import discourse.core.DiscourseDataImpl;
import discourse.core.DiscourseDocument;
import discourse.core.DiscourseDocumentImpl;
import discourse.core.DiscourseRelation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import ob.util.Pair;
import ob.util.Utils;

public class PdtbDataLoader implements DataLoader
{
    /**
     * Lines equal to this open and close a relation block; loadDocument treats them as an
     * alternating open/close toggle.
     */
    private static final String RELATIONS_SEPARATOR = "________________________________________________________";
    /**
     * The text-block markers: every line between TEXT_COMMENT and END_TEXT_COMMENT is verbatim
     * text, and FEATURES_COMMENT comes right before a single comma-separated feature line.
     */
    private static final String TEXT_COMMENT = "#### Text ####";
    private static final String FEATURES_COMMENT = "#### Features ####";
    private static final String END_TEXT_COMMENT = "##############";
    /**
     * Argument and supplement markers; parseArgs may find them anywhere in what remains of a
     * block, and the span line comes right after each one.
     */
    private static final String ARG1_LINE = "____Arg1____";
    private static final String ARG2_LINE = "____Arg2____";
    private static final String SUP1_LINE = "____Sup1____";
    private static final String SUP2_LINE = "____Sup2____";
    /**
     * Sorts by name as plain strings, so "10" sorts before "2" and document order follows that
     * string order.
     */
    private static final Comparator<? super File> FILE_COMPARATOR = new Comparator<File>()
    {
        @Override
        public int compare(File p, File q)
        {
            return p.getName().compareTo(q.getName());
        }
    };
    /**
     * Read afresh on each loadData call, so setDir only affects later loads.
     */
    private String _dir;
    
    public PdtbDataLoader(String dir)
    {
        _dir = dir;
    }
    
    public String getDir()
    {
        return _dir;
    }

    public void setDir(String dir)
    {
        _dir = dir;
    }

    @Override
    public DiscourseDataImpl loadData()
    {
        DiscourseDataImpl data = new DiscourseDataImpl();
        
        // listFiles returns null when the path is not a readable directory, and Arrays.sort then
        // throws a NullPointerException.
        File[] orderedSubDirs = new File(_dir).listFiles();
        Arrays.sort(orderedSubDirs, FILE_COMPARATOR);
        for (File subDir : orderedSubDirs)
        {
            // Each subdirectory name must be an integer such as "02"; any other name throws
            // NumberFormatException.
            int sectionNumber = Integer.parseInt(subDir.getName());
            File[] orderedFiles = subDir.listFiles();
            Arrays.sort(orderedFiles, FILE_COMPARATOR);
            for (File file : orderedFiles)
            {
                DiscourseDocument doc = loadDocument(file, sectionNumber);
                data.addDoc(doc);
            }
        }
        
        return data;
    }

    /**
     * Produces a document tagged with its section number and file name, holding the relations in
     * the order they appear in the file.
     */
    private DiscourseDocument loadDocument(File file, int sectionNumber)
    {
        DiscourseDocumentImpl doc = new DiscourseDocumentImpl();
        doc.setSectionNumber(sectionNumber);
        doc.setFileName(file.getName());
        
        // Null means the parser is outside a block; a list means a block is being collected.
        List<String> relationLines = null;
        
        for (String line : Utils.readLines(file.getAbsolutePath()))
        {
            // The first separator starts a block and the next one ends it and parses it, so
            // separators must come in pairs around each relation.
            if (line.equals(RELATIONS_SEPARATOR))
            {
                if (relationLines != null)
                {
                    DiscourseRelation relation = parseRelation(relationLines);
                    doc.addRelation(relation);
                    relationLines = null;
                }
                else
                {
                    relationLines = new ArrayList<String>();
                }
            }
            else
            {
                relationLines.add(line);
            }
        }
        
        return doc;
    }

    /**
     * Chooses a parser from the block's first line; only the five types named here are accepted.
     */
    private DiscourseRelation parseRelation(List<String> lines)
    {
        if (!lines.get(0).startsWith("____"))
        {
            throw new RuntimeException("wtf?!?");
        }
        // Strips every "____", so "____Explicit____" becomes "Explicit".
        String type = lines.get(0).replace("____", "");
        if (type.equals("Explicit"))
        {
            return parseExplicitRelation(lines);
        }
        else if (type.equals("Implicit"))
        {
            return parseImplicitRelation(lines);
        }
        else if (type.equals("AltLex"))
        {
            return parseAltLexRelation(lines);
        }
        else if (type.equals("EntRel"))
        {
            return parseEntRelRelation(lines);
        }
        else if (type.equals("NoRel"))
        {
            return parseNoRelRelation(lines);
        }
        else
        {
            throw new RuntimeException("Cannot handle relation type: " + type);
        }
    }

    private DiscourseRelation parseNoRelRelation(List<String> lines)
    {
        PdtbNoRelDiscourseRelation relation = new PdtbNoRelDiscourseRelation();

        int index = 1;
        relation.setStringPosition(Integer.parseInt(lines.get(index++)));
        relation.setSentenceNumber(Integer.parseInt(lines.get(index++)));
        // The subList is a view starting at the argument section, so parseArgs counts its indexes
        // from there.
        Pair<DiscourseArg> args = parseArgs(lines.subList(index++, lines.size()));
        relation.setArg1(args.getFirst());
        relation.setArg2(args.getSecond());
        
        return relation;
    }
    

    /**
     * Same layout as NoRel: position, sentence number, then the arguments.
     */
    private DiscourseRelation parseEntRelRelation(List<String> lines)
    {
        PdtbEntRelDiscourseRelation relation = new PdtbEntRelDiscourseRelation();
        
        int index = 1;
        relation.setStringPosition(Integer.parseInt(lines.get(index++)));
        relation.setSentenceNumber(Integer.parseInt(lines.get(index++)));
        Pair<DiscourseArg> args = parseArgs(lines.subList(index++, lines.size()));
        
        relation.setArg1(args.getFirst());
        relation.setArg2(args.getSecond());
        
        return relation;
    }

    /**
     * Layout: a span line, one skipped line, a text block, a features line (source, factuality,
     * polarity, semantic class), an optional second span and text, a marker/relation line, then
     * the arguments.
     */
    private DiscourseRelation parseAltLexRelation(List<String> lines)
    {
        PdtbAltLexDiscourseRelation relation = new PdtbAltLexDiscourseRelation();
        
        int index = 1;
        TextSpan textSpan = new TextSpan();
        // A span line such as "12..20;25..30" calls addFrom(12), addTo(20), addFrom(25) and
        // addTo(30), one from/to pair for each ";" part.
        for (String spans : lines.get(index++).split(";"))
        {
            String[] bounds = spans.split("\\.\\.");
            textSpan.addFrom(Integer.parseInt(bounds[0]));
            textSpan.addTo(Integer.parseInt(bounds[1]));
        }
        // The line after the span list is not read.
        index++;
        if (!lines.get(index++).equals(TEXT_COMMENT))
        {
            throw new RuntimeException("wtf?!?");
        }
        String text = "";
        // Text lines are joined with "\n", so lines "a" and "b" give "a\nb" once the last newline
        // is removed.
        while (!lines.get(index).equals(END_TEXT_COMMENT))
        {
            text += lines.get(index++) + "\n";
        }
        // Drops the trailing newline; an empty text block makes this substring call throw.
        text = text.substring(0, text.length() - 1);
        index++;
        textSpan.setText(text);
        relation.setText(textSpan);
        
        if (!lines.get(index++).equals(FEATURES_COMMENT))
        {
            throw new RuntimeException("wtf?!?");
        }
        
        String[] features = lines.get(index++).split(", ");
        relation.setSource(nullIfNull(features[0]));
        relation.setFactuality(nullIfNull(features[1]));
        relation.setPolarity(nullIfNull(features[2]));
        relation.setSemanticClass(nullIfNull(features[3]));
        
        // A line containing ".." is taken as the start of an optional second span block; anything
        // else is taken to be the marker/relation line.
        if (lines.get(index).contains(".."))
        {
            textSpan = new TextSpan();
            for (String spans : lines.get(index++).split(";"))
            {
                String[] bounds = spans.split("\\.\\.");
                textSpan.addFrom(Integer.parseInt(bounds[0]));
                textSpan.addTo(Integer.parseInt(bounds[1]));
            }
            index++;
            if (!lines.get(index++).equals(TEXT_COMMENT))
            {
                throw new RuntimeException("wtf?!?");
            }
            text = "";
            while (!lines.get(index).equals(END_TEXT_COMMENT))
            {
                text += lines.get(index++) + "\n";
            }
            text = text.substring(0, text.length() - 1);
            index++;
            textSpan.setText(text);
            relation.setSecondText(textSpan);
        }
        
        // "because, Cause Reason" gives marker "because" and relation "Cause_Reason"; "Cause
        // Reason, Result" gives relation "Cause_Reason" and alternate "Result".
        String[] markerAndRelation = lines.get(index++).split(", ");
        if (markerAndRelation.length == 2)
        {
            // An all-lowercase first part is read as a marker; any uppercase letter means it is a
            // relation name.
            if (markerAndRelation[0].equals(markerAndRelation[0].toLowerCase()))
            {
                relation.setMarker(markerAndRelation[0]);
                relation.setRelation(markerAndRelation[1].replaceAll(" ", "_"));
            }
            else
            {
                relation.setRelation(markerAndRelation[0].replaceAll(" ", "_"));
                relation.setAlternateRelation(markerAndRelation[1].replaceAll(" ", "_"));
            }
        }
        else if (markerAndRelation.length == 1)
        {
            relation.setRelation(markerAndRelation[0].replaceAll(" ", "_"));
        }
        else
        {
            throw new RuntimeException("wtf?!?");
        }
        
        Pair<DiscourseArg> args = parseArgs(lines.subList(index++, lines.size()));
        relation.setArg1(args.getFirst());
        relation.setArg2(args.getSecond());

        return relation;
    }
    
    /**
     * Layout: position, sentence number, a features line, an optional supporting span and text, an
     * optional marker/relation line, then the arguments.
     */
    private DiscourseRelation parseImplicitRelation(List<String> lines)
    {
        PdtbImplicitDiscourseRelation relation = new PdtbImplicitDiscourseRelation();
        
        int index = 1;
        relation.setStringPosition(Integer.parseInt(lines.get(index++)));
        relation.setSentenceNumber(Integer.parseInt(lines.get(index++)));
        
        if (!lines.get(index++).equals(FEATURES_COMMENT))
        {
            throw new RuntimeException("wtf?!?");
        }
        
        String[] features = lines.get(index++).split(", ");
        relation.setSource(nullIfNull(features[0]));
        relation.setFactuality(nullIfNull(features[1]));
        relation.setConn1(nullIfNull(features[2]));
        relation.setSemanticClass1(nullIfNull(features[3]));
        // A features line with 4 entries leaves the second connective and class null; a longer one
        // fills them from entries 4 and 5.
        relation.setConn2(features.length > 4 ? nullIfNull(features[4]) : null);
        relation.setSemanticClass2(features.length > 4 ? nullIfNull(features[5]) : null);
        
        if (lines.get(index).contains(".."))
        {
            TextSpan textSpan = new TextSpan();
            for (String spans : lines.get(index++).split(";"))
            {
                String[] bounds = spans.split("\\.\\.");
                textSpan.addFrom(Integer.parseInt(bounds[0]));
                textSpan.addTo(Integer.parseInt(bounds[1]));
            }
            index++;
            if (!lines.get(index++).equals(TEXT_COMMENT))
            {
                throw new RuntimeException("wtf?!?");
            }
            String text = "";
            while (!lines.get(index).equals(END_TEXT_COMMENT))
            {
                text += lines.get(index++) + "\n";
            }
            text = text.substring(0, text.length() - 1);
            index++;
            textSpan.setText(text);
            relation.setSupportingText(textSpan);
        }
        
        // The marker/relation line is read only when it contains ", "; otherwise argument parsing
        // begins at this line.
        if (lines.get(index).contains(", "))
        {
            String[] markerAndRelation = lines.get(index++).split(", ");
            relation.setMarker(markerAndRelation[0]);
            relation.setRelation(markerAndRelation[1].replaceAll(" ", "_"));
        }
        
        Pair<DiscourseArg> args = parseArgs(lines.subList(index++, lines.size()));
        relation.setArg1(args.getFirst());
        relation.setArg2(args.getSecond());

        return relation;
    }

    /**
     * Layout: a span line, one skipped line, a text block, a features line (source, factuality,
     * polarity, connective head), an optional supporting span and text, a required "marker,
     * relation" line, then the arguments.
     */
    private DiscourseRelation parseExplicitRelation(List<String> lines)
    {
        PdtbExplicitDiscourseRelation relation = new PdtbExplicitDiscourseRelation();
        
        int index = 1;
        TextSpan textSpan = new TextSpan();
        for (String spans : lines.get(index++).split(";"))
        {
            String[] bounds = spans.split("\\.\\.");
            textSpan.addFrom(Integer.parseInt(bounds[0]));
            textSpan.addTo(Integer.parseInt(bounds[1]));
        }
        index++;
        if (!lines.get(index++).equals(TEXT_COMMENT))
        {
            throw new RuntimeException("wtf?!?");
        }
        String text = "";
        while (!lines.get(index).equals(END_TEXT_COMMENT))
        {
            text += lines.get(index++) + "\n";
        }
        text = text.substring(0, text.length() - 1);
        index++;
        textSpan.setText(text);
        relation.setText(textSpan);
        
        if (!lines.get(index++).equals(FEATURES_COMMENT))
        {
            throw new RuntimeException("wtf?!?");
        }
        
        String[] features = lines.get(index++).split(", ");
        relation.setSource(nullIfNull(features[0]));
        relation.setFactuality(nullIfNull(features[1]));
        relation.setPolarity(nullIfNull(features[2]));
        relation.setConnHead(nullIfNull(features[3]));
        
        if (lines.get(index).contains(".."))
        {
            textSpan = new TextSpan();
            for (String spans : lines.get(index++).split(";"))
            {
                String[] bounds = spans.split("\\.\\.");
                textSpan.addFrom(Integer.parseInt(bounds[0]));
                textSpan.addTo(Integer.parseInt(bounds[1]));
            }
            index++;
            if (!lines.get(index++).equals(TEXT_COMMENT))
            {
                throw new RuntimeException("wtf?!?");
            }
            text = "";
            while (!lines.get(index).equals(END_TEXT_COMMENT))
            {
                text += lines.get(index++) + "\n";
            }
            text = text.substring(0, text.length() - 1);
            index++;
            textSpan.setText(text);
            relation.setSupportingText(textSpan);
        }
        
        // Both parts are required here; the relation has its spaces turned into underscores and
        // the marker is kept as is.
        String[] markerAndRelation = lines.get(index++).split(", ");
        relation.setMarker(markerAndRelation[0]);
        relation.setRelation(markerAndRelation[1].replaceAll(" ", "_"));
        
        Pair<DiscourseArg> args = parseArgs(lines.subList(index++, lines.size()));
        relation.setArg1(args.getFirst());
        relation.setArg2(args.getSecond());

        return relation;
    }

    /**
     * Finds each marker line in the remaining block and splits it into Arg1 and Arg2 regions; each
     * Sup region is optional.
     */
    private Pair<DiscourseArg> parseArgs(List<String> lines)
    {
        // findIndex gives the marker's position or -2, so adding one gives the span line after the
        // marker, or -1 when it is missing.
        int arg1Start = findIndex(lines, ARG1_LINE) + 1;
        int arg2Start = findIndex(lines, ARG2_LINE) + 1;
        int sup1Start = findIndex(lines, SUP1_LINE) + 1;
        int sup2Start = findIndex(lines, SUP2_LINE) + 1;
        if (arg1Start == -1)
        {
            throw new RuntimeException("wtf?!?");
        }
        if (arg2Start == -1)
        {
            throw new RuntimeException("wtf?!?");
        }
        
        // Arg1 stops where Arg2 starts, and Arg2 stops at Sup2 or at the end of the block.
        int arg1End = arg2Start, arg2End = (sup2Start == -1 ? lines.size() : sup2Start), 
            sup1End = arg1Start, sup2End = lines.size();
        
        PdtbDiscourseArg arg1 = parseArg(lines, arg1Start, arg1End, sup1Start, sup1End);
        PdtbDiscourseArg arg2 = parseArg(lines, arg2Start, arg2End, sup2Start, sup2End);
        
        return new Pair<DiscourseArg>(arg1, arg2);
    }

    /**
     * Reads the span line at argStart, skips one line, then reads the text block, an optional
     * features line, and the supplement span and text when supStart is not -1.
     */
    private PdtbDiscourseArg parseArg(List<String> lines, int argStart, int argEnd, int supStart, int supEnd)
    {
        PdtbDiscourseArg arg = new PdtbDiscourseArg();
        
        int index = argStart;
        TextSpan textSpan = new TextSpan();
        for (String spans : lines.get(index++).split(";"))
        {
            String[] bounds = spans.split("\\.\\.");
            textSpan.addFrom(Integer.parseInt(bounds[0]));
            textSpan.addTo(Integer.parseInt(bounds[1]));
        }
        index++;
        if (!lines.get(index++).equals(TEXT_COMMENT))
        {
            throw new RuntimeException("wtf?!?");
        }
        String text = "";
        while (!lines.get(index).equals(END_TEXT_COMMENT))
        {
            text += lines.get(index++) + "\n";
        }
        text = text.substring(0, text.length() - 1);
        index++;
        textSpan.setText(text);
        arg.setTextSpan(textSpan);
        
        // Features are read only when a Features marker follows the text; its four values go to
        // source, factuality, polarity and the fourth feature.
        if (lines.size() > index && lines.get(index++).equals(FEATURES_COMMENT))
        {
            String[] features = lines.get(index++).split(", ");
            arg.setSource(nullIfNull(features[0]));
            arg.setFactuality(nullIfNull(features[1]));
            arg.setPolarity(nullIfNull(features[2]));
            arg.set4thFeature(nullIfNull(features[3]));
        }
        
        if (supStart > -1)
        {
            // Jumps straight to the supplement's span line, whatever the argument left unread.
            index = supStart;
            textSpan = new TextSpan();
            for (String spans : lines.get(index++).split(";"))
            {
                String[] bounds = spans.split("\\.\\.");
                textSpan.addFrom(Integer.parseInt(bounds[0]));
                textSpan.addTo(Integer.parseInt(bounds[1]));
            }
            index++;
            if (!lines.get(index++).equals(TEXT_COMMENT))
            {
                throw new RuntimeException("wtf?!?");
            }
            text = "";
            while (!lines.get(index).equals(END_TEXT_COMMENT))
            {
                text += lines.get(index++) + "\n";
            }
            text = text.substring(0, text.length() - 1);
            index++;
            textSpan.setText(text);
            arg.setSupplement(textSpan);
        }
        return arg;
    }

    /**
     * Returns the position of the first exact match.
     */
    private int findIndex(List<String> lines, String string)
    {
        for (int i = 0; i < lines.size(); i++)
        {
            String line = lines.get(i);
            if (line.equals(string))
            {
                return i;
            }
        }
        // callers add one, so a missing line ends up as -1
        return -2;
    }
    
    /**
     * Only the exact string "Null" becomes null; "null" or "NULL" are kept as they are.
     */
    private String nullIfNull(String string)
    {
        if (string.equals("Null"))
        {
            return null;
        }
        return string;
    }
    
}
