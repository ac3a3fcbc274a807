package be.briritix.asqs.uat.service;

import be.raltaren.bingo.BingoPermissions;
import be.raltaren.bingo.Contract;
import be.raltaren.security.Actor;
import be.briritix.asqs.uat.model.OpenLdapUser;
import be.briritix.asqs.uat.model.UserRole;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Service interface of the User Administration Tool (UAT) for:
 * - enabling changes on security objects,
 * - checking current security and responsibility objects.
 * 
 */
public interface IUATService {

	/**
	 * Adds a new actor to the security repository.
	 *
	 * @param issuer the name of the issuer
	 * @param issuerId the id corresponding to the actor issuer
	 * @param state the state of the actor
	 * @param type the type of issuer (see the Actor type constants)
	 * @param networkAccessType the network access type of the actor
	 * @param credentials the credentials of the actor
	 * @param creationDate the creation date of the actor
	 * @param applications the list of application for which to create profiles (nullable)
	 * @param languages the list of languages which has to correspond with the application list
	 * @param services list of services which has to correspond with the application and languages list
	 * @param secids list of secids in the actor secid table
	 * 
	 * Note: all three application service and languages lists are nullable.
	 * 
	 * @return true if all the DB actions are successful, false otherwise
	 */
	boolean addActor(String issuer, String issuerId, String state, int type, String networkAccessType, 
			String credentials, Date creationDate, List<String> applications, List<String> languages, 
			List<String> services, List<String> secids);
	
	/**
     * Add new EBConnect actor with the given issuerId to the security
     * repository.
     * 
     * @param issuerId             issuer id of the actor to add
     * @param type                 type of actor (see the Actor type constants)
     * @return true if DB actions ok, false otherwise
	 */
    boolean addEbConnectActor(String issuerId, int type);
    
    /**
     * Registers a user in the UAT database.
     * @param userid
     * @throws UATServiceException
     */
    void addOpenLdapUser(String userid) throws UATServiceException;
    
    /**
     * Adds a user role.
     * @param userid
     * @param superUserid
     * @param actorIssuerId
     * @param application
     * @param startDate
     * @param endDate
     * @throws UATServiceException
     */
    void addUserRole(String userid, String superUserid, String actorIssuerId, Application application, Date startDate, Date endDate) throws UATServiceException;

					
	/**
	 * Provides missing values in a given Actor instance.
	 * The actor is supposed to have the minimum required data (i.e. id).
	 * The missing values added by this method are id, creationDate and backendId, these values are read from the security repository.
	 * @param actor the incomplete given actor
	 */
	void completeActor(Actor actor);
	
	/**
	 * This overload takes an issuerId, while the two-argument overload takes a userid, so the two
	 * are not interchangeable even though both start with a String.
	 */
	boolean deleteActor(String issuerId);

	/**
	 * Like the other boolean delete methods, the result is the only report of the outcome. None of
	 * them declares UATServiceException, unlike the user-role methods.
	 */
	boolean deleteActor(String userid, boolean removeContracts);
	
	/**
	 * Takes the same userid as getBingoPermissions and updateBingoPermissions.
	 */
	boolean deleteBingoPermissions(String userid);
	
	/**
	 * The profile is named by application, matching Actor.removeProfile, which removes only the
	 * first profile with that application.
	 */
	boolean deleteProfile(String issuerID, String application);
	
	/**
     * Cancels a user role.
     * @param userid
     * @param superUserid
     * @param actorIssuerId
     * @param application
	 * @throws UATServiceException
     */
    void deleteUserRole(String userid, String superUserid, String actorIssuerId, Application application) throws UATServiceException;
    
    void destroy();
    
    /**
     * No checked exception is declared, so failures here cannot surface as UATServiceException.
     */
    void init();
	
	/**
	 * Returns the active contracts for given user ID.
	 * @param userid the user ID
	 * @return the list of contracts for the user ID
	 * @throws UATServiceException
	 */
	List<ContractSummary> getActiveContracts(String userid) throws UATServiceException;

	/**
	 * Returns the active contracts for given user ID and super user ID.
	 * @param userid the user ID
	 * @return the list of contracts for the user ID
	 */
	List<ContractSummary> getActiveContractsWithSuperuser(String userid, String superUserid) throws UATServiceException;
	
	/**
	 * Returns the active user role of a user in an application.
	 * @param userid the user ID
	 * @param application the application
	 * @return the user role, may be null, if the user has no role in the application
	 * @throws UATServiceException
	 */
	UserRole getActiveSuperUserRole(String userid, Application application) throws UATServiceException;

	/**
	 * Returns the active user role of a user in an application.
	 * @param openLdapUser the user
	 * @param application the application
	 * @return the user role, may be null, if the user has no role in the application
	 * @throws UATServiceException
	 */
	UserRole getActiveUserRole(OpenLdapUser openLdapUser, Application application) throws UATServiceException;

	/**
     * @param userid the user ID of the actor
     * @return the actor from the security repository
     */
    Actor getActor(String userid);
	
    /**
     * Returns the contracts for given user ID.
     * @param userid the user ID
     * @return the list of contracts for the user ID
     * @throws UATServiceException 
     */
    List<ContractSummary> getAllContracts(String userid) throws UATServiceException;

