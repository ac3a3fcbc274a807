package be.raltaren.bingo;

/**
 * Security table for the Bingo collaborator permission repository
 **/
public class Contract implements Comparable<Contract> {
	private long id;
	private String number = "";
	private String role = "";

	/**
	 * Set by BingoPermissions.setContract when the contract is put into a permissions collection.
	 */
	private BingoPermissions permissions; // ManyToOne

	public String getNumber() {
		return number;
	}

	public String getRole() {
		return role;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * @return unique identifier for security object for contract
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            unique identifier for security object of contract
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Permissions:ManyToOne:Contract
	 * 
	 * @return object with permission for contract in it
	 */
	public BingoPermissions getPermissions() {
		return permissions;
	}

	/**
	 * Permissions:ManyToOne:Contract
	 * 
	 * @param permissions
	 *            object with permission for contract to set in contract
	 */
	public void setPermissions(BingoPermissions permissions) {
		this.permissions = permissions;
	}

	@Override
	public int compareTo(Contract other) {
		// Numbers are compared as integers, so "9" sorts before "10". Both numbers must parse as
		// an int, or NumberFormatException is thrown.
		return Integer.compare(Integer.parseInt(number), Integer.parseInt(other.getNumber()));
	}
}
