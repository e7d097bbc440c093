/*
 * Splits a raw text file into a list of sentence strings using fixed string tables.
 * readOriginalSentences drops blank lines and .START markers, joins each line whose ending is
 * listed as mid-sentence to the following line, and hands every resulting line to addSentences.
 * addSentences tries, in fixed order, known header prefixes, a leading parenthesised part, an
 * all-capitals label before a colon, abbreviations followed by a capitalised word, and listed
 * break strings. Each rule cuts the line in two and recurses on both halves, and a line no rule
 * cuts is kept whole. All state is in static constant arrays, so the result depends only on the
 * input text.
 */
package discourse.sentenceReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ob.util.Utils;

public class OriginalWsjSentenceReader {

    /**
     * Returns sentences in file order; pieces keep the spaces where cuts fell, so a header such as
     * "Stocks: " comes back with its trailing space.
     */
    public static List<String> readOriginalSentences(File file) {
        List<String> sentences = new ArrayList<String>();
        
        String prevLine = null;
        
        for(String line : Utils.readLines(file.getAbsolutePath())) {
            // Blank lines and .START markers are skipped without clearing a held line, so a held
            // fragment still joins the next line that has text.
            if (line.trim().isEmpty() || line.trim().equals(".START")) {
                continue;
            }
            
            boolean skip = false;
            // A line ending with a listed fragment is held instead of split, because a cut there
            // would fall inside a sentence; a line ending "Roe vs." waits for the next line.
            for(String lineEnd : INTRA_SENTENCE_LINE_ENDS) {
                if (line.endsWith(lineEnd)) {
                    prevLine = line;
                    skip = true;
                    break;
                }
            }
            if (skip) {
                continue;
            }
            
            // The held fragment and the current line are joined with one space before splitting,
            // and the hold is cleared so it is used only once.
            if (prevLine != null) {
                line = prevLine + " " + line;
                prevLine = null;
            }
            
            addSentences(sentences, line);
        }
        return sentences;
    }
    
    /**
     * Appends the sentences of one line by recursive splitting: the first rule that matches cuts
     * the line, each piece is processed again from the top, and the method returns, so later rules
     * only see lines that no earlier rule cut.
     */
    private static void addSentences(List<String> sentences, String line) {
        // Pieces that are empty or only spaces are dropped; this happens when a cut falls at the
        // end of a line, for example after a header that makes up the whole line.
        if (line.trim().isEmpty()) {
            return;
        }
        
        // Headers are compared as exact, case-sensitive prefixes in array order and the first
        // match wins; the header is added as its own sentence without further splitting, and only
        // the rest is recursed on.
        for(String header : HEADERS) {
            if (line.startsWith(header)) {
                sentences.add(header);
                addSentences(sentences, line.substring(header.length()));
                return;
            }
        }
        
        // A line opening with a parenthesis is cut after the first ") ": "(See story) Prices
        // fell." gives "(See story) " and "Prices fell." A line starting with "(" but containing
        // no ") " falls through to the next rules.
        if (line.startsWith("(") && line.contains(") ")) {
            sentences.add(line.substring(0, line.indexOf(") ") + 2));
            addSentences(sentences, line.substring(line.indexOf(") ") + 2));
            return;
        }
        
        // An all-capitals label before the first colon is cut off: "MARKET REPORT: Stocks fell."
        // gives "MARKET REPORT: " and "Stocks fell." The label half is recursed on too, but with
        // nothing after its colon it no longer matches this rule. Lines starting with an entry of
        // CAPITAL_HEADER_EXCEPTIONS skip only this rule and go on to the checks below.
        if (line.matches("[A-Z0-9 \\&\\-\\'\\,]+\\: .+")) {
            boolean isException = false;
            for(String exception : CAPITAL_HEADER_EXCEPTIONS) {
                if (line.startsWith(exception)) {
                    isException = true;
                    break;
                }
            }
            if (!isException) {
                addSentences(sentences, line.substring(0, line.indexOf(":") + 2));
                addSentences(sentences, line.substring(line.indexOf(":") + 2));
                return;
            }
        }
        
        // Splits after an abbreviation followed by a space and a capital letter: "Acme Inc. Shares
        // rose" gives "Acme Inc. " and "Shares rose". The cut is taken after the matched
        // occurrence, the last one followed by a space and a capital. Its dots are escaped for the
        // regular expression.
        for(String contraction : POSSIBLE_END_CONTRACTIONS) {
            // The pattern is rebuilt for every entry on every call; entries are tried in array
            // order, and the first one that matches anywhere in the line decides the cut.
            Matcher matcher = Pattern.compile("(.*" + contraction.replace(".", "\\.") + " )[A-Z].+").matcher(line);
            if (matcher.matches()) {
                addSentences(sentences, line.substring(0, matcher.end(1)));
                addSentences(sentences, line.substring(matcher.end(1)));
                return;
            }
        }

        // Breaks are tried in array order, not by position in the line: the first listed break
        // present wins and is cut at its first occurrence. In the line He left. "Yes," she said.
        // the break made of period, space and quote starts at index 7 and its offset is 2, so the
        // cut at 9 gives He left. with its trailing space, and "Yes," she said.
        for(int i = 0 ; i < SENTENCE_BREAKS.length ; i++) {
            String sentenceBreak = SENTENCE_BREAKS[i];
            int breakPoint = SENTENCE_BREAK_POINTS[i];
            if (line.contains(sentenceBreak)) {
                breakPoint = breakPoint + line.indexOf(sentenceBreak);
                addSentences(sentences, line.substring(0, breakPoint));
                addSentences(sentences, line.substring(breakPoint));
                return;
            }
        }
        
        // No rule applied, so the line, with any spaces left at its ends by earlier cuts, becomes
        // one sentence.
        sentences.add(line);
    }
    
