/*
 * Read-only snapshot of one UserRole as seen by the super user who manages it. It copies the
 * role's IDs, dates and finInfo flag and takes the active flag from the caller.
 */
package be.briritix.asqs.uat.service;

import be.briritix.asqs.uat.model.UserRole;

import java.util.Date;

public class SuperuserRoleSummary {
	
	private String superUserid;
	private String userid;
	private String actorIssuerId;
	private Application application;
	private Date startDate;
	private Date endDate;
	private boolean finInfo;
	private boolean active;
	
	public SuperuserRoleSummary(UserRole userRole, boolean active) {
		this.superUserid = userRole.getSuperUserid();
		// The role's OpenLdapUser must be set, otherwise this line throws NullPointerException.
		this.userid = userRole.getOpenLdapUser().getUserid();
		this.actorIssuerId = userRole.getActorIssuerId();
		// Turns the stored code into an Application constant. Any code other than "V" or "E"
		// leaves application null, so callers of getApplication must handle null.
		this.application = Application.forCode(userRole.getApplication());
		this.startDate = userRole.getStartDate();
		this.endDate = userRole.getEndDate();
		this.finInfo = userRole.isFinInfo();
		this.active = active;
	}

	public String getActorIssuerId() {
		return this.actorIssuerId;
	}

	public Application getApplication() {
		return this.application;
	}

	public Date getEndDate() {
		return this.endDate;
	}

	public Date getStartDate() {
		return this.startDate;
	}

	public String getSuperUserid() {
		return this.superUserid;
	}

	public String getUserid() {
		return this.userid;
	}

	public boolean isActive() {
		return this.active;
	}
	
	public boolean isFinInfo() {
		return this.finInfo;
	}
}
