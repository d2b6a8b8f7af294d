// Stand-in for the Koopa COBOL parser (not served by any registry), written from its callers in this project.
package koopa.core.trees;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import koopa.core.data.Token;

/** A node of the parse tree: either a grammar rule (named, with children) or a token (text). */
public class Tree {
	private final String name;
	private final Token token;
	private final List<Tree> children = new ArrayList<>();
	private Tree parent;

	public Tree(String name) {
		this.name = name;
		this.token = null;
	}

	public Tree(Token token) {
		this.name = null;
		this.token = token;
	}

	public void addChild(Tree child) {
		child.parent = this;
		children.add(child);
	}

	/** The rule name, or null for a token. */
	public String getName() {
		return name;
	}

	public Token getToken() {
		return token;
	}

	public Tree getParent() {
		return parent;
	}

	public List<Tree> getChildren() {
		return Collections.unmodifiableList(children);
	}

	/** A token's text; for a rule, the texts of its tokens separated by single spaces. */
	public String getText() {
		if (token != null)
			return token.getText();
		StringBuilder text = new StringBuilder();
		for (Tree child : children) {
			String childText = child.getText();
			if (childText.isEmpty())
				continue;
			if (text.length() > 0)
				text.append(' ');
			text.append(childText);
		}
		return text.toString();
	}

	@Override
	public String toString() {
		return name != null ? name : token.getText();
	}
}
