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
   * Topic added just before this one, or null for the first.
   */
  private TopicNode previous;

  /**
   * @param page la página.
   * @param previous el tema anterior.
   * @param related datos relacionados.
   */
  TopicNode(HelpPage page, TopicNode previous, String related) {
    this.page = page;
    this.previous = previous;
    this.related = related;
  }

  final TopicNode getPrevious() {
    return previous;
  }
}
