package be.raltaren.bingo;

import java.util.Collection;
import java.util.Iterator;

/**
 * Security table for the Bingo collaborator permission repository
 **/
public class BingoPermissions {

	private long id;
	private String userid;

	private Collection<Contract> contract; // OneToMany

	/**
	 * @return collection of permissions on contract for user
	 */
	public Collection<Contract> getContract() {
		return contract;
	}

	/**
	 * Permissions:OneToMany:Contract
	 * 
	 * @param contract
	 *            collection of contracts with which the user has permissions on
	 */
	public void setContract(Collection<Contract> contract) {

		// Each contract gets this object as its owner before the collection is stored, so both
		// sides of the OneToMany link agree. A null collection throws NullPointerException here
		// and leaves the field unchanged.
		Iterator<Contract> iter = contract.iterator();

		while (iter.hasNext()) {
			Contract c = iter.next();
			c.setPermissions(this);
		}

		this.contract = contract;
	}

	/**
	 * @return userid of the owner of this security object
	 */
	public String getUserid() {
		return userid;
	}

	/**
	 * @param userid
	 *            set userid of the owner of this security object
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * @return unique identifier for security object for userid
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            unique identifier for security object of userid
	 */
	public void setId(long id) {
		this.id = id;
	}
}
