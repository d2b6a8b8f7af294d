// Stand-in for the Koopa COBOL parser (not served by any registry), written from its callers in this project.
package koopa.cobol.parser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import koopa.cobol.Copybooks;
import koopa.cobol.sources.SourceFormat;
import koopa.core.data.Position;
import koopa.core.data.Token;
import koopa.core.parsers.Parse;
import koopa.core.trees.KoopaTreeBuilder;

/**
 * Parses a COBOL program or copybook file. With preprocessing on, COPY statements are replaced by the copybooks'
 * text (found through the copybooks' paths); otherwise they stay in the tree as copyStatement nodes.
 */
public class CobolParser {
	private boolean buildTrees;
	private boolean preprocessing;
	private SourceFormat format = SourceFormat.FIXED;
	private Copybooks copybooks;

	public boolean isBuildTrees() {
		return buildTrees;
	}

	public void setBuildTrees(boolean buildTrees) {
		this.buildTrees = buildTrees;
	}

	public boolean isPreprocessing() {
		return preprocessing;
	}

	public void setPreprocessing(boolean preprocessing) {
		this.preprocessing = preprocessing;
	}

	public SourceFormat getFormat() {
		return format;
	}

	public void setFormat(SourceFormat format) {
		this.format = format;
	}

	public Copybooks getCopybooks() {
		return copybooks;
	}

	public void setCopybooks(Copybooks copybooks) {
		this.copybooks = copybooks;
	}

	public ParseResults parse(File file) {
		Parse parse = new Parse();
		KoopaTreeBuilder builder = null;
		if (buildTrees) {
			builder = new KoopaTreeBuilder();
			parse.addTarget(builder);
		}
		String source;
		try {
			source = new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
		} catch (IOException e) {
			parse.getMessages().error(new Token(file.getPath(), new Position(file.getPath(), 0, 0)),
					"cannot read: " + e.getMessage());
			return new ParseResults(parse);
		}
		new CobolGrammar(this, parse.getMessages(), builder).parse(source, file.getPath());
		return new ParseResults(parse);
	}
}
