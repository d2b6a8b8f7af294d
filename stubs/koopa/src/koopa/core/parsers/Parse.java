// Stand-in for the Koopa COBOL parser (not served by any registry), written from its callers in this project.
package koopa.core.parsers;

import java.util.ArrayList;
import java.util.List;

/** One run of the parser: its messages and the targets (e.g. a tree builder) that received the result. */
public class Parse {
	private final Messages messages = new Messages();
	private final List<Object> targets = new ArrayList<>();

	public Messages getMessages() {
		return messages;
	}

	public void addTarget(Object target) {
		targets.add(target);
	}

	/** The first target of the given type, or null. */
	public <T> T getTarget(Class<T> type) {
		for (Object target : targets)
			if (type.isInstance(target))
				return type.cast(target);
		return null;
	}
}
