/*
 * Serializable bean for one UAT user: a numeric key, the user ID and the list of UserRole objects
 * that point back to it. setUserRoles keeps the given list reference as is.
 */
package be.briritix.asqs.uat.model;

import java.io.Serializable;
import java.util.List;

public class OpenLdapUser implements Serializable {
	
	private static final long serialVersionUID = -725702496228613262L;

	private Long id;
    private String userid;
    private List<UserRole> userRoles;

    public OpenLdapUser() {
        super();
    }

    public Long getId() {
        return this.id;
    }

    public String getUserid() {
        return this.userid;
    }

    public List<UserRole> getUserRoles() {
        return this.userRoles;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserRoles(List<UserRole> userRoles) {
        this.userRoles = userRoles;
    }

	/**
	 * Prints only the user ID and leaves id and roles out, e.g. OpenLdapUser [userid=u123] for
	 * userid u123.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("OpenLdapUser [userid=");
		builder.append(this.userid);
		builder.append("]");
		return builder.toString();
	}
}
