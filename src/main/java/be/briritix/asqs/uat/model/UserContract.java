/*
 * Serializable bean that ties one contract number and a one-character role code to the UserRole it
 * belongs to. Instances sort by contract number alone.
 */
package be.briritix.asqs.uat.model;

import java.io.Serializable;

public class UserContract implements Comparable<UserContract>, Serializable {
	
	private static final long serialVersionUID = -5740002646676791254L;

	private Long id;
	private UserRole userRole;
	private String contractNumber;
	/**
	 * ContractSummary maps this code to ContractRole through forCode, where only 'C' and 'M' are
	 * known and any other char gives null.
	 */
	private char role;

	public UserContract() {
		super();
	}

	/**
	 * Plain String order on contract numbers, so "10" sorts before "9". Equal numbers compare as 0
	 * whatever the roles, and a null number on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(UserContract o) {
		return this.contractNumber.compareTo(o.contractNumber);
	}

	public String getContractNumber() {
		return this.contractNumber;
	}

	public Long getId() {
		return this.id;
	}

	public char getRole() {
		return this.role;
	}

	public UserRole getUserRole() {
		return this.userRole;
	}

	public void setContractNumber(String contractNumber) {
		this.contractNumber = contractNumber;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setRole(char role) {
		this.role = role;
	}

	public void setUserRole(UserRole userRole) {
		this.userRole = userRole;
	}
}
