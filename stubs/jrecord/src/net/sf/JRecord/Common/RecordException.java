// Stand-in for JRecord's net.sf.JRecord.Common.RecordException (JRecord is not served by any registry).
package net.sf.JRecord.Common;

public class RecordException extends Exception {

	public RecordException(String message) {
		super(message);
	}
}
