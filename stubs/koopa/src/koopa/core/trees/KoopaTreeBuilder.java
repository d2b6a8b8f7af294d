// Stand-in for the Koopa COBOL parser (not served by any registry), written from its callers in this project.
package koopa.core.trees;

import java.util.ArrayDeque;
import java.util.Deque;

import koopa.core.data.Token;

/** Target of a parse that builds its tree: rules are opened and closed around the tokens they hold. */
public class KoopaTreeBuilder {
	private final Deque<Tree> open = new ArrayDeque<>();
	private Tree tree;

	public void start(String name) {
		Tree node = new Tree(name);
		if (open.isEmpty())
			tree = node;
		else
			open.peek().addChild(node);
		open.push(node);
	}

	public void token(Token token) {
		open.peek().addChild(new Tree(token));
	}

	public void end() {
		open.pop();
	}

	/** The root of the tree, or null when nothing was built. */
	public Tree getTree() {
		return tree;
	}
}
