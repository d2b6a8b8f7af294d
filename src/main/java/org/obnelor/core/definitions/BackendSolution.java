/*
 * Lists the backend kinds, each with a lookup code and a display label; getValueOf turns a code
 * back into its constant, and two predicates pick out REST and the database-based backends.
 */
package org.obnelor.core.definitions;

public enum BackendSolution {
	AS400_RPC("as400Rpc", "AS400 RPC"), AS400_SCREENS("as400Screens", "AS400 Screens"), MF_RPC("mainFrameRpc",
			"Mainframe CICS TS"), MF_CTG("mainFrameCtg", "Mainframe CICS TG"), MF_SCREENS("mainframeScreens",
					"MainFrame Screens"), STORED_PROCEDURES(
							"storedProcedures", "Stored Procedures"), @Deprecated WEB_SERVICES("webServices", "Web Services"), JDBC(
									"jdbc", "JDBC"), SAP("sap", "SAP"), REST("rest", "REST"), TUXEDO_JOLT("tuxedo_jolt",
											"Tuxedo JOLT"), ORCHESTRATION("orchestration", "Orchestration"), IMS_RPC("imsRpc",
													"Mainframe IMS TS"), TEMENOS("temenos", "Temenos"), ODATA("odata",
															"ODATA"), XML("xml", "XML"), MQ("mq", "IBM MQ"), TUXEDO_JCA("tuxedo_jca",
																	"Tuxedo JCA"), JANUS("janus", "Janus"), GRAPH_TALK("graph_talk",
																			"GraphTalk"), OTHER("other", "Other"), SOAP("soap", "SOAP");

	private final String displayName;
	private final String backendSolution;

	/**
	 * The code comes first and the label second, the reverse of the field declaration order; REST,
	 * for example, gets code rest and label REST.
	 */
	BackendSolution(String backendSolution, String displayName) {
		this.displayName = displayName;
		this.backendSolution = backendSolution;
	}

	/**
	 * Linear scan with case-sensitive code comparison; it returns null for unknown or null input,
	 * so rest yields REST while the string REST yields null.
	 */
	public static BackendSolution getValueOf(String value) {
		for (BackendSolution backendSolution : values()) {
			if (backendSolution.getBackendSolution().equals(value)) {
				return backendSolution;
			}
		}
		return null;
	}

	/**
	 * Returns false for null and for every constant other than REST.
	 */
	public static boolean isRestBackend(BackendSolution backendSolution) {
		return (backendSolution != null && backendSolution == BackendSolution.REST);
	}

	public String getBackendSolution() {
		return backendSolution;
	}

	/**
	 * Groups STORED_PROCEDURES with JDBC, so code asking isJdbc treats both alike.
	 */
	public boolean isJdbc() {
		return this == BackendSolution.STORED_PROCEDURES || this == BackendSolution.JDBC;
	}

	public String getDisplayName() {
		return this.displayName;
	}
}
