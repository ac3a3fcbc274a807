/*
 * Flattened, serializable view of one contract authorization, built from either of two sources.
 * The UserContract constructor walks from contract to role to user and marks the summary as
 * non-superuser. The other constructor takes the user, the role and a Bingo Contract and marks it
 * as superuser. The active flag is not computed here and always comes from the caller. Summaries
 * sort by contract number, then by actor issuer ID.
 */
package be.briritix.asqs.uat.service;

import be.raltaren.bingo.Contract;
import be.briritix.asqs.uat.model.OpenLdapUser;
import be.briritix.asqs.uat.model.UserContract;
import be.briritix.asqs.uat.model.UserRole;

import java.io.Serializable;
import java.util.Date;

/**
 * Summary of a contract authorization of a user.
 *
 */
public class ContractSummary implements Comparable<ContractSummary>, Serializable {
	
	private static final long serialVersionUID = -3630979344846265906L;

	private boolean active;
    private String userid;
    private boolean superuser;
    private String superUserid;
    private String actorIssuerId;
    private String contractNumber;
    private ContractRole role;
    private Date startDate;
    private Date endDate;

    /**
     * userContract.getUserRole() and its getOpenLdapUser() must be non-null, or a
     * NullPointerException follows. The dates are the role's, because UserContract carries none.
     */
    public ContractSummary(UserContract userContract, boolean active) {
    	this.userid = userContract.getUserRole().getOpenLdapUser().getUserid();
        this.superUserid = userContract.getUserRole().getSuperUserid();
        this.superuser = false;
        this.actorIssuerId = userContract.getUserRole().getActorIssuerId();
        this.contractNumber = userContract.getContractNumber();
        this.role = ContractRole.forCode(userContract.getRole());
        this.startDate = userContract.getUserRole().getStartDate();
        this.endDate = userContract.getUserRole().getEndDate();
        this.active = active;
    }
    
    /**
     * The actor issuer ID comes from the owner user ID of the contract's BingoPermissions, not
     * from userRole, so contract.getPermissions() must be set. BingoPermissions.setContract sets
     * it on every contract it is given.
     */
    public ContractSummary(OpenLdapUser openLdapUser, UserRole userRole, Contract contract, boolean active) {
    	this.userid = openLdapUser.getUserid();
        this.superUserid = userRole.getSuperUserid();
        this.superuser = true;
        this.actorIssuerId = contract.getPermissions().getUserid();
        this.contractNumber = contract.getNumber();
        // Only the first character of the Bingo role string counts. An empty role, which is
        // Contract's default, throws StringIndexOutOfBoundsException here.
        this.role = ContractRole.forCode(contract.getRole().charAt(0));
        this.startDate = userRole.getStartDate();
        this.endDate = userRole.getEndDate();
        this.active = active;
    }
    
    
    /**
     * When contract numbers are equal, the actor issuer ID decides, so the same contract granted
     * through two actors keeps a fixed order. The order is String-based, so "100" sorts before
     * "20".
     */
    @Override
    public int compareTo(ContractSummary o) {
        if (this.contractNumber.equals(o.contractNumber)) {
            return this.actorIssuerId.compareTo(o.actorIssuerId);
        } else {
            return this.contractNumber.compareTo(o.contractNumber);
        }
    }

    public String getActorIssuerId() {
        return this.actorIssuerId;
    }

	public String getContractNumber() {
        return this.contractNumber;
    }

	public Date getEndDate() {
        return this.endDate;
    }

	public ContractRole getRole() {
		return this.role;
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

	public boolean isSuperuser() {
		return this.superuser;
	}
}
