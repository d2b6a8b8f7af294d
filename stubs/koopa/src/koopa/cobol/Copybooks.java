// Stand-in for the Koopa COBOL parser (not served by any registry), written from its callers in this project.
package koopa.cobol;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Folders searched for the copybooks that COPY statements name. */
public class Copybooks {
	private static final String[] EXTENSIONS = { "", ".cpy", ".cbl", ".cob", ".copy" };

	private final List<File> paths = new ArrayList<>();

	public void addPath(File path) {
		paths.add(path);
	}

	/** The first file named `name` (as written, upper or lower case, with or without a known extension), or null. */
	public File lookup(String name) {
		for (File path : paths)
			for (String base : new String[] { name, name.toUpperCase(Locale.ROOT), name.toLowerCase(Locale.ROOT) })
				for (String extension : EXTENSIONS)
					for (String ext : new String[] { extension, extension.toUpperCase(Locale.ROOT) }) {
						File file = new File(path, base + ext);
						if (file.isFile())
							return file;
					}
		return null;
	}
}
