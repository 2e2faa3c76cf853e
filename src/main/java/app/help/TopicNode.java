package app.help;

/**
 * Es un nodo de un tema de ayuda.
 */
class TopicNode {

  /**
   * Set by HelpPageBuilder once the following topic is added; null for the last one.
   */
  TopicNode next;
  HelpPage page;
  String related;
  /**
   * Topic added just before this one, or null for the first; it is not the page's parent.
   */
  private TopicNode parent;

  /**
   * @param page la página.
   * @param parent el tema anterior.
   * @param related datos relacionados.
   */
  TopicNode(HelpPage page, TopicNode parent, String related) {
    this.page = page;
    this.parent = parent;
    this.related = related;
  }

  final TopicNode getParent() {
    return parent;
  }
}
