/*
 * Contract access levels, each keyed by a single char kept in UserContract or taken from a Bingo
 * contract role string, with a display name.
 */
package be.briritix.asqs.uat.service;

/**
 * ContractRole enum.
 *
 */
public enum ContractRole {
	
    CONSULTATION ('C', "Consultation"),
    MUTATION ('M', "Mutation");
	
	/**
	 * Matches chars with ==. An unknown code such as 'X' yields null, and ContractSummary stores
	 * that null as its role.
	 */
	public static ContractRole forCode(char code) {
		for (ContractRole contractRole : values()) {
			if (contractRole.getCode() == code) {
				return contractRole;
			}
		}
		return null;
	}

	private char code;
	private String name;
	
	private ContractRole(char code, String name) {
		this.code = code;
		this.name = name;
	}
	
	public char getCode() {
		return this.code;
	}
	
	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ContractMode [name=");
		builder.append(this.name);
		builder.append(" code=");
		builder.append(this.code);
		builder.append("]");
		return builder.toString();
	}
}