    // Line endings after which the sentence continues on the next line.
    private static final String[] INTRA_SENTENCE_LINE_ENDS = {
        "sacks labeled \"Asbestos.",
        "His \"Mr.",
        "Birkel G.m.b.", "Components G.m.b.",
        "Supreme Court decision, Roe vs.",
        " -- Democratic Sens.",
        "plain: PASOK (Mr.",
        "with Aermacchi S.p.",
        "plant-closing law's fair, ",
        "then amend the writ ",
        "that all employees give ",
    };
    
    // Each break is split at the offset with the same index in SENTENCE_BREAK_POINTS.
    private static final String[] SENTENCE_BREAKS = {
        ". \"", 
        ".  \"", 
        ".\" ", 
        "? \"", 
        "?\" ",
        ": `",
        ". '\" ", 
        ". -- ",        
        "! You", 
        " . . . it ", " . . . After ", " . . . At ", " . . . The ", " . . . I ", " . . . An ", " . . . In ", " . . . He ", " . . . They ", " . . . British ", " . . . Masson ", " . . . West ", " . . . Lee ", " . . . One ", " . . . the ", " . . . I'm", ". . . . ", ". . . .Not", 
        ". (", 
        ". {", 
        "?) ", 
        "? (",
        ".\") ",        
        ". ' ",
        ".' ",
        ".\"It",
        ". b-", ". c-", ". e-", ". f-", ". g-", ". r-", ". x-", ". z-",
        "000. $",
        "NL. NL", 
        "Mexico.  I ",
        "8.07% The", 
        "rate. b-Week", 
        "1989. c-Yields",
        "(U.K.) Ltd.",
        "Wheat! It's", "nice! It", "cheaper! We", "damn! My", "bit! This", "already! We've", "really! Sock", "Nonsense! Daily", "Wow! I", "dramatic! Many", "kidding! When", "days!\" Having", "direct!\" A", "Mort!\" But",
        "panic, you",
        "ballooning??!! In",
        "France??!!\" Americans",
        "(D., Calif.) But",
        "Co.) But",
        "year.) Dreyfus",
        "commitment: \"Lawmakers",
        "Fitzwater: \"There",
        "fines: Ivan",
        "adjusted. 142.3%",
        "$1,000: 8.65%",
        "market: 8.65%",
        "million: 7.63%",
        "days. 9.91%", 
        "par) 9.86%", 
    };
    /**
     * Each offset is counted from the start of its break string and gives how many of the break's
     * characters stay with the first piece. An offset of 2 after a period, space and quote keeps
     * the period and space, and 7 for " . . . it " keeps the ellipsis and its spaces so the next
     * sentence begins at "it". Adding a break therefore means adding its offset at the same
     * position here.
     */
    private static final int[] SENTENCE_BREAK_POINTS = {
        2, 
        3, 
        2, 
        2, 
        2, 
        2,
        4,
        2,
        2,
        7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 
        2, 
        2, 
        2, 
        2,
        3,
        2,
        2,
        2,
        2, 2, 2, 2, 2, 2, 2, 2,
        5,
        4,
        9,
        6,
        6,
        6,
        7,
        7, 6, 9, 6, 5, 9, 8, 10, 5, 10, 9, 7, 9, 7,
        7,
        15,
        12,
        13,
        5,
        7,
        12,
        11,
        7,
        10,
        8,
        8,
        9,
        6, 
        5, 
    };
    
