/*
 * Tests the UAT service against an H2 in-memory database that is built before and torn down after
 * each test. The tests cover actors with their profiles and secids, Bingo contract permissions,
 * and OpenLDAP users with dated roles per actor and application. They also cover the superuser
 * rules that guard role changes and the contract summaries built from roles and permissions. Small
 * helpers shorten actor creation, build end-of-day dates and dated roles, and render summaries as
 * compact text.
 */
package be.briritix.asqs.uat.service;

import static org.junit.Assert.*;

import be.briritix.asqs.uat.model.OpenLdapUser;
import be.briritix.asqs.uat.model.UserRole;
import be.raltaren.bingo.BingoPermissions;
import be.raltaren.bingo.Contract;
import be.raltaren.security.Actor;
import be.raltaren.security.Profile;
import be.raltaren.security.Service;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UATServiceTest {

	private UATService service;

	@Before
	public void open() {
		// The URL names no database; init runs before every test and destroy after it, so no test
		// reuses another's service.
		this.service = new UATService("jdbc:h2:mem:");
		this.service.init();
	}

	@After
	public void close() {
		this.service.destroy();
	}

	/**
	 * The service takes parallel lists, so services and languages are sized to the application
	 * list with nCopies. For example, applications ["V","E"] give services ["svc","svc"] and
	 * languages ["nl","nl"]. The boolean result of the service is passed through unchanged.
	 */
	private boolean addActor(String issuerId, int type, String state, List<String> applications, List<String> secids) {
		List<String> services = Collections.nCopies(applications.size(), "svc");
		List<String> languages = Collections.nCopies(applications.size(), "nl");
		return this.service.addActor("issuer", issuerId, state, type, "web", "pw", new Date(), applications, languages,
				services, secids);
	}

	/**
	 * @return the day that many days from today, at 23:59:59
	 */
	private static Date day(int days) {
		// The time is pinned to 23:59:59, so two calls with the same argument on the same day give
		// equal Dates, which the end-date check in rolesChangedOnlyByTheCurrentSuperUser relies
		// on. For example, day(-1) is yesterday at 23:59:59 in the system zone.
		return Date.from(LocalDate.now().plusDays(days).atTime(23, 59, 59).atZone(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * Only the dates are set, which is all isActive is tested on here.
	 */
	private static UserRole role(Date startDate, Date endDate) {
		UserRole role = new UserRole();
		role.setStartDate(startDate);
		role.setEndDate(endDate);
		return role;
	}

	@Test
	public void addActorReadsBackWhole() {
		// The first secid, S1, is expected to become the actor's secid, while S2 is only stored;
		// profiles must point back to the actor and services back to their profile.
		assertTrue(addActor("A1", Actor.TYPE_MAKELAAR, "ACTIVE", Arrays.asList("V", "E"), Arrays.asList("S1", "S2")));
		Actor actor = this.service.getActor("A1");
		assertEquals("A1", actor.getIssuerId());
		assertEquals(Actor.TYPE_MAKELAAR, actor.getType());
		assertEquals("S1", actor.getSecid());
		assertEquals(2, actor.getProfile().size());
		Profile profile = actor.getProfileWithName("E");
		assertSame(actor, profile.getActor());
		assertTrue(profile.getActive());
		assertTrue(profile.hasService("E", "svc"));
		Service service = profile.getService().iterator().next();
		assertSame(profile, service.getProfile());
		assertNull(this.service.getActor("A2"));
	}

	@Test
	public void addActorStoresNothingWhenAnActionFails() {
		// A null secid is expected to fail the whole add and leave no partial actor behind, while
		// a null secid list is accepted. A second add of the same issuer id returns false.
		assertFalse(addActor("A1", Actor.TYPE_INGINSURANCE_INTERN, "ACTIVE", Arrays.asList("V"), Arrays.asList("S1", null)));
		assertNull(this.service.getActor("A1"));
		assertTrue(addActor("A1", Actor.TYPE_INGINSURANCE_INTERN, "ACTIVE", Arrays.asList("V"), null));
		assertFalse(addActor("A1", Actor.TYPE_INGINSURANCE_INTERN, "ACTIVE", Arrays.asList("V"), null));
	}

	@Test
	public void addEbConnectActorAndCompleteActor() {
		assertTrue(this.service.addEbConnectActor("A1", Actor.TYPE_WERKGEVER));
		Actor stored = this.service.getActor("A1");
		assertTrue(stored.hasProfile(Application.EB_CONNECT.getCode()));
		assertEquals(Actor.TYPE_WERKGEVER, stored.getType());
		// addEbConnectActor gives the actor an empty state, not null.
		assertEquals("", stored.getState());

		Actor actor = new Actor();
		actor.setIssuerId("A1");
		// completeActor is expected to look the bare actor up by issuer id and copy in its stored
		// id and creation date.
		this.service.completeActor(actor);
		assertEquals(stored.getId(), actor.getId());
		assertEquals(stored.getCreationDate(), actor.getCreationDate());
		assertNotNull(actor.getCreationDate());
	}

	@Test
	public void deleteActorAndProfile() {
		addActor("A1", Actor.TYPE_INGINSURANCE_INTERN, "ACTIVE", Arrays.asList("V", "E"), Arrays.asList("S1"));
		assertTrue(this.service.deleteProfile("A1", "V"));
		// A second delete of the same profile returns false, as does a delete for an unknown
		// issuer.
		assertFalse(this.service.deleteProfile("A1", "V"));
		assertFalse(this.service.deleteProfile("A9", "E"));
		assertFalse(this.service.getActor("A1").hasProfile("V"));
		assertTrue(this.service.getActor("A1").hasProfile("E"));

		assertTrue(this.service.deleteActor("A1"));
		assertNull(this.service.getActor("A1"));
		assertFalse(this.service.deleteActor("A1"));
		// The secid lookup finding nothing shows that deleting the actor removes its secids too.
		assertTrue(this.service.getListOfIssuerIdsForSecid("S1", new int[] {Actor.TYPE_INGINSURANCE_INTERN}, new String[0])
				.isEmpty());
	}

	@Test
	public void listsOfIssuerIds() {
		addActor("A1", Actor.TYPE_INGINSURANCE_INTERN, "ACTIVE", Arrays.asList("V"), Arrays.asList("S1"));
		addActor("A2", Actor.TYPE_MAKELAAR, "ACTIVE", Arrays.asList("V"), Arrays.asList("S1"));
		addActor("A3", Actor.TYPE_INGINSURANCE_INTERN, "BLOCKED", Arrays.asList("V", "E"), Arrays.asList("S1"));
		addActor("A4", Actor.TYPE_INGINSURANCE_INTERN, "ACTIVE", Arrays.asList("E"), Arrays.asList("S2"));

		// A2 is left out by type; A3 is kept because BLOCKED is among the allowed states.
		assertEquals(Arrays.asList("A1", "A3"),
				this.service.getListOfIssuerIds("V", new int[] {Actor.TYPE_INGINSURANCE_INTERN},
						new String[] {"ACTIVE", "BLOCKED"}));
		// A3 also has E but is BLOCKED, so only A4 remains.
		assertEquals(Arrays.asList("A4"), this.service.getListOfIssuerIds("E",
				new int[] {Actor.TYPE_INGINSURANCE_INTERN, Actor.TYPE_MAKELAAR}, new String[] {"ACTIVE"}));

		// In the secid query the states act as exclusions: all three actors carry S1, and A3, the
		// BLOCKED one, is dropped.
		assertEquals(Arrays.asList("A1", "A2"),
				this.service.getListOfIssuerIdsForSecid("S1", new int[] {Actor.TYPE_INGINSURANCE_INTERN, Actor.TYPE_MAKELAAR},
						new String[] {"BLOCKED"}));
		// With no states excluded, A1 and A3 match the intern type, and A2 is left out by type.
		assertEquals(Arrays.asList("A1", "A3"),
				this.service.getListOfIssuerIdsForSecid("S1", new int[] {Actor.TYPE_INGINSURANCE_INTERN}, new String[0]));
	}

	@Test
	public void bingoPermissionsAreReplaced() {
		assertNull(this.service.getBingoPermissions("A1"));
		assertTrue(this.service.getContracts("A1").isEmpty());

		this.service.updateBingoPermissions("A1", Arrays.asList("10", "9"), Arrays.asList("Mutation", "Consultation"));
		// The second call replaces the first rather than adding to it, so there are 3 contracts,
		// not 5.
		this.service.updateBingoPermissions("A1", Arrays.asList("10", "9", "77"),
				Arrays.asList("Consultation", "Mutation", "Mutation"));
		BingoPermissions permissions = this.service.getBingoPermissions("A1");
		assertEquals("A1", permissions.getUserid());
		assertEquals(3, permissions.getContract().size());
		for (Contract contract : permissions.getContract()) {
			assertSame(permissions, contract.getPermissions());
		}
		List<Contract> contracts = this.service.getContracts("A1");
		// The expected order 9, 10, 77 is numeric; text order would put "10" first. Contract 9
		// having Mutation proves the second call's roles won.
		assertEquals(Arrays.asList("9", "10", "77"), Arrays.asList(contracts.get(0).getNumber(),
				contracts.get(1).getNumber(), contracts.get(2).getNumber()));
		assertEquals("Mutation", contracts.get(0).getRole());
	}

	@Test
	public void userIdsForContract() {
		this.service.updateBingoPermissions("A1", Arrays.asList("10", "20"), Arrays.asList("Mutation", "Consultation"));
		this.service.updateBingoPermissions("A2", Arrays.asList("10"), Arrays.asList("Consultation"));
		Map<String, String> expected = new HashMap<>();
		expected.put("A1", "Mutation");
		expected.put("A2", "Consultation");
		assertEquals(expected, this.service.getUserIdsForContract("10"));
		// An unknown contract number gives an empty map, not null.
		assertTrue(this.service.getUserIdsForContract("30").isEmpty());
	}

	@Test
	public void deleteBingoPermissionsAlsoWithTheActor() {
		addActor("A1", Actor.TYPE_INGINSURANCE_INTERN, "ACTIVE", Arrays.asList("V"), null);
		addActor("A2", Actor.TYPE_INGINSURANCE_INTERN, "ACTIVE", Arrays.asList("V"), null);
		this.service.updateBingoPermissions("A1", Arrays.asList("10"), Arrays.asList("Mutation"));
		this.service.updateBingoPermissions("A2", Arrays.asList("10"), Arrays.asList("Mutation"));
		this.service.updateBingoPermissions("A3", Arrays.asList("10"), Arrays.asList("Mutation"));

		// With false the actor goes but its Bingo permissions stay; with true they are deleted
		// along with it.
		assertTrue(this.service.deleteActor("A1", false));
		assertNotNull(this.service.getBingoPermissions("A1"));
		assertTrue(this.service.deleteActor("A2", true));
		assertNull(this.service.getBingoPermissions("A2"));
		// deleteBingoPermissions works without an actor and reports false once nothing is left.
		assertTrue(this.service.deleteBingoPermissions("A3"));
		assertFalse(this.service.deleteBingoPermissions("A3"));
		assertEquals(Collections.singleton("A1"), this.service.getUserIdsForContract("10").keySet());
	}

	@Test
	public void isActiveByCalendarDay() {
		// Whole calendar days decide: a start today counts, an end today already means inactive,
		// and a null end is open.
		assertTrue(this.service.isActive(role(day(0), null)));
		assertTrue(this.service.isActive(role(day(-1), day(1))));
		assertFalse(this.service.isActive(role(day(-1), day(0))));
		assertFalse(this.service.isActive(role(day(1), null)));
	}

	@Test
	public void openLdapUsersAndTheirRoles() throws UATServiceException {
		assertNull(this.service.getOpenLdapUser("u1"));
		// A role can only be added for an existing OpenLDAP user, and a user id can be added only
		// once.
		assertThrows(UATServiceException.class,
				() -> this.service.addUserRole("u1", null, "A1", Application.V_CONNECT, day(-1), null));
		this.service.addOpenLdapUser("u1");
		assertThrows(UATServiceException.class, () -> this.service.addOpenLdapUser("u1"));

		this.service.addUserRole("u1", "boss", "A1", Application.V_CONNECT, day(-2), day(-1));
		this.service.addUserRole("u1", "boss", "A1", Application.EB_CONNECT, day(-1), null);
		OpenLdapUser user = this.service.getOpenLdapUser("u1");
		assertEquals(2, user.getUserRoles().size());
		// Index 1 holds the second role added, the EB_CONNECT one, whose code is "E".
		UserRole role = user.getUserRoles().get(1);
		assertSame(user, role.getOpenLdapUser());
		assertEquals("E", role.getApplication());
		assertEquals("boss", role.getSuperUserid());
		assertFalse(role.isSuperuser());
		assertFalse(role.isFinInfo());
		assertTrue(role.getUserContracts().isEmpty());

		// The V_CONNECT role ended yesterday, so no active role exists for it; "boss" is recorded
		// as superuser but holds no superuser role.
		assertNull(this.service.getActiveUserRole(user, Application.V_CONNECT));
		assertEquals(role.getId(), this.service.getActiveUserRole(user, Application.EB_CONNECT).getId());
		assertNull(this.service.getActiveSuperUserRole("u1", Application.EB_CONNECT));
		// The ended role is still listed, so this lookup does not filter on activity.
		List<UserRole> roles = this.service.getUserRolesForIssuerId("A1", Application.V_CONNECT);
		assertEquals(1, roles.size());
		assertEquals("u1", roles.get(0).getOpenLdapUser().getUserid());
		assertTrue(this.service.getUserRolesForIssuerId("A2", Application.V_CONNECT).isEmpty());
	}

	@Test
	public void superUserTakesOver() throws UATServiceException {
		this.service.addOpenLdapUser("s1");
		this.service.addOpenLdapUser("s2");
		this.service.setSuperUserForActor("s1", "A1", Application.V_CONNECT);
		UserRole first = this.service.getActiveSuperUserRole("s1", Application.V_CONNECT);
		assertTrue(first.isSuperuser());
		assertNull(first.getEndDate());

		// A new superuser for the same actor and application ends the previous one's role by
		// setting its end date, instead of deleting it.
		this.service.setSuperUserForActor("s2", "A1", Application.V_CONNECT);
		assertNull(this.service.getActiveSuperUserRole("s1", Application.V_CONNECT));
		assertNotNull(this.service.getOpenLdapUser("s1").getUserRoles().get(0).getEndDate());
		assertNotNull(this.service.getActiveSuperUserRole("s2", Application.V_CONNECT));
		// Superuser roles are per application, so s2 has none for EB_CONNECT.
		assertNull(this.service.getActiveSuperUserRole("s2", Application.EB_CONNECT));
	}

	@Test
	public void rolesChangedOnlyByTheCurrentSuperUser() throws UATServiceException {
		this.service.addOpenLdapUser("s1");
		this.service.addOpenLdapUser("s2");
		this.service.addOpenLdapUser("u1");
		this.service.setSuperUserForActor("s1", "A1", Application.V_CONNECT);
		this.service.addUserRole("u1", "s1", "A1", Application.V_CONNECT, day(-1), null);

		// Only the actor's current superuser, or null, may change a role; s2 is not superuser of
		// A1.
		assertThrows(UATServiceException.class, () -> this.service.setFinInfo("u1", "s2", "A1", true));
		this.service.setFinInfo("u1", "s1", "A1", true);
		this.service.setFinInfo("u1", null, "A1", true);
		// Index 0 is s1's own superuser role and index 1 is u1's role.
		assertTrue(this.service.getUserRolesForIssuerId("A1", Application.V_CONNECT).get(1).isFinInfo());
		// A1 is the only actor u1 has a role for, so A2 fails.
		assertThrows(UATServiceException.class, () -> this.service.setFinInfo("u1", null, "A2", true));

		assertThrows(UATServiceException.class,
				() -> this.service.setUserRoleDateRange("u1", "s2", "A1", Application.V_CONNECT, day(-5), day(-1)));
		this.service.setUserRoleDateRange("u1", "s1", "A1", Application.V_CONNECT, day(-5), day(-1));
		UserRole ended = this.service.getOpenLdapUser("u1").getUserRoles().get(0);
		// The stored end date equals a fresh day(-1) because day pins the time of day.
		assertEquals(day(-1), ended.getEndDate());
		assertFalse(this.service.isActive(ended));
		assertThrows(UATServiceException.class,
				() -> this.service.setUserRoleDateRange("u1", null, "A2", Application.V_CONNECT, day(-5), null));
		// After the range change the role has ended, and FinInfo can no longer be changed.
		assertThrows(UATServiceException.class, () -> this.service.setFinInfo("u1", null, "A1", false));

		assertThrows(UATServiceException.class, () -> this.service.deleteUserRole("u1", "s2", "A1", Application.V_CONNECT));
		this.service.deleteUserRole("u1", "s1", "A1", Application.V_CONNECT);
		assertTrue(this.service.getOpenLdapUser("u1").getUserRoles().isEmpty());
		// The role is gone, so a second delete fails even with a null superuser.
		assertThrows(UATServiceException.class, () -> this.service.deleteUserRole("u1", null, "A1", Application.V_CONNECT));
	}

	@Test
	public void superuserRolesAndSecid() throws UATServiceException {
		this.service.addOpenLdapUser("s1");
		this.service.addOpenLdapUser("u1");
		this.service.addUserRole("u1", "s1", "B2", Application.V_CONNECT, day(-1), null);
		this.service.addUserRole("u1", "s1", "A1", Application.V_CONNECT, day(-3), day(-1));
		this.service.addUserRole("u1", "other", "A1", Application.EB_CONNECT, day(-1), null);
		// Only roles whose superuser is s1 count, so the role under "other" is left out. A1 comes
		// first although it was added after B2.
		List<SuperuserRoleSummary> summaries = this.service.getSuperuserRoles("s1");
		assertEquals(2, summaries.size());
		assertEquals("A1", summaries.get(0).getActorIssuerId());
		assertFalse(summaries.get(0).isActive());
		assertEquals(Application.V_CONNECT, summaries.get(1).getApplication());
		assertTrue(summaries.get(1).isActive());
		// An unknown user id throws rather than giving an empty list.
		assertThrows(UATServiceException.class, () -> this.service.getSuperuserRoles("nobody"));

		// No actor with a secid exists yet, so the lookup fails.
		assertThrows(UATServiceException.class, () -> this.service.getSecidForOpenLdapUser("u1"));
		addActor("B2", 1, "ACTIVE", Arrays.asList("V"), Arrays.asList("S7"));
		// u1's role on B2 leads to actor B2, whose first secid is S7.
		SecidForOpenLdapUser secid = this.service.getSecidForOpenLdapUser("u1");
		assertEquals("u1", secid.getUserid());
		assertEquals("B2", secid.getIssuerId());
		assertEquals("S7", secid.getSecid());
		// s1 holds no roles, so no secid can be found for it.
		assertThrows(UATServiceException.class, () -> this.service.getSecidForOpenLdapUser("s1"));
	}

	/**
	 * Renders each summary as issuer:contract:role code, followed by "+" when active and "-" when
	 * not, with a space after each entry and the last one trimmed. For example, two active entries
	 * give "A1:10:C+ A1:30:M+".
	 */
	private static String describe(List<ContractSummary> summaries) {
		StringBuilder text = new StringBuilder();
		for (ContractSummary summary : summaries) {
			text.append(summary.getActorIssuerId()).append(':').append(summary.getContractNumber()).append(':')
					.append(summary.getRole().getCode()).append(summary.isActive() ? "+ " : "- ");
		}
		return text.toString().trim();
	}

	/**
	 * Looks only at the user's first role; get throws if no contract with that number exists.
	 */
	private Long contractId(String userid, String number) {
		return this.service.getOpenLdapUser(userid).getUserRoles().get(0).getUserContracts().stream()
				.filter(contract -> number.equals(contract.getContractNumber())).findFirst().get().getId();
	}

	@Test
	public void setUserContractsReplacesTheRoleContracts() throws UATServiceException {
		this.service.addOpenLdapUser("s1");
		this.service.addOpenLdapUser("u1");
		this.service.setSuperUserForActor("s1", "A1", Application.V_CONNECT);
		this.service.addUserRole("u1", "s1", "A1", Application.V_CONNECT, day(-1), null);

		this.service.setUserContracts("u1", "s1", "A1", Map.of("10", ContractRole.MUTATION, "20", ContractRole.CONSULTATION));
		Long kept = contractId("u1", "10");
		this.service.setUserContracts("u1", null, "A1", Map.of("10", ContractRole.CONSULTATION, "30", ContractRole.MUTATION));
		// Contract 10 keeps its id across the replacement while its role changes to C; 20 is
		// dropped and 30 added.
		assertEquals(kept, contractId("u1", "10"));
		assertEquals("A1:10:C+ A1:30:M+", describe(this.service.getAllContracts("u1")));
		// A user cannot act as their own superuser, and u1 has no role on A2.
		assertThrows(UATServiceException.class, () -> this.service.setUserContracts("u1", "u1", "A1", Map.of()));
		assertThrows(UATServiceException.class, () -> this.service.setUserContracts("u1", null, "A2", Map.of()));
	}

	@Test
	public void contractSummariesOfTheRoles() throws UATServiceException {
		this.service.addOpenLdapUser("s1");
		this.service.addOpenLdapUser("u1");
		this.service.setSuperUserForActor("s1", "A1", Application.V_CONNECT);
		this.service.updateBingoPermissions("A1", Arrays.asList("9", "10"), Arrays.asList("Mutation", "Consultation"));
		this.service.addUserRole("u1", "s1", "A1", Application.V_CONNECT, day(-1), null);
		this.service.setUserContracts("u1", "s1", "A1", Map.of("10", ContractRole.MUTATION, "20", ContractRole.CONSULTATION));
		this.service.addUserRole("u1", "other", "B2", Application.V_CONNECT, day(-1), null);
		this.service.setUserContracts("u1", null, "B2", Map.of("10", ContractRole.MUTATION, "40", ContractRole.MUTATION));
		// Ends the B2 role yesterday, so its contracts show as inactive below.
		this.service.setUserRoleDateRange("u1", null, "B2", Application.V_CONNECT, day(-3), day(-1));

		// s1's contracts come from A1's Bingo permissions, not from its role's contracts, and the
		// numbers are ordered as text, so "10" comes before "9".
		assertEquals("A1:10:C+ A1:9:M+", describe(this.service.getAllContracts("s1")));
		assertTrue(this.service.getAllContracts("s1").get(0).isSuperuser());
		assertTrue(this.service.getNonSuperuserContractAuthorizations("s1").isEmpty());

		// Entries are ordered by contract number, then issuer, with B2's entries marked inactive.
		assertEquals("A1:10:M+ B2:10:M- A1:20:C+ B2:40:M-", describe(this.service.getAllContracts("u1")));
		assertEquals("A1:10:M+ A1:20:C+", describe(this.service.getActiveContracts("u1")));
		// Only contracts of roles whose superuser is "other" are kept; none of them are active.
		assertEquals("B2:10:M- B2:40:M-", describe(this.service.getAllContractsWithSuperuser("u1", "other")));
		assertTrue(this.service.getActiveContractsWithSuperuser("u1", "other").isEmpty());
		// All four of u1's contracts count, including the two inactive ones on B2.
		assertEquals(4, this.service.getNonSuperuserContractAuthorizations("u1").size());
		assertThrows(UATServiceException.class, () -> this.service.getAllContracts("nobody"));
	}
}
