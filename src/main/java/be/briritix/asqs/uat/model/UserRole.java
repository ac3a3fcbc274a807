/*
 * Serializable bean for one user's role in one application on behalf of one actor. It links an
 * OpenLdapUser to the actor's issuer ID, the managing super user's ID, a validity date range, the
 * superuser and finInfo flags, and the UserContract list held under that role. Roles sort by actor
 * issuer ID first and then by application code. ContractSummary, SuperuserRoleSummary and
 * SecidForOpenLdapUser read it to build flat views.
 */
package be.briritix.asqs.uat.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class UserRole implements Comparable<UserRole>, Serializable {
	
	private static final long serialVersionUID = -649592923712549403L;
	
	private Long id;
    private OpenLdapUser openLdapUser;
    private String actorIssuerId;
    private String superUserid;
    /**
     * Holds an Application code such as "V" or "E". SuperuserRoleSummary turns any other code into
     * a null Application.
     */
    private String application;
    /**
     * SecidForOpenLdapUser copies this flag, while ContractSummary ignores it and sets its own
     * flag by which constructor is used.
     */
    private boolean superuser;
    private Date startDate;
    private Date endDate;
    private boolean finInfo;
    private List<UserContract> userContracts;

    public UserRole() {
        super();
    }

    /**
     * Issuer ID decides first, and the application code breaks ties only when issuer IDs match.
     * For example, (A1,"E") sorts before (A1,"V"), and both sort before (A2,"E"). A null
     * actorIssuerId on this side throws NullPointerException.
     */
    @Override
    public int compareTo(UserRole o) {
        if (this.actorIssuerId.equals(o.actorIssuerId)) {
            return this.application.compareTo(o.application);
        } else {
            return this.actorIssuerId.compareTo(o.actorIssuerId);
        }
    }

    public String getActorIssuerId() {
        return this.actorIssuerId;
    }

    public String getApplication() {
        return this.application;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public Long getId() {
        return this.id;
    }

    public OpenLdapUser getOpenLdapUser() {
        return this.openLdapUser;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public String getSuperUserid() {
        return this.superUserid;
    }

    public List<UserContract> getUserContracts() {
        return this.userContracts;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isSuperuser() {
		return superuser;
	}

	public boolean isFinInfo() {
		return finInfo;
	}

	public void setActorIssuerId(String actorIssuerId) {
        this.actorIssuerId = actorIssuerId;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setFinInfo(boolean finInfo) {
		this.finInfo = finInfo;
	}

	public void setOpenLdapUser(OpenLdapUser openLdapUser) {
        this.openLdapUser = openLdapUser;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setSuperuser(boolean superuser) {
		this.superuser = superuser;
	}

	public void setSuperUserid(String superUserid) {
        this.superUserid = superUserid;
    }

    public void setUserContracts(List<UserContract> userContracts) {
        this.userContracts = userContracts;
    }
}
