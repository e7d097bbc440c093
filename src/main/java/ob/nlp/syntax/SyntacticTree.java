package ob.nlp.syntax;

import java.util.List;

/**
 * A constituency tree node. Inner nodes carry a POS or phrase label, leaves carry a word. Nodes
 * are equal only to themselves.
 */
public interface SyntacticTree {
  String getPos();

  /**
   * The POS, or the word at a leaf.
   */
  String getPosOrText();

  SyntacticTree getParent();

  /**
   * The children in order; empty at a leaf.
   */
  List<SyntacticTree> getSubTrees();

  /**
   * Null at the left edge and at the root.
   */
  SyntacticTree getLeftSibling();

  /**
   * Null at the right edge and at the root.
   */
  SyntacticTree getRightSibling();

  /**
   * The words under this node joined by single spaces.
   */
  String getTreeText();

  /**
   * The highest node whose words are the text, leftmost occurrence first, or null. Words are
   * compared ignoring case, spaces and punctuation, so "company's" matches "company 's".
   */
  SyntacticTree findSubTree(String text);

  /**
   * As findSubTree, for the occurrence whose preceding word, compared the same way, is
   * prevContext.
   */
  SyntacticTree findSubTreeWithContext(String text, String prevContext);
}
