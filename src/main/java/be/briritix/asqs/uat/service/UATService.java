package be.briritix.asqs.uat.service;

import be.raltaren.bingo.BingoPermissions;
import be.raltaren.bingo.Contract;
import be.raltaren.security.Actor;
import be.raltaren.security.Profile;
import be.raltaren.security.Service;
import be.briritix.asqs.uat.model.OpenLdapUser;
import be.briritix.asqs.uat.model.UserContract;
import be.briritix.asqs.uat.model.UserRole;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * The UAT service over one embedded H2 database, reached through plain JDBC, that holds the
 * Security repository (ACTOR, ACTOR_SECID, PROFILE, SERVICE), the Bingo collaborator permission
 * repository (BINGOPERMISSIONS, CONTRACT) and the UAT tables (OPENLDAPUSER, USERROLE,
 * USERCONTRACT). An actor's userid is its issuer id.
 */
public class UATService implements IUATService {

	/**
	 * Reads one row of a result set.
	 */
	private interface Row<T> {
		T read(ResultSet resultSet) throws SQLException;
	}

	private final String url;
	private Connection connection;

	/**
	 * @param url the JDBC URL of the H2 database, such as jdbc:h2:mem:uat or jdbc:h2:./uat
	 */
	public UATService(String url) {
		this.url = url;
	}