    /**
     * Returns the contracts for given user ID and super user ID.
     * @param userid the user ID
     * @return the list of contracts for the user ID
     */
    List<ContractSummary> getAllContractsWithSuperuser(String userid, String superUserid) throws UATServiceException;

    /**
     * Functionality to retrieve the parameters of a given actor's Bingo security table.
     * 
     * @param userid userid of the actor for which we want to get his BingoPermission table (userid, id and contracts with permission)
     * @return BingoPermission object corresponding to given actor, or null if not existing
     */
    BingoPermissions getBingoPermissions(String userid);

    /**
     * @param userid the user ID of the actor
     * @return the contracts available for a given actor
     */
    List<Contract> getContracts(String userid);
    
    /**
	 * @param application
	 * @param types
	 * @param states
	 * @return the list of ids of an actor matching the given application, types and states
	 */
    List<String> getListOfIssuerIds(String application, int[] types, String[] states);

    /**
     * @param secId secId from UAT page
     * @param types
     * @param reject states to reject
     * @return list of issuerId's
     */
    List<String> getListOfIssuerIdsForSecid(String secId, int[] types, String[] reject);

	/**
	 * Returns the non superuser contract authorizations for given user ID.
	 * @param userid the user ID
	 * @return the list of non superuser contract authorizations for the user ID
	 * @throws UATServiceException
	 */
	List<ContractSummary> getNonSuperuserContractAuthorizations(String userid) throws UATServiceException;

	/**
	 * Retrieves a user from the UAT database.
	 * @param userid
	 * @return the user
	 */
	OpenLdapUser getOpenLdapUser(String userid);

	/**
	 * @param userid
	 * @return corresponding secid
	 * @throws UATServiceException 
	 */
	SecidForOpenLdapUser getSecidForOpenLdapUser(String userid) throws UATServiceException;
	
	/**
	 * Returns the superuser roles for given user ID.
	 * @param superUserid the super user ID
	 * @return the list of superuser roles for the super user ID
	 * @throws UATServiceException
	 */
	List<SuperuserRoleSummary> getSuperuserRoles(String superUserid) throws UATServiceException;
	
	/**
	 * The contract number is passed as text, the same form in which UserContract and Contract
	 * store it.
	 */
	Map<String, String> getUserIdsForContract(String contractNumber);
	
	/**
	 * Application here is the enum. UserRole stores its code string, which Application.forCode
	 * turns back into the enum.
	 */
	List<UserRole> getUserRolesForIssuerId(String issuerId, Application application);

	/**
	 * Returns whether the given user role is active or not. A role is active if startdate is
	 * in the past or today and if enddate is in the future not including today,
	 * or if enddate is null.
	 * @param userRole the user role
	 * @return true if the user role is active,
	 * 		   false otherwise
	 */
	boolean isActive(UserRole userRole);
	
	/**
	 * Sets the financial information permission of the given user role for given
	 * actor, giving 'finInfo' to information and change of contact data.
	 * @param userId the user ID to to set financial information permission of, must be active
	 * @param superUserid the super user ID, must be current super user or null to take over from superioruser
	 * @param actorIssuerId the BBAN of the actor
	 * @param finInfo true to give financial information permission, false to remove financial information permission
	 * @throws UATServiceException if superuser role of given actor is not the current active superuser role
	 */
	void setFinInfo(String userId, String superUserid, String actorIssuerId, boolean finInfo) throws UATServiceException;
	
	/**
	 * Failures come as UATServiceException, which extends Throwable, so a catch of Exception does
	 * not handle them.
	 */
	void setSuperUserForActor(String userid, String actorIssuerId, Application application) throws UATServiceException;
	
	/**
	 * Sets the contracts of given super user's user role for given actor.
	 * In case a contract already exists, just the role value is changed.
	 * @param userid the user ID to to set contracts for, must be active
	 * @param superUserid the super user ID, must be current super user or null to take over from superioruser
	 * @param actorIssuerId the BBAN of the actor
	 * @param contractRoles the complete list of contracts to set with their respective roles
	 */
  	void setUserContracts(String userid, String superUserid, String actorIssuerId, Map<String, ContractRole> contractRoles) throws UATServiceException;
  	
  	/**
	 * Sets the date range of the user role for given actor of given super user.
	 * @param userId the user ID
	 * @param superUserId the super user ID, must be current super user or null to take over from superioruser
	 * @param actorIssuerId the BBAN of the actor
	 * @param application the application
	 * @param startDate the start date
	 * @param endDate the end date
	 */
  	void setUserRoleDateRange(String userId, String superUserId, String actorIssuerId, Application application, Date startDate, Date endDate) throws UATServiceException;
  	
	/**
	 * Replaces the contracts attribute of the permission object of a given actor
	 *
	 * @param userid userid of the actor for which we want to update the contract table
	 * @param contractNumbers list of contract numbers
	 * @param roles roles of the list of contract numbers we want to have in the database. They must have the same order with contractNumbers array!
	 */
  	void updateBingoPermissions(String userid, List<String> contractNumbers, List<String> roles);
}
