/*
 * Loads the PDTB folder once and checks fields of relations picked by their place in each
 * document's relation list, so the expected indexes follow the order getRelations iterates in. It
 * covers explicit, implicit, entity, no-relation and alternative lexicalization relations.
 */
package discourse.pdtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import discourse.core.DiscourseData;
import discourse.core.DiscourseDocument;
import discourse.core.DiscourseRelation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PdtbDataLoaderTest {

  /**
   * Loaded when the class initializes; a failing load fails every test here.
   */
  private static final DiscourseData DATA = new PdtbDataLoader("data/pdtb").loadData();

  private static List<DiscourseRelation> relations(String fileName) {
    // Copied into a list so relations can be picked by position.
    return new ArrayList<DiscourseRelation>(DATA.getDocument(fileName).getRelations());
  }

  @Test
  public void sectionsComeFromFolderNames() {
    assertEquals(9, DATA.getDocuments().size());
    DiscourseDocument doc = DATA.getDocument("wsj_2302.pdtb");
    assertEquals(23, doc.getSectionNumber());
    assertEquals(8, doc.getRelations().size());
  }

  @Test
  public void explicitBlockGivesSpanMarkerSenseAndArgs() {
    PdtbExplicitDiscourseRelation because = (PdtbExplicitDiscourseRelation) relations("wsj_0201.pdtb").get(0);
    assertEquals("because", because.getMarker());
    assertEquals("Contingency.Cause.Reason", because.getRelation());
    assertEquals("because", because.getText().getText());
    assertEquals(150, because.getText().getFirstFrom());
    // "because" has 7 characters, so 150 to 157 puts the end one past its last character; Arg2
    // starts at 158, after the space.
    assertEquals(157, because.getText().getLastTo());
    assertEquals("Wr", because.getSource());
    assertNull(because.getPolarity());
    assertEquals("because", because.getConnHead());
    assertEquals("The company raised its forecast for the year", because.getArg1().getText());
    assertEquals("orders from grain growers doubled", because.getArg2().getText());
    assertEquals(158, because.getArg2().getTextSpan().getFirstFrom());
    // Arg2 has its own source, Inh, apart from the relation's Wr.
    assertEquals("Inh", ((PdtbDiscourseArg) because.getArg2()).getSource());
    // The relation runs from Arg1's start to Arg2's end: the 44-character Arg1 ends at 149, and
    // the 33-character Arg2 ends at 158 + 33 = 191.
    assertEquals(105, because.getFirstFrom());
    assertEquals(191, because.getLastTo());
  }

  @Test
  public void implicitEntRelNoRelAndAltLexBlocks() {
    List<DiscourseRelation> relations = relations("wsj_0201.pdtb");
    PdtbImplicitDiscourseRelation implicit = (PdtbImplicitDiscourseRelation) relations.get(3);
    // An implicit relation keeps its inserted connective as its marker.
    assertEquals("because", implicit.getMarker());
    assertEquals("Contingency.Cause.Reason", implicit.getRelation());
    assertEquals("Dry weather in the South kept many homeowners from buying new lawn gear",
        implicit.getArg2().getText());
    assertEquals("Entity Relation", relations.get(4).getRelation());
    assertEquals("No Relation", relations.get(7).getRelation());
    assertEquals(0, relations.get(7).getArg1().getText().indexOf("However"));

    PdtbAltLexDiscourseRelation altLex = (PdtbAltLexDiscourseRelation) relations("wsj_0301.pdtb").get(3);
    assertEquals("That is why", altLex.getText().getText());
    assertEquals(320, altLex.getText().getFirstFrom());
    assertEquals("Contingency.Cause.Result", altLex.getRelation());
    assertEquals("Contingency.Cause.Result", altLex.getSemanticClass());
    // An alternative lexicalization has no marker, and here its relation equals its semantic
    // class.
    assertNull(altLex.getMarker());
  }
}
