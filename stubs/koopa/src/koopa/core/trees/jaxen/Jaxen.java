// Stand-in for the Koopa COBOL parser (not served by any registry), written from its callers in this project.
package koopa.core.trees.jaxen;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import koopa.core.trees.Tree;

/** XPath over parse trees: rules are elements named after the rule, tokens are text nodes (JDK javax.xml.xpath on a DOM copy). */
public class Jaxen {
	private static final String TREE_KEY = "koopa.tree";
	// DOM of the last tree queried (a tree is queried many times in a row)
	private static final XPath XPATH = XPathFactory.newInstance().newXPath();
	private static Tree lastRoot;
	private static Map<Tree, Node> lastDom;

	/** The trees (rules or tokens) that the XPath expression selects with `node` as its context. */
	public static synchronized List<?> getMatches(Tree node, String xpath) {
		try {
			NodeList nodes = (NodeList) XPATH.evaluate(xpath, domOf(node),
					XPathConstants.NODESET);
			List<Tree> matches = new ArrayList<>();
			for (int i = 0; i < nodes.getLength(); i++) {
				Object tree = nodes.item(i).getUserData(TREE_KEY);
				if (tree != null)
					matches.add((Tree) tree);
			}
			return matches;
		} catch (XPathExpressionException e) {
			throw new IllegalArgumentException("Invalid XPath " + xpath, e);
		}
	}

	private static Node domOf(Tree node) {
		Tree root = node;
		while (root.getParent() != null)
			root = root.getParent();
		if (root != lastRoot) {
			Map<Tree, Node> dom = new IdentityHashMap<>();
			try {
				Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				document.appendChild(toDom(document, root, dom));
			} catch (ParserConfigurationException e) {
				throw new IllegalStateException(e);
			}
			lastRoot = root;
			lastDom = dom;
		}
		return lastDom.get(node);
	}

	private static Node toDom(Document document, Tree tree, Map<Tree, Node> dom) {
		Node node;
		if (tree.getName() == null) {
			node = document.createTextNode(tree.getText());
		} else {
			node = document.createElement(tree.getName());
			for (Tree child : tree.getChildren())
				node.appendChild(toDom(document, child, dom));
		}
		node.setUserData(TREE_KEY, tree, null);
		dom.put(tree, node);
		return node;
	}
}
