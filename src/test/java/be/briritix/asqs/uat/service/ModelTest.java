/*
 * Unit tests of the model and summary classes on their own, with no database: actor profile
 * lookup, adding and removing, service matching, the contract back-link, sort orders, code lookups
 * and how the summaries pick their fields. The static helpers build small objects with only the
 * fields each test reads. Every role from the role helper has superuser id "boss", which the
 * contract summary test expects back.
 */
package be.briritix.asqs.uat.service;

import static org.junit.Assert.*;

import be.briritix.asqs.uat.model.OpenLdapUser;
import be.briritix.asqs.uat.model.UserContract;
import be.briritix.asqs.uat.model.UserRole;
import be.raltaren.bingo.BingoPermissions;
import be.raltaren.bingo.Contract;
import be.raltaren.security.Actor;
import be.raltaren.security.Profile;
import be.raltaren.security.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ModelTest {

	private static Profile profile(String application, String language) {
		Profile profile = new Profile();
		profile.setApplication(application);
		profile.setLanguage(language);
		return profile;
	}

	private static Contract contract(String number, String role) {
		Contract contract = new Contract();
		contract.setNumber(number);
		contract.setRole(role);
		return contract;
	}

	private static UserRole role(String userid, String actorIssuerId, String application) {
		OpenLdapUser user = new OpenLdapUser();
		user.setUserid(userid);
		UserRole role = new UserRole();
		role.setOpenLdapUser(user);
		role.setActorIssuerId(actorIssuerId);
		role.setApplication(application);
		role.setSuperUserid("boss");
		return role;
	}

	private static UserContract userContract(UserRole role, String number, char code) {
		UserContract contract = new UserContract();
		contract.setUserRole(role);
		contract.setContractNumber(number);
		contract.setRole(code);
		return contract;
	}

	@Test
	public void actorProfiles() {
		Actor actor = new Actor();
		assertFalse(actor.hasProfile("V"));
		// With no profiles at all, getProfileWithName returns a profile with an empty application
		// rather than null; once profiles are set, an unknown application gives null instead.
		assertEquals("", actor.getProfileWithName("V").getApplication());

		Profile first = profile("V", "nl");
		Profile second = profile("V", "fr");
		actor.setProfile(new ArrayList<>(Arrays.asList(first, profile("E", "nl"), second)));
		assertTrue(actor.hasProfile("E"));
		assertFalse(actor.hasProfile("X"));
		// With two "V" profiles, lookup returns the later one (second), while removeProfile("V")
		// below removes the earlier one (first) and keeps second.
		assertSame(second, actor.getProfileWithName("V"));
		assertNull(actor.getProfileWithName("X"));

		// addProfile refuses an application the actor already has ("E") and accepts a new one
		// ("X"), so the list grows from 3 to 4.
		assertFalse(actor.addProfile(profile("E", "fr")));
		assertTrue(actor.addProfile(profile("X", "fr")));
		assertEquals(4, actor.getProfile().size());

		assertTrue(actor.removeProfile("V"));
		assertFalse(actor.getProfile().contains(first));
		assertTrue(actor.getProfile().contains(second));
		assertFalse(actor.removeProfile("Y"));
	}

	@Test
	public void profileHasService() {
		Service service = new Service();
		service.setApplication("V");
		service.setName("read");
		Service unnamed = new Service();
		unnamed.setApplication("E");
		// A null service name is expected to match an empty name in hasService, as the last
		// assertion shows.
		unnamed.setName(null);
		Profile profile = new Profile();
		assertFalse(profile.hasService("V", "read"));
		profile.setService(Arrays.asList(service, unnamed));
		assertTrue(profile.hasService("V", "read"));
		assertFalse(profile.hasService("V", "write"));
		assertFalse(profile.hasService("E", "read"));
		assertTrue(profile.hasService("E", ""));
	}

	@Test
	public void setContractLinksBack() {
		BingoPermissions permissions = new BingoPermissions();
		List<Contract> contracts = Arrays.asList(contract("1", "C"), contract("2", "M"));
		permissions.setContract(contracts);
		// setContract keeps the given list itself and points each contract back at the permissions
		// object.
		assertSame(contracts, permissions.getContract());
		for (Contract contract : contracts) {
			assertSame(permissions, contract.getPermissions());
		}
	}

	@Test
	public void orderings() {
		// Contract order is not plain string order, since "9" comes before "10", and it ignores
		// the role, since "9"/C and "9"/M compare as equal.
		List<Contract> contracts = Arrays.asList(contract("10", "C"), contract("9", "C"));
		Collections.sort(contracts);
		assertEquals("9", contracts.get(0).getNumber());
		assertEquals(0, contract("9", "C").compareTo(contract("9", "M")));

		UserRole role = role("u", "A", "V");
		List<UserContract> userContracts = Arrays.asList(userContract(role, "9", 'C'), userContract(role, "10", 'C'));
		Collections.sort(userContracts);
		// UserContract numbers, unlike Contract numbers, sort as strings, so "10" comes before
		// "9".
		assertEquals("10", userContracts.get(0).getContractNumber());

		UserRole bV = role("u", "B", "V");
		UserRole aV = role("u", "A", "V");
		UserRole aE = role("u", "A", "E");
		List<UserRole> roles = Arrays.asList(bV, aV, aE);
		Collections.sort(roles);
		// Roles sort by actor issuer id, then by application: A/E, A/V, B/V.
		assertEquals(Arrays.asList(aE, aV, bV), roles);
	}

	@Test
	public void enumsForCode() {
		assertEquals(Application.EB_CONNECT, Application.forCode("E"));
		assertEquals(Application.V_CONNECT, Application.forCode("V"));
		// Code lookup is case-sensitive, and an unknown code gives null.
		assertNull(Application.forCode("e"));
		assertEquals(ContractRole.MUTATION, ContractRole.forCode('M'));
		assertNull(ContractRole.forCode('X'));
	}

	@Test
	public void contractSummaries() {
		UserRole role = role("u", "A1", "V");
		ContractSummary own = new ContractSummary(userContract(role, "20", 'M'), true);
		assertEquals("u", own.getUserid());
		assertEquals("boss", own.getSuperUserid());
		assertEquals("A1", own.getActorIssuerId());
		assertEquals(ContractRole.MUTATION, own.getRole());
		assertFalse(own.isSuperuser());

		BingoPermissions permissions = new BingoPermissions();
		permissions.setUserid("A2");
		Contract contract = contract("20", "Consultation");
		permissions.setContract(Arrays.asList(contract));
		// A summary built from Bingo permissions takes its actor issuer id from the permissions'
		// userid (A2), not from the role (A1), and maps the full role text "Consultation" to
		// CONSULTATION.
		ContractSummary bingo = new ContractSummary(role.getOpenLdapUser(), role, contract, false);
		assertEquals("A2", bingo.getActorIssuerId());
		assertEquals(ContractRole.CONSULTATION, bingo.getRole());
		assertTrue(bingo.isSuperuser());

		ContractSummary other = new ContractSummary(userContract(role, "100", 'C'), true);
		List<ContractSummary> summaries = Arrays.asList(bingo, own, other);
		Collections.sort(summaries);
		// Expected order: number "100" first, then the two "20" summaries with the user's own
		// contract ahead of the Bingo one.
		assertEquals(Arrays.asList(other, own, bingo), summaries);
	}

	@Test
	public void roleSummaries() {
		UserRole role = role("u", "A1", "E");
		SuperuserRoleSummary summary = new SuperuserRoleSummary(role, true);
		assertEquals(Application.EB_CONNECT, summary.getApplication());
		role.setApplication("?");
		// An application code with no match leaves the summary's application null.
		assertNull(new SuperuserRoleSummary(role, true).getApplication());

		Actor actor = new Actor();
		actor.setIssuerId("A9");
		actor.setSecid("S1");
		// The secid summary takes the userid from the role's user, and the issuer id and secid
		// from the actor.
		SecidForOpenLdapUser secid = new SecidForOpenLdapUser(role, actor);
		assertEquals("u", secid.getUserid());
		assertEquals("A9", secid.getIssuerId());
		assertEquals("S1", secid.getSecid());
	}
}