    /**
     * Abbreviations that end a sentence when a space and a capital letter follow; only dots are
     * escaped when the pattern is built, so an entry must contain no other regular expression
     * characters.
     */
    private static final String[] POSSIBLE_END_CONTRACTIONS = {
        "Inc.", "Ltd.", "Co.", "Corp.", "U.S.", "NRM.", "GM.", "SONG.", "U.S.S.R.", "NATO.", 
        "AIDS.", "NASD.", "CD.", "FDIC.", "p.m.", "UNIX.", "UAL.", "OK.", "a.m.", "SF.", 
        "HUD.", "AMR.", "N.C.", "EPO.", "S.A.", "AVX.", "IRS.", "SDI.", "TCI.", "LBO.", 
        "L.P.", "C.", "SWAPO.", "N.J.", "NV.", 
    };
    
    /**
     * Prefixes cut off as sentences of their own before any other rule runs. An entry without a
     * trailing space leaves the rest beginning with whatever follows it. A line equal to an entry
     * that is a whole sentence is added whole and never reaches the later rules.
     */
    private static final String[] HEADERS = {
        "@ ", 
        "New York City: ", "Virginia: ", 
        "Detroit -- ", "ASLACTON, England -- ", 
        "International Business Machines Corp. -- ",
        "Santa Ana Community Redevelopment Agency, Calif. -- ",
        "Maryland Community Development Administration, Department of Housing and " + 
            "Community Development -- ",
        "Svenska Intecknings Garanti Aktiebolaget (Sweden) -- ",
        "Continental Cablevision Inc. -- ",
        "New Jersey Wastewater Treatment Trust -- ",
        "Beatrice Co. -- ",
        "Matagorda County Navigation District No. 1, Texas -- ",
        "J.C. Penney Co. -- ",
        "Monte dei Paschi di Siena, Singapore branch (Italian parent), via the Law Debenture Trust Corp. -- ", 
        "Okobank (Finland) -- ", 
        "FIRST TEACH THYSELF. ", 
        "MEA CULPA. ", 
        "NO, YOU WORK!",
        "New York City -- ",
        "Collateralized Mortgage Securities Corp. -- ",
        "Beneficial Corp. -- ",
        "Rochester Community Savings Bank -- ",
        "Government Insurance Office of New South Wales (agency) -- ",
        "South Australian Government Finance Authority (agency) -- ",
        "\"What is the mission of the financial community -- ",
        "-- FINANCES. ",
        "Moody's changes affected the following issues: ",
        "CHICAGO LAW FIRM recruits American Express Co. vice president: ",
        "CHICAGO - ",
        "Birmingham, Ala.: ",
        "Yesterday, it provided the details: ",
        "Good grief! ",
        "\"The croaker's done gone from the hook -- ",
        "If all of this seems a little stale, it's redeemed in part by some tricky plot twists: ",
        "If \"Mancuso FBI\" has an intriguing central character, it also has a major flaw: ",
        "At least once Mancuso's boss yells \"In here -- now,\" and proceeds to dress his investigator down: ",
        "The 62-year-old Mr. Dinkins, an ex-Marine, has served as the city clerk and as Manhattan borough " + 
            "president, a job with limited executive responsibilities ",
        "Stocks: ", "Bonds: ", 
        "Commodities: ", "Dollar: ",
        "SELL `WHISPER' STOCKS. ", "COMPARE P/E RATIOS WITH PROSPECTS. ", "EXAMINE WHAT HAS CHANGED. ", 
        "At least not when you are ascending.) ", 
        "The stars do that themselves.) ", 
        "Mr. Sukle says he wouldn't dream of participating himself: ", 
        "CRESTMONT FEDERAL SAVINGS & LOAN ASSOCIATION (Edison, N.J.) -- ", "Video Tip: ",
        "HRH: ",
        "Ameritech ",
        "Brown's story: ", 
        "March 24, 1986: ", 
        "April 16, 1987: ", "June 1, 1987: ", "Aug. 6, 1987: ", "Aug. 26, 1987: ", "April 22, 1988: ", "April 26, 1988: ", "July 18, 1989: ", "Sept. 15, 1989: ", "Oct. 9. 1989: ",  
        "Witness the fact that trading in some stocks closed early Friday and opened late Monday because of an excess of sell orders.) ",
        "CENTRUST SAVINGS BANK (Miami) -- ", 
        "FRANKLIN SAVINGS ASSOCIATION (Ottawa, Kan.) -- ", 
        "COMMERCIAL PAPER placed directly by General Motors Acceptance Corp.: ", 
        "LONDON INTERBANK OFFERED RATES (LIBOR): ", "FEDERAL NATIONAL MORTGAGE ASSOCIATION (Fannie Mae): ", "FEDERAL HOME LOAN MORTGAGE CORP. (Freddie Mac): ",
        "Then he jumped into the market: ",
        "The following U.S. Treasury, corporate and municipal offerings are tentatively scheduled for sale this week, according to Dow Jones Capital Markets Report:",
        "CSS Industries -- ", "Eastern Utilities Associates -- ",
        "Oregon -- ", "Austin, Texas -- ", "Connecticut -- ", "Virginia Public School Authority -- ", "California Health Facilities Financing Authority -- ",
        "Tennessee Valley Authority -- ", "San Antonio, Texas -- ", "Pennsylvania Higher Education Facilities Authority -- ",
        "University of Medicine And Dentistry of New Jersey -- ", "West Virginia Parkways, Economic Development And Tourism Authority -- ",
        "South Dakota Health & Education Facility Authority -- ",
        "Recognition Equipment Inc. said it settled a civil action filed against it by the federal government on behalf of the U.S. Postal Service.",
        "That became clear last week with the disclosure that National Broadcasting Co., backed by the deep pockets of parent General Electric Co., had tried to help fund Qintex Australia Ltd. 's now-scuttled $1.5 billion bid for MGM/UA Communications Co. ",
        "Studio executives in on the talks-including officials at Paramount Communications Inc., Fries Entertainment Inc., Warner Communications Inc. and MCA Inc. -- declined to be interviewed.",
        "And at the FCC, meanwhile, new Chairman Alfred C. Sikes has said he wants the two sides to hammer out their own plan.",
        "Worries about China came just as Hong Kong's toy industry was recovering from a 1987 sales slump and bankruptcy filings by two major U.S. companies, Worlds of Wonder Inc. and Coleco Industries Inc.",
        "Trading in AMR shares was suspended shortly after 3 p.m. EDT Friday and didn't resume.",
        "The National Football League is considering appealing the ruling stemming from the U.S. Football League's largely unsuccessful antitrust suit against the NFL.",
        "Roger Rosenblatt, editor of U.S. News & World Report, resigned Friday from the weekly news magazine.",
        "Last week, the U.S. Court of Appeals in New York upheld a $5.5 million award of attorneys fees to the defunct league.",
        "The bank has a 45% reserve against the remaining C$349 million of Mexican debt and expects to swap that for other Mexican notes supported by U.S. Treasury zero-coupon bonds.",
        "For example, the price of Southland Corp. 's $500 million of 16 3/4% bonds due 2002 -- sold less than two years ago by Goldman, Sachs & Co. -- plummeted 25% to just 30 cents on the dollar.",
        "Today, U.S. Judge John E. Sprizzo is expected to rule on Sony's renewed request for a pre-trial order blocking sale of the disputed products, on which deliveries began in July.",
        "Those pauses -- from 2:07 p.m. to 2:30 p.m. CDT and from 2:45 p.m. until the close of trading a half-hour later -- forced traders to buy and sell contracts at prices at or higher than their frozen levels.",
        "The action was expected to begin with the opening of the New Zealand foreign exchange markets at 5 p.m. EST -- when stocks there plunged-- and to continue as the trading day began later in the evening in Tokyo and through early this morning in Europe.",
        "But Shepard Goldfein, an attorney for the NFL, says his client will consider asking for another hearing or appealing to the U.S. Supreme Court.",
        "U.S. OFFICIALS MOVED to head off any repeat of Black Monday today following Friday's plunge in stock prices.",
        "The benchmark 30-year Treasury bond was quoted 6 p.m. EDT at 103 12/32, compared with 100 27/32 Thursday, up 2 1/2 points.",
        "Jaguar, the London Stock Exchange and the U.S. Securities and Exchange Commission are being notified of the transactions, the company said.",
        "\"There wasn't a lot of volume because it was just impossible to get stock moved,\" said E.E. \"Buzzy\" Geduld, president of Herzog, Heine, Geduld, a New York company that makes markets in thousands of OTC issues.",
        "Food and Drug Administration spokesman Jeff Nesbit said the agency has turned over evidence in a criminal investigation concerning Vitarine Pharmaceuticals Inc. to the U.S. Attorney's office in Baltimore.",
        "But at 2.3 million weekly paid circulation, U.S. News still ranks third behind Time Warner Inc.'s Time magazine, with 4.4 million circulation, and Washington Post Co.'s Newsweek, with 3.3 million circulation.",
        "@ Charles H. Tenney II, chairman of Unitil Corp., purchased 34,602 shares, or 4.9%, of Unitil's common, according to a filing with the Securities and Exchange Commission.",
        "He himself threatened to take the matter to the Federal Trade Commission or U.S. Justice Department.",
        "The action was expected to begin with the opening of the New Zealand foreign exchange markets at 5 p.m. EST -- when stocks there plunged -- and to continue as the trading day began later in the evening in Tokyo and through early this morning in Europe.",
        "An omnibus bill assembled by Sen. Edward Kennedy (D., Mass.), and including some diluted Nunn-McCurdy provisions along with proposals by fellow Democratic Sens. Claiborne Pell, Barbara Mikulski and Christopher Dodd, has been reported out of the Senate Labor Committee.",
        "1. That your Sept. 28 editorial \"Kangaroo Committees\" was factually inaccurate and deliberately misleading.",
        "2. That Mr. Lantos supported the rights of the witnesses to take the Fifth Amendment.",
        "3. That his \"committee does not deal with any possible criminal activity at HUD.",
        "4. That the Journal defends \"the sleaze, fraud, waste, embezzlement, influence-peddling and abuse of the public that took place while Mr. Pierce was secretary of HUD,\" etc. and so forth.",
    };
    
    /**
     * Line prefixes exempt from the all-capitals label rule, so a line such as ABBIE: followed by
     * speech is not cut at its colon by that rule.
     */
    private static final String[] CAPITAL_HEADER_EXCEPTIONS = {
        "ABBIE: ", 
    };
}
