/*
 * Fixed set of applications, each with a one-letter code stored in UserRole and a display name.
 * forCode turns a stored code back into its constant.
 */
package be.briritix.asqs.uat.service;

/**
 * Application enum.
 *
 */
public enum Application {
	V_CONNECT ("V", "V-Connect"),
	EB_CONNECT ("E", "EB-Connect");

	/**
	 * Scans values() in order. Returns null when nothing matches, including for a null code,
	 * because getCode().equals(null) is false.
	 */
	public static Application forCode(String code) {
		for (Application application : values()) {
			if (application.getCode().equals(code)) {
				return application;
			}
		}
		return null;
	}

	private String code;
	private String name;
	
	private Application(String code, String name) {
		this.code = code;
		this.name = name;
	}
	
	public String getCode() {
		return this.code;
	}
	
	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Application [name=");
		builder.append(this.name);
		builder.append(" code=");
		builder.append(this.code);
		builder.append("]");
		return builder.toString();
	}
}
