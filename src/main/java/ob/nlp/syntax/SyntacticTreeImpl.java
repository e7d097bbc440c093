/*
 * Stores a constituency tree as mutable nodes built through setters, and searches it by word text.
 * setParent and addSubTree are separate calls, so whoever builds the tree must make each parent's
 * list contain the child itself, which the sibling lookups depend on. Both find methods flatten
 * the leaves of the whole tree once, then walk it in preorder comparing each node's normalized
 * leaf text with the normalized query.
 */
package ob.nlp.syntax;

import java.util.ArrayList;
import java.util.List;

public class SyntacticTreeImpl implements SyntacticTree {
  private String _pos;
  private String _text;
  private SyntacticTree _parent;
  private List<SyntacticTree> _subTrees = new ArrayList<SyntacticTree>();

  @Override
  public String getPos() {
    return _pos;
  }

  public void setPos(String pos) {
    _pos = pos;
  }

  public void setText(String text) {
    _text = text;
  }

  @Override
  public String getPosOrText() {
    // A leaf gives its word only while no POS is set on it; getTreeText and the search read leaves
    // through this.
    return _pos != null ? _pos : _text;
  }

  @Override
  public SyntacticTree getParent() {
    return _parent;
  }

  public void setParent(SyntacticTree parent) {
    _parent = parent;
  }

  @Override
  public List<SyntacticTree> getSubTrees() {
    return _subTrees;
  }

  public void addSubTree(SyntacticTree subTree) {
    _subTrees.add(subTree);
  }

  @Override
  public SyntacticTree getLeftSibling() {
    return getSibling(-1);
  }

  @Override
  public SyntacticTree getRightSibling() {
    return getSibling(1);
  }

  private SyntacticTree getSibling(int offset) {
    if (_parent == null) {
      return null;
    }
    List<SyntacticTree> siblings = _parent.getSubTrees();
    // indexOf matches by identity here, since equals is not overridden, so this node must be in
    // its parent's list.
    int index = siblings.indexOf(this) + offset;
    return index >= 0 && index < siblings.size() ? siblings.get(index) : null;
  }

  @Override
  public String getTreeText() {
    List<String> words = new ArrayList<String>();
    for (SyntacticTree leaf : getLeaves(this)) {
      words.add(leaf.getPosOrText());
    }
    return String.join(" ", words);
  }

  @Override
  public SyntacticTree findSubTree(String text) {
    // A null context turns the preceding-word check off in find.
    return find(this, normalize(text), null, getLeaves(this));
  }

  @Override
  public SyntacticTree findSubTreeWithContext(String text, String prevContext) {
    // prevContext must not be null, since normalize calls replaceAll on it.
    return find(this, normalize(text), normalize(prevContext), getLeaves(this));
  }

  /**
   * Preorder, so a parent is tried before its children and the left part before the right.
   */
  private static SyntacticTree find(SyntacticTree node, String text, String prevContext,
      List<SyntacticTree> allLeaves) {
    List<SyntacticTree> leaves = getLeaves(node);
    // A punctuation leaf normalizes to empty, so "rose, but" becomes "rosebut" and matches the
    // leaves rose, comma, but; allLeaves.indexOf gives the node's first leaf position in the whole
    // tree.
    if (normalize(leaves).equals(text)
        && (prevContext == null || precededBy(allLeaves, allLeaves.indexOf(leaves.get(0)), prevContext))) {
      return node;
    }
    for (SyntacticTree subTree : node.getSubTrees()) {
      SyntacticTree found = find(subTree, text, prevContext, allLeaves);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * Joins the leaves before position index, from the nearest back, until they are as long as the
   * context, which they must then equal.
   */
  private static boolean precededBy(List<SyntacticTree> leaves, int index, String prevContext) {
    String preceding = "";
    // Stops once the joined text is at least as long as the context: with context "companys" and
    // the leaves the, company, 's before index, it joins "s" then "companys" and stops; had it
    // gone on to "thecompanys" the equality would fail. An empty context returns true.
    for (int i = index - 1; i >= 0 && preceding.length() < prevContext.length(); i--) {
      preceding = normalize(leaves.get(i).getPosOrText()) + preceding;
    }
    return preceding.equals(prevContext);
  }

  private static List<SyntacticTree> getLeaves(SyntacticTree node) {
    List<SyntacticTree> leaves = new ArrayList<SyntacticTree>();
    if (node.getSubTrees().isEmpty()) {
      leaves.add(node);
    }
    for (SyntacticTree subTree : node.getSubTrees()) {
      leaves.addAll(getLeaves(subTree));
    }
    return leaves;
  }

  private static String normalize(List<SyntacticTree> leaves) {
    String text = "";
    for (SyntacticTree leaf : leaves) {
      text += normalize(leaf.getPosOrText());
    }
    return text;
  }

  private static String normalize(String text) {
    return text.replaceAll("[^\\p{L}\\p{N}]", "").toLowerCase();
  }
}