	/**
	 * Opens the connection and creates the missing tables from uat-schema.sql.
	 */
	@Override
	public void init() {
		try {
			this.connection = DriverManager.getConnection(this.url);
			try (Statement statement = this.connection.createStatement()) {
				statement.execute("RUNSCRIPT FROM 'classpath:/uat-schema.sql'");
			}
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * Closes the connection.
	 */
	@Override
	public void destroy() {
		try {
			this.connection.close();
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * Stores the actor, a profile with one service per application and its secids in one
	 * transaction; false, with nothing stored, when a database action fails.
	 */
	@Override
	public boolean addActor(String issuer, String issuerId, String state, int type, String networkAccessType,
			String credentials, Date creationDate, List<String> applications, List<String> languages,
			List<String> services, List<String> secids) {
		try {
			this.connection.setAutoCommit(false);
			try {
				long actorId = insert("INSERT INTO ACTOR (ISSUER, ISSUERID, STATE, TYPE, NETWORKACCESSTYPE, CREDENTIALS, "
						+ "CREATIONDATE) VALUES (?, ?, ?, ?, ?, ?, ?)", issuer, issuerId, state, type, networkAccessType,
						credentials, creationDate);
				for (int i = 0; applications != null && i < applications.size(); i++) {
					long profileId = insert("INSERT INTO PROFILE (ACTOR_ID, LANGUAGE, APPLICATION, ACTIVE) VALUES (?, ?, ?, TRUE)",
							actorId, languages.get(i), applications.get(i));
					insert("INSERT INTO SERVICE (PROFILE_ID, APPLICATION, NAME, ACTIVE) VALUES (?, ?, ?, TRUE)",
							profileId, applications.get(i), services.get(i));
				}
				for (int i = 0; secids != null && i < secids.size(); i++) {
					insert("INSERT INTO ACTOR_SECID (ACTOR_ID, SECID) VALUES (?, ?)", actorId, secids.get(i));
				}
				this.connection.commit();
				return true;
			} catch (SQLException e) {
				this.connection.rollback();
				return false;
			} finally {
				this.connection.setAutoCommit(true);
			}
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * Adds, through addActor, an actor created now with one EB-Connect profile; its other values
	 * are those of a new Actor, Profile and Service.
	 */
	@Override
	public boolean addEbConnectActor(String issuerId, int type) {
		Actor actor = new Actor();
		return addActor(actor.getIssuer(), issuerId, actor.getState(), type, actor.getNetworkAccessType(),
				actor.getCredentials(), new Date(), Collections.singletonList(Application.EB_CONNECT.getCode()),
				Collections.singletonList(new Profile().getLanguage()), Collections.singletonList(new Service().getName()), null);
	}

	/**
	 * Reads id, creationDate and backendId of the stored actor with the actor's issuer id.
	 */
	@Override
	public void completeActor(Actor actor) {
		Actor stored = getActor(actor.getIssuerId());
		if (stored != null) {
			actor.setId(stored.getId());
			actor.setCreationDate(stored.getCreationDate());
			actor.setBackendId(stored.getBackendId());
		}
	}

	/**
	 * Deletes the actor with its profiles, services and secids.
	 */
	@Override
	public boolean deleteActor(String issuerId) {
		try {
			return update("DELETE FROM ACTOR WHERE ISSUERID = ?", issuerId) > 0;
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * Deletes the actor, and its Bingo permissions when removeContracts is set.
	 */
	@Override
	public boolean deleteActor(String userid, boolean removeContracts) {
		boolean deleted = deleteActor(userid);
		if (removeContracts) {
			deleteBingoPermissions(userid);
		}
		return deleted;
	}

	/**
	 * Deletes the actor's Bingo permissions with their contracts.
	 */
	@Override
	public boolean deleteBingoPermissions(String userid) {
		try {
			return update("DELETE FROM BINGOPERMISSIONS WHERE USERID = ?", userid) > 0;
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * Removes the first profile of that application through Actor.removeProfile and deletes it
	 * with its services.
	 */
	@Override
	public boolean deleteProfile(String issuerID, String application) {
		Actor actor = getActor(issuerID);
		if (actor == null) {
			return false;
		}
		List<Profile> removed = new ArrayList<>(actor.getProfile());
		boolean result = actor.removeProfile(application);
		removed.removeAll(actor.getProfile());
		try {
			for (Profile profile : removed) {
				update("DELETE FROM PROFILE WHERE ID = ?", profile.getId());
			}
		} catch (SQLException e) {
			return false;
		}
		return result;
	}

	/**
	 * @return the actor with its profiles, their services and its first secid, or null
	 */
	@Override
	public Actor getActor(String userid) {
		try {
			List<Actor> actors = query("SELECT * FROM ACTOR WHERE ISSUERID = ?", resultSet -> {
				Actor actor = new Actor();
				actor.setId(resultSet.getLong("ID"));
				actor.setIssuer(resultSet.getString("ISSUER"));
				actor.setIssuerId(resultSet.getString("ISSUERID"));
				actor.setType(resultSet.getInt("TYPE"));
				actor.setState(resultSet.getString("STATE"));
				actor.setNetworkAccessType(resultSet.getString("NETWORKACCESSTYPE"));
				actor.setCredentials(resultSet.getString("CREDENTIALS"));
				actor.setIssuerName(resultSet.getString("ISSUERNAME"));
				actor.setBackendId(resultSet.getString("BACKENDID"));
				actor.setCreationDate(date(resultSet.getTimestamp("CREATIONDATE")));
				return actor;
			}, userid);
			if (actors.isEmpty()) {
				return null;
			}
			Actor actor = actors.get(0);
			actor.setProfile(query("SELECT * FROM PROFILE WHERE ACTOR_ID = ? ORDER BY ID", resultSet -> {
				Profile profile = new Profile();
				profile.setId(resultSet.getLong("ID"));
				profile.setActor(actor);
				profile.setLanguage(resultSet.getString("LANGUAGE"));
				profile.setApplication(resultSet.getString("APPLICATION"));
				profile.setActive(resultSet.getBoolean("ACTIVE"));
				profile.setService(query("SELECT * FROM SERVICE WHERE PROFILE_ID = ? ORDER BY ID", serviceRow -> {
					Service service = new Service();
					service.setId(serviceRow.getLong("ID"));
					service.setProfile(profile);
					service.setApplication(serviceRow.getString("APPLICATION"));
					service.setName(serviceRow.getString("NAME"));
					service.setActive(serviceRow.getBoolean("ACTIVE"));
					return service;
				}, profile.getId()));
				return profile;
			}, actor.getId()));
			List<String> secids = query("SELECT SECID FROM ACTOR_SECID WHERE ACTOR_ID = ? ORDER BY ID",
					resultSet -> resultSet.getString(1), actor.getId());
			actor.setSecid(secids.isEmpty() ? null : secids.get(0));
			return actor;
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * @return the issuer ids of the actors with a profile for the application and one of the types
	 *         and states
	 */
	@Override
	public List<String> getListOfIssuerIds(String application, int[] types, String[] states) {
		try {
			return query("SELECT DISTINCT A.ISSUERID FROM ACTOR A JOIN PROFILE P ON P.ACTOR_ID = A.ID "
					+ "WHERE P.APPLICATION = ? AND A.TYPE = ANY(?) AND A.STATE = ANY(?) ORDER BY A.ISSUERID",
					resultSet -> resultSet.getString(1), application, Arrays.stream(types).boxed().toArray(), states);
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * @return the issuer ids of the actors that hold the secid, with one of the types and none of
	 *         the rejected states
	 */
	@Override
	public List<String> getListOfIssuerIdsForSecid(String secId, int[] types, String[] reject) {
		try {
			return query("SELECT DISTINCT A.ISSUERID FROM ACTOR A JOIN ACTOR_SECID S ON S.ACTOR_ID = A.ID "
					+ "WHERE S.SECID = ? AND A.TYPE = ANY(?) AND NOT A.STATE = ANY(?) ORDER BY A.ISSUERID",
					resultSet -> resultSet.getString(1), secId, Arrays.stream(types).boxed().toArray(), reject);
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * Registers the user; UATServiceException when it is registered already.
	 */
	@Override
	public void addOpenLdapUser(String userid) throws UATServiceException {
		if (getOpenLdapUser(userid) != null) {
			throw new UATServiceException("User " + userid + " is registered already");
		}
		try {
			insert("INSERT INTO OPENLDAPUSER (USERID) VALUES (?)", userid);
		} catch (SQLException e) {
			throw new UATServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Adds a role, not superuser and without financial information, given by superUserid.
	 */
	@Override
	public void addUserRole(String userid, String superUserid, String actorIssuerId, Application application,
			Date startDate, Date endDate) throws UATServiceException {
		addRole(registered(userid), superUserid, actorIssuerId, application, false, startDate, endDate);
	}

	/**
	 * Deletes the user's role for the actor and application with its contracts.
	 */
	@Override
	public void deleteUserRole(String userid, String superUserid, String actorIssuerId, Application application)
			throws UATServiceException {
		OpenLdapUser user = registered(userid);
		checkSuperUser(superUserid, actorIssuerId, application.getCode());
		try {
			if (update("DELETE FROM USERROLE WHERE OPENLDAPUSER_ID = ? AND ACTORISSUERID = ? AND APPLICATION = ?",
					user.getId(), actorIssuerId, application.getCode()) == 0) {
				throw new UATServiceException("User " + userid + " has no role for " + actorIssuerId);
			}
		} catch (SQLException e) {
			throw new UATServiceException(e.getMessage(), e);
		}
	}

	@Override
	public List<ContractSummary> getActiveContracts(String userid) throws UATServiceException {
		return contractSummaries(userid, this::isActive);
	}

	@Override
	public List<ContractSummary> getActiveContractsWithSuperuser(String userid, String superUserid)
			throws UATServiceException {
		return contractSummaries(userid, role -> isActive(role) && Objects.equals(superUserid, role.getSuperUserid()));
	}

	@Override
	public UserRole getActiveSuperUserRole(String userid, Application application) throws UATServiceException {
		return activeRole(registered(userid).getUserRoles(),
				role -> role.isSuperuser() && application.getCode().equals(role.getApplication()));
	}

	@Override
	public UserRole getActiveUserRole(OpenLdapUser openLdapUser, Application application) throws UATServiceException {
		return activeRole(registered(openLdapUser.getUserid()).getUserRoles(),
				role -> application.getCode().equals(role.getApplication()));
	}

	@Override
	public List<ContractSummary> getAllContracts(String userid) throws UATServiceException {
		return contractSummaries(userid, role -> true);
	}

	@Override
	public List<ContractSummary> getAllContractsWithSuperuser(String userid, String superUserid)
			throws UATServiceException {
		return contractSummaries(userid, role -> Objects.equals(superUserid, role.getSuperUserid()));
	}

	/**
	 * @return the actor's permissions with their contracts, each pointing back to them, or null
	 */
	@Override
	public BingoPermissions getBingoPermissions(String userid) {
		try {
			List<BingoPermissions> found = query("SELECT ID, USERID FROM BINGOPERMISSIONS WHERE USERID = ?", resultSet -> {
				BingoPermissions permissions = new BingoPermissions();
				permissions.setId(resultSet.getLong("ID"));
				permissions.setUserid(resultSet.getString("USERID"));
				permissions.setContract(query("SELECT ID, NUMBER, ROLE FROM CONTRACT WHERE PERMISSIONS_ID = ? ORDER BY ID",
						contractRow -> {
							Contract contract = new Contract();
							contract.setId(contractRow.getLong("ID"));
							contract.setNumber(contractRow.getString("NUMBER"));
							contract.setRole(contractRow.getString("ROLE"));
							return contract;
						}, permissions.getId()));
				return permissions;
			}, userid);
			return found.isEmpty() ? null : found.get(0);
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * @return the contracts of the actor's permissions in Contract's order, empty when it has none
	 */
	@Override
	public List<Contract> getContracts(String userid) {
		BingoPermissions permissions = getBingoPermissions(userid);
		List<Contract> contracts = new ArrayList<>();
		if (permissions != null) {
			contracts.addAll(permissions.getContract());
			Collections.sort(contracts);
		}
		return contracts;
	}

	@Override
	public List<ContractSummary> getNonSuperuserContractAuthorizations(String userid) throws UATServiceException {
		return contractSummaries(userid, role -> !role.isSuperuser());
	}

	/**
	 * @return the user with its roles, each holding its contracts, or null
	 */
	@Override
	public OpenLdapUser getOpenLdapUser(String userid) {
		try {
			List<Long> ids = query("SELECT ID FROM OPENLDAPUSER WHERE USERID = ?", resultSet -> resultSet.getLong(1), userid);
			if (ids.isEmpty()) {
				return null;
			}
			OpenLdapUser user = new OpenLdapUser();
			user.setId(ids.get(0));
			user.setUserid(userid);
			user.setUserRoles(roles("R.OPENLDAPUSER_ID = ?", user.getId()));
			for (UserRole role : user.getUserRoles()) {
				role.setOpenLdapUser(user);
			}
			return user;
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * @return the secid of the stored actor of the user's active role
	 */
	@Override
	public SecidForOpenLdapUser getSecidForOpenLdapUser(String userid) throws UATServiceException {
		UserRole role = activeRole(registered(userid).getUserRoles(), any -> true);
		Actor actor = role == null ? null : getActor(role.getActorIssuerId());
		if (actor == null) {
			throw new UATServiceException("User " + userid + " has no active role for a stored actor");
		}
		return new SecidForOpenLdapUser(role, actor);
	}

	/**
	 * @return a summary of every role that the superuser gave, in UserRole's order
	 */
	@Override
	public List<SuperuserRoleSummary> getSuperuserRoles(String superUserid) throws UATServiceException {
		registered(superUserid);
		try {
			List<UserRole> roles = roles("R.SUPERUSERID = ?", superUserid);
			Collections.sort(roles);
			List<SuperuserRoleSummary> summaries = new ArrayList<>();
			for (UserRole role : roles) {
				summaries.add(new SuperuserRoleSummary(role, isActive(role)));
			}
			return summaries;
		} catch (SQLException e) {
			throw new UATServiceException(e.getMessage(), e);
		}
	}

	/**
	 * @return the userid of every permissions object that holds the contract, mapped to its role
	 */
	@Override
	public Map<String, String> getUserIdsForContract(String contractNumber) {
		Map<String, String> userIds = new HashMap<>();
		try {
			for (String[] pair : query("SELECT P.USERID, C.ROLE FROM CONTRACT C JOIN BINGOPERMISSIONS P "
					+ "ON P.ID = C.PERMISSIONS_ID WHERE C.NUMBER = ?", resultSet -> new String[] {resultSet.getString(1),
							resultSet.getString(2)}, contractNumber)) {
				userIds.put(pair[0], pair[1]);
			}
		} catch (SQLException e) {
			throw failure(e);
		}
		return userIds;
	}

	/**
	 * @return every role for the actor and application, each with its user
	 */
	@Override
	public List<UserRole> getUserRolesForIssuerId(String issuerId, Application application) {
		try {
			return roles("R.ACTORISSUERID = ? AND R.APPLICATION = ?", issuerId, application.getCode());
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * Compares calendar days: active from the start date through the day before the end date.
	 */
	@Override
	public boolean isActive(UserRole userRole) {
		LocalDate today = LocalDate.now();
		return !day(userRole.getStartDate()).isAfter(today)
				&& (userRole.getEndDate() == null || day(userRole.getEndDate()).isAfter(today));
	}

	/**
	 * Gives financial information to the user's active role for the actor, or takes it away.
	 */
	@Override
	public void setFinInfo(String userId, String superUserid, String actorIssuerId, boolean finInfo)
			throws UATServiceException {
		UserRole role = activeRoleForActor(userId, superUserid, actorIssuerId);
		try {
			update("UPDATE USERROLE SET FININFO = ? WHERE ID = ?", finInfo, role.getId());
		} catch (SQLException e) {
			throw new UATServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Ends the current superuser role today and starts one for the user today, with no end.
	 */
	@Override
	public void setSuperUserForActor(String userid, String actorIssuerId, Application application)
			throws UATServiceException {
		OpenLdapUser user = registered(userid);
		Date today = new Date();
		UserRole current = currentSuperUserRole(actorIssuerId, application.getCode());
		try {
			if (current != null) {
				update("UPDATE USERROLE SET ENDDATE = ? WHERE ID = ?", today, current.getId());
			}
		} catch (SQLException e) {
			throw new UATServiceException(e.getMessage(), e);
		}
		addRole(user, null, actorIssuerId, application, true, today, null);
	}

	/**
	 * Gives the user's active role for the actor exactly the contracts of the map: a contract it
	 * holds only gets its role changed.
	 */
	@Override
	public void setUserContracts(String userid, String superUserid, String actorIssuerId,
			Map<String, ContractRole> contractRoles) throws UATServiceException {
		UserRole role = activeRoleForActor(userid, superUserid, actorIssuerId);
		Map<String, ContractRole> added = new HashMap<>(contractRoles);
		try {
			for (UserContract contract : role.getUserContracts()) {
				ContractRole contractRole = added.remove(contract.getContractNumber());
				if (contractRole == null) {
					update("DELETE FROM USERCONTRACT WHERE ID = ?", contract.getId());
				} else {
					update("UPDATE USERCONTRACT SET ROLE = ? WHERE ID = ?", String.valueOf(contractRole.getCode()),
							contract.getId());
				}
			}
			for (Map.Entry<String, ContractRole> entry : added.entrySet()) {
				insert("INSERT INTO USERCONTRACT (USERROLE_ID, CONTRACTNUMBER, ROLE) VALUES (?, ?, ?)", role.getId(),
						entry.getKey(), String.valueOf(entry.getValue().getCode()));
			}
		} catch (SQLException e) {
			throw new UATServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Gives the user's role for the actor and application those dates.
	 */
	@Override
	public void setUserRoleDateRange(String userId, String superUserId, String actorIssuerId, Application application,
			Date startDate, Date endDate) throws UATServiceException {
		OpenLdapUser user = registered(userId);
		checkSuperUser(superUserId, actorIssuerId, application.getCode());
		try {
			if (update("UPDATE USERROLE SET STARTDATE = ?, ENDDATE = ? WHERE OPENLDAPUSER_ID = ? AND ACTORISSUERID = ? "
					+ "AND APPLICATION = ?", startDate, endDate, user.getId(), actorIssuerId, application.getCode()) == 0) {
				throw new UATServiceException("User " + userId + " has no role for " + actorIssuerId);
			}
		} catch (SQLException e) {
			throw new UATServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Replaces the contracts of the actor's permissions, which are created when missing.
	 */
	@Override
	public void updateBingoPermissions(String userid, List<String> contractNumbers, List<String> roles) {
		try {
			BingoPermissions permissions = getBingoPermissions(userid);
			long id = permissions != null ? permissions.getId()
					: insert("INSERT INTO BINGOPERMISSIONS (USERID) VALUES (?)", userid);
			update("DELETE FROM CONTRACT WHERE PERMISSIONS_ID = ?", id);
			for (int i = 0; i < contractNumbers.size(); i++) {
				insert("INSERT INTO CONTRACT (PERMISSIONS_ID, NUMBER, ROLE) VALUES (?, ?, ?)", id, contractNumbers.get(i),
						roles.get(i));
			}
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * @return the registered user
	 * @throws UATServiceException when the user is not registered
	 */
	private OpenLdapUser registered(String userid) throws UATServiceException {
		OpenLdapUser user = getOpenLdapUser(userid);
		if (user == null) {
			throw new UATServiceException("User " + userid + " is not registered");
		}
		return user;
	}

	/**
	 * @return the first of the roles that passes the filter and is active, or null
	 */
	private UserRole activeRole(List<UserRole> roles, Predicate<UserRole> filter) {
		for (UserRole role : roles) {
			if (filter.test(role) && isActive(role)) {
				return role;
			}
		}
		return null;
	}

	/**
	 * @return the user's active role for the actor, given that superUserid may change it
	 */
	private UserRole activeRoleForActor(String userid, String superUserid, String actorIssuerId)
			throws UATServiceException {
		UserRole role = activeRole(registered(userid).getUserRoles(),
				candidate -> actorIssuerId.equals(candidate.getActorIssuerId()));
		if (role == null) {
			throw new UATServiceException("User " + userid + " has no active role for " + actorIssuerId);
		}
		checkSuperUser(superUserid, actorIssuerId, role.getApplication());
		return role;
	}

	/**
	 * @return the active superuser role of the actor in the application, or null
	 */
	private UserRole currentSuperUserRole(String actorIssuerId, String application) throws UATServiceException {
		try {
			return activeRole(roles("R.ACTORISSUERID = ? AND R.APPLICATION = ? AND R.SUPERUSER", actorIssuerId,
					application), any -> true);
		} catch (SQLException e) {
			throw new UATServiceException(e.getMessage(), e);
		}
	}

	/**
	 * @throws UATServiceException when superUserid is not null and not the actor's current
	 *         superuser in the application
	 */
	private void checkSuperUser(String superUserid, String actorIssuerId, String application)
			throws UATServiceException {
		if (superUserid != null) {
			UserRole current = currentSuperUserRole(actorIssuerId, application);
			if (current == null || !superUserid.equals(current.getOpenLdapUser().getUserid())) {
				throw new UATServiceException(superUserid + " is not the current superuser of " + actorIssuerId);
			}
		}
	}

	private void addRole(OpenLdapUser user, String superUserid, String actorIssuerId, Application application,
			boolean superuser, Date startDate, Date endDate) throws UATServiceException {
		try {
			insert("INSERT INTO USERROLE (OPENLDAPUSER_ID, SUPERUSERID, ACTORISSUERID, APPLICATION, SUPERUSER, STARTDATE, "
					+ "ENDDATE, FININFO) VALUES (?, ?, ?, ?, ?, ?, ?, FALSE)", user.getId(), superUserid, actorIssuerId,
					application.getCode(), superuser, startDate, endDate);
		} catch (SQLException e) {
			throw new UATServiceException(e.getMessage(), e);
		}
	}

	/**
	 * @return the contract summaries of the user's roles that pass the filter, in ContractSummary's
	 *         order: a superuser role's from the actor's Bingo contracts, another's from its own
	 */
	private List<ContractSummary> contractSummaries(String userid, Predicate<UserRole> filter)
			throws UATServiceException {
		OpenLdapUser user = registered(userid);
		List<ContractSummary> summaries = new ArrayList<>();
		for (UserRole role : user.getUserRoles()) {
			if (!filter.test(role)) {
				continue;
			}
			boolean active = isActive(role);
			if (role.isSuperuser()) {
				for (Contract contract : getContracts(role.getActorIssuerId())) {
					summaries.add(new ContractSummary(user, role, contract, active));
				}
			} else {
				for (UserContract contract : role.getUserContracts()) {
					summaries.add(new ContractSummary(contract, active));
				}
			}
		}
		Collections.sort(summaries);
		return summaries;
	}

	/**
	 * @return the roles that meet the condition, in the order stored, each with its user and its
	 *         contracts
	 */
	private List<UserRole> roles(String condition, Object... params) throws SQLException {
		return query("SELECT R.*, U.USERID FROM USERROLE R JOIN OPENLDAPUSER U ON U.ID = R.OPENLDAPUSER_ID "
				+ "WHERE " + condition + " ORDER BY R.ID", resultSet -> {
					OpenLdapUser user = new OpenLdapUser();
					user.setId(resultSet.getLong("OPENLDAPUSER_ID"));
					user.setUserid(resultSet.getString("USERID"));
					UserRole role = new UserRole();
					role.setId(resultSet.getLong("ID"));
					role.setOpenLdapUser(user);
					role.setActorIssuerId(resultSet.getString("ACTORISSUERID"));
					role.setSuperUserid(resultSet.getString("SUPERUSERID"));
					role.setApplication(resultSet.getString("APPLICATION"));
					role.setSuperuser(resultSet.getBoolean("SUPERUSER"));
					role.setStartDate(date(resultSet.getTimestamp("STARTDATE")));
					role.setEndDate(date(resultSet.getTimestamp("ENDDATE")));
					role.setFinInfo(resultSet.getBoolean("FININFO"));
					role.setUserContracts(query("SELECT ID, CONTRACTNUMBER, ROLE FROM USERCONTRACT WHERE USERROLE_ID = ? "
							+ "ORDER BY ID", contractRow -> {
								UserContract contract = new UserContract();
								contract.setId(contractRow.getLong("ID"));
								contract.setUserRole(role);
								contract.setContractNumber(contractRow.getString("CONTRACTNUMBER"));
								contract.setRole(contractRow.getString("ROLE").charAt(0));
								return contract;
							}, role.getId()));
					return role;
				}, params);
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement statement = this.connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		for (int i = 0; i < params.length; i++) {
			Object param = params[i];
			statement.setObject(i + 1, param instanceof Date ? new Timestamp(((Date) param).getTime()) : param);
		}
		return statement;
	}

	private <T> List<T> query(String sql, Row<T> row, Object... params) throws SQLException {
		try (PreparedStatement statement = prepare(sql, params); ResultSet resultSet = statement.executeQuery()) {
			List<T> rows = new ArrayList<>();
			while (resultSet.next()) {
				rows.add(row.read(resultSet));
			}
			return rows;
		}
	}

	private int update(String sql, Object... params) throws SQLException {
		try (PreparedStatement statement = prepare(sql, params)) {
			return statement.executeUpdate();
		}
	}

	/**
	 * @return the generated id of the inserted row
	 */
	private long insert(String sql, Object... params) throws SQLException {
		try (PreparedStatement statement = prepare(sql, params)) {
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				keys.next();
				return keys.getLong(1);
			}
		}
	}

	private static LocalDate day(Date date) {
		return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static Date date(Timestamp timestamp) {
		return timestamp == null ? null : new Date(timestamp.getTime());
	}

	private static IllegalStateException failure(SQLException e) {
		return new IllegalStateException(e.getMessage(), e);
	}
}
