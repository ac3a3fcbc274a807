/*
 * Read-only pairing of a UAT user with the actor it acts for. The user ID and superuser flag come
 * from the UserRole, and the issuer ID and secid come from the Actor, so neither argument nor the
 * role's user may be null.
 */
package be.briritix.asqs.uat.service;

import be.raltaren.security.Actor;
import be.briritix.asqs.uat.model.UserRole;

public class SecidForOpenLdapUser {
	
	private String userid;
	private String issuerId;
	private String secid;
	private boolean superuser;
	
	public SecidForOpenLdapUser(UserRole userRole, Actor actor) {
		this.userid = userRole.getOpenLdapUser().getUserid();
		this.issuerId = actor.getIssuerId();
		this.secid = actor.getSecid();
		this.superuser = userRole.isSuperuser();
	}
	

	public String getIssuerId() {
		return this.issuerId;
	}
	
	
	public String getSecid() {
		return this.secid;
	}
	
	
	public String getUserid() {
		return this.userid;
	}
	

	public boolean isSuperuser() {
		return this.superuser;
	}
}
